/* Replacement for the update library's settings. */
package com.cretin.www.cretinautoupdatelibrary.model;

import android.app.Activity;

import java.util.Map;

public class UpdateConfig {
    public static final int METHOD_GET = 20;

    public String baseUrl;
    public int methodType;
    public int dataSourceType;
    public boolean showNotification;
    public int uiThemeType;
    public Map<String, Object> requestHeaders;
    public Map<String, Object> requestParams;
    public boolean autoDownloadBackground;
    public boolean needFileMD5Check;
    public LibraryUpdateEntity modelClass;
    public Class<? extends Activity> customActivityClass;

    public UpdateConfig setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    public UpdateConfig setMethodType(int methodType) {
        this.methodType = methodType;
        return this;
    }

    public UpdateConfig setDataSourceType(int dataSourceType) {
        this.dataSourceType = dataSourceType;
        return this;
    }

    public UpdateConfig setShowNotification(boolean showNotification) {
        this.showNotification = showNotification;
        return this;
    }

    public UpdateConfig setUiThemeType(int uiThemeType) {
        this.uiThemeType = uiThemeType;
        return this;
    }

    public UpdateConfig setRequestHeaders(Map<String, Object> requestHeaders) {
        this.requestHeaders = requestHeaders;
        return this;
    }

    public UpdateConfig setRequestParams(Map<String, Object> requestParams) {
        this.requestParams = requestParams;
        return this;
    }

    public UpdateConfig setAutoDownloadBackground(boolean autoDownloadBackground) {
        this.autoDownloadBackground = autoDownloadBackground;
        return this;
    }

    public UpdateConfig setNeedFileMD5Check(boolean needFileMD5Check) {
        this.needFileMD5Check = needFileMD5Check;
        return this;
    }

    public UpdateConfig setModelClass(LibraryUpdateEntity modelClass) {
        this.modelClass = modelClass;
        return this;
    }

    public UpdateConfig setCustomActivityClass(Class<? extends Activity> customActivityClass) {
        this.customActivityClass = customActivityClass;
        return this;
    }
}
