/* Replacement for the update library's download callback. */
package com.cretin.www.cretinautoupdatelibrary.interfaces;

public interface AppDownloadListener {
    void downloading(int progress);

    void downloadFail(String errorInfo);

    void downloadComplete(String filePath);

    void downloadStart();

    void reDownload();

    void pause();
}
