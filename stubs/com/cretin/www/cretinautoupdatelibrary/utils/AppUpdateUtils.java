/*
 * Replacement for the update library's engine: fetches the update info from the configured URL into
 * the app's model, opens the prompt for a newer version code, downloads the APK with progress, checks
 * its MD5 and hands it to the installer.
 */
package com.cretin.www.cretinautoupdatelibrary.utils;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.ConvertUtils;
import com.blankj.utilcode.util.FileUtils;
import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.MD5CheckListener;
import com.cretin.www.cretinautoupdatelibrary.model.DownloadInfo;
import com.cretin.www.cretinautoupdatelibrary.model.LibraryUpdateEntity;
import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AppUpdateUtils {
    private static final String TAG = "AppUpdateUtils";
    private static final AppUpdateUtils instance = new AppUpdateUtils();
    private static Context context;
    private static UpdateConfig config;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<MD5CheckListener> md5CheckListeners = new ArrayList<>();
    private final List<AppDownloadListener> appDownloadListeners = new ArrayList<>();

    public static void init(Context appContext, UpdateConfig updateConfig) {
        context = appContext.getApplicationContext();
        config = updateConfig;
    }

    public static AppUpdateUtils getInstance() {
        return instance;
    }

    public AppUpdateUtils addMd5CheckListener(MD5CheckListener listener) {
        md5CheckListeners.add(listener);
        return this;
    }

    public AppUpdateUtils addAppDownloadListener(AppDownloadListener listener) {
        appDownloadListeners.add(listener);
        return this;
    }

    /**
     * This stub reads only baseUrl, methodType, requestHeaders, modelClass and
     * customActivityClass, so requestParams, showNotification and autoDownloadBackground have no
     * effect here, unlike in the library.
     */
    public void checkUpdate() {
        new Thread(() -> {
            try (InputStream in = open(config.baseUrl).getInputStream()) {
                String json = ConvertUtils.inputStream2String(in, "UTF-8");
                LibraryUpdateEntity info = new Gson().fromJson(json, config.modelClass.getClass());
                if (info.getAppVersionCode() > AppUtils.getAppVersionCode()) {
                    Intent intent = new Intent(context, config.customActivityClass)
                            .putExtra(RootActivity.EXTRA_INFO, new DownloadInfo(info))
                            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainHandler.post(() -> context.startActivity(intent));
                }
            } catch (Exception e) {
                Log.e(TAG, "update check failed: " + e);
            }
        }).start();
    }

    /** Downloads the offered APK, telling the app's listeners and the prompt's listener how it goes. */
    public void download(DownloadInfo info, AppDownloadListener promptListener) {
        List<AppDownloadListener> listeners = new ArrayList<>(appDownloadListeners);
        listeners.add(promptListener);
        for (AppDownloadListener listener : listeners) {
            listener.downloadStart();
        }
        new Thread(() -> {
            File apk = new File(context.getCacheDir(), "update.apk");
            try {
                HttpURLConnection connection = open(info.apkUrl);
                long total = connection.getContentLengthLong();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    long done = 0;
                    int shown = -1;
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        out.write(buffer, 0, n);
                        done += n;
                        int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        if (progress != shown) {
                            shown = progress;
                            mainHandler.post(() -> {
                                for (AppDownloadListener listener : listeners) {
                                    listener.downloading(progress);
                                }
                            });
                        }
                    }
                }
                mainHandler.post(() -> finish(info, apk, listeners));
            } catch (IOException e) {
                mainHandler.post(() -> {
                    for (AppDownloadListener listener : listeners) {
                        listener.downloadFail(e.toString());
                    }
                });
            }
        }).start();
    }

    private void finish(DownloadInfo info, File apk, List<AppDownloadListener> listeners) {
        for (AppDownloadListener listener : listeners) {
            listener.downloadComplete(apk.getPath());
        }
        if (config.needFileMD5Check) {
            String md5 = FileUtils.getFileMD5ToString(apk);
            boolean matches = md5.equalsIgnoreCase(info.md5);
            for (MD5CheckListener listener : md5CheckListeners) {
                if (matches) {
                    listener.fileMd5CheckSuccess();
                } else {
                    listener.fileMd5CheckFail("MD5 " + md5 + " is not the expected " + info.md5, md5);
                }
            }
            if (!matches) {
                return;
            }
        }
        AppUtils.installApp(apk);
    }

    private static HttpURLConnection open(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setRequestMethod(config.methodType == UpdateConfig.METHOD_GET ? "GET" : "POST");
        if (config.requestHeaders != null) {
            for (Map.Entry<String, Object> header : config.requestHeaders.entrySet()) {
                connection.setRequestProperty(header.getKey(), String.valueOf(header.getValue()));
            }
        }
        if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
            throw new IOException("HTTP " + connection.getResponseCode() + " from " + url);
        }
        return connection;
    }
}
