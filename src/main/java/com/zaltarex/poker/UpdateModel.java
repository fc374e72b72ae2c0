/*
 * Plain holder that the update library reads through LibraryUpdateEntity. Each getter returns its
 * field unchanged, and the field names are the JSON keys listed above.
 */
package com.zaltarex.poker;

import com.cretin.www.cretinautoupdatelibrary.model.LibraryUpdateEntity;

/**
 * The update info at App.UPDATE_INFO_URL, read from its JSON:
 * {"versionCode", "versionName", "updateLog", "forceUpdate", "apkUrl", "md5"}.
 */
public class UpdateModel implements LibraryUpdateEntity {
    /**
     * Compared against the running app's version: in UpdateTest, 1111 opens the prompt and 1110
     * opens nothing.
     */
    private int versionCode;
    private String versionName;
    private String updateLog;
    private boolean forceUpdate;
    private String apkUrl;
    private String md5;

    @Override
    public int getAppVersionCode() {
        return versionCode;
    }

    @Override
    public String getAppVersionName() {
        return versionName;
    }

    @Override
    public String getAppUpdateLog() {
        return updateLog;
    }

    @Override
    public boolean isForceUpdate() {
        return forceUpdate;
    }

    @Override
    public String getAppApkUrl() {
        return apkUrl;
    }

    @Override
    public String getFileMd5() {
        return md5;
    }
}
