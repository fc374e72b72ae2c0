/*
 * Replacement for the update library's offered version, as its prompt reads it: d is the version
 * name, e the release notes and a() whether the update is forced.
 */
package com.cretin.www.cretinautoupdatelibrary.model;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    public final String d;
    public final String e;
    public final String apkUrl;
    public final String md5;
    private final boolean forceUpdate;

    public DownloadInfo(LibraryUpdateEntity entity) {
        d = entity.getAppVersionName();
        e = entity.getAppUpdateLog();
        apkUrl = entity.getAppApkUrl();
        md5 = entity.getFileMd5();
        forceUpdate = entity.isForceUpdate();
    }

    public boolean a() {
        return forceUpdate;
    }
}
