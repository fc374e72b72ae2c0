/*
 * Replacement for the update library's offered version, as its prompt reads it: the version name,
 * the release notes and whether the update is forced.
 */
package com.cretin.www.cretinautoupdatelibrary.model;

import java.io.Serializable;

public class DownloadInfo implements Serializable {
    public final String versionName;
    public final String updateLog;
    public final String apkUrl;
    public final String md5;
    private final boolean forceUpdate;

    public DownloadInfo(LibraryUpdateEntity entity) {
        versionName = entity.getAppVersionName();
        updateLog = entity.getAppUpdateLog();
        apkUrl = entity.getAppApkUrl();
        md5 = entity.getFileMd5();
        forceUpdate = entity.isForceUpdate();
    }

    public boolean isForceUpdate() {
        return forceUpdate;
    }
}
