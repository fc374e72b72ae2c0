/* Replacement for the update library's entity: what the app's model reads from the update info. */
package com.cretin.www.cretinautoupdatelibrary.model;

public interface LibraryUpdateEntity {
    int getAppVersionCode();

    String getAppVersionName();

    String getAppUpdateLog();

    boolean isForceUpdate();

    String getAppApkUrl();

    String getFileMd5();
}
