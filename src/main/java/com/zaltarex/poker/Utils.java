/*
 * Static helpers for the launcher and game activities: locating the extracted game directory,
 * copying assets, unzipping, checking for app updates and pulling the launch parameter out of a
 * Uri. StartActivity uses copyFilesFromAssets, unZip and getGameRootDirByUrl to install the game.
 * MainActivityBase uses getUrlParam, getGameRootDirByUrl and checkUpdate.
 */
package com.zaltarex.poker;

import android.app.Application;
import android.content.Context;
import android.net.Uri;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.cretin.www.cretinautoupdatelibrary.interfaces.AppDownloadListener;
import com.cretin.www.cretinautoupdatelibrary.interfaces.MD5CheckListener;
import com.cretin.www.cretinautoupdatelibrary.model.UpdateConfig;
import com.cretin.www.cretinautoupdatelibrary.utils.AppUpdateUtils;
import com.mob.tools.utils.Data;
import com.mob.tools.utils.Hashon;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class Utils {
    public static final String TAG = "Utils";

    public static String getGameRootDirByUrl(Context context) {
        String gameUrl = "https://qpgame01.app.example/index.html";
        /**
         * 取前29个字符，第一个"://"替换为"/"，其余":"替换为"#0A"
         */
        String gameUrlChange = gameUrl.substring(0, 29).replaceFirst("://", "/").replace(":", "#0A");
        return context.getFilesDir().toString() + "/games/" + gameUrlChange;
    }
    /**
     * Read and write buffer size in bytes used by unZip; copyFilesFromAssets uses its own 16 KB
     * buffer.
     */
    public static int BUFFER_SIZE = 1024;
    /**
     * Count of single files copied by copyFilesFromAssets since the process started; it is never
     * reset.
     */
    public static int numCopyFilesFromAssets;

    /**
     * Copies an asset to appFilePath, recursing for folders. An asset path whose listing is
     * non-empty is treated as a directory, created and walked child by child; a path with an empty
     * listing is opened and copied as one file.
     */
    public static void copyFilesFromAssets(Context context, String assetsFilePath, String appFilePath) {
        try {
            String[] fileList = context.getAssets().list(assetsFilePath);
            if (fileList.length > 0) {
                File file = new File(appFilePath);
                file.mkdirs();
                for (String fileName : fileList) {
                    copyFilesFromAssets(context, assetsFilePath + "/" + fileName, appFilePath + "/" + fileName);
                }
            } else {
                try (InputStream inputStream = context.getAssets().open(assetsFilePath);
                     FileOutputStream fileOutputStream = new FileOutputStream(new File(appFilePath))) {

                    int byteCount = 0;
                    byte[] buffer = new byte[16384];

                    while ((byteCount = inputStream.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, byteCount);
                    }

                    fileOutputStream.flush();
                }

                // Counted only after the streams have been closed without error.
                numCopyFilesFromAssets++;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including one inside a recursive call, is rethrown as a
            // RuntimeException, so one bad file aborts the whole copy.
            throw new RuntimeException("copy error from assets", e);
        }
    }


    /**
     * Extracts every entry of the archive under unZipTo, keeping the relative paths stored in the
     * archive. A missing archive or any error during reading or writing is thrown as a
     * RuntimeException, and the archive is closed in every case.
     */
    public static void unZip(File zipToUnZip, String unZipTo) throws RuntimeException {
        long startTime = System.currentTimeMillis();
        // 如果文件不存在
        if (!zipToUnZip.exists()) {
            throw new RuntimeException(zipToUnZip.getPath() + "所指文件不存在");
        }
        ZipFile zipFile = null;
        try {
            // 创建解压缩文件
            zipFile = new ZipFile(zipToUnZip);
            // 得到压缩文件中所有的文件
            Enumeration<?> enumeration = zipFile.entries();
            ZipEntry zipEntry = null;
            while (enumeration.hasMoreElements()) {
                zipEntry = (ZipEntry) enumeration.nextElement();
                if (zipEntry.isDirectory()) {// 如果是文件夹
                    // 就在目标路径下创建文件夹
                    String path = unZipTo + "/" + zipEntry.getName();
                    new File(path).mkdirs();
                } else {// 如果是文件
                    // 就在目标路径下创建文件
                    File file = new File(unZipTo + "/" + zipEntry.getName());
                    // Parent folders are created here, because an archive may list a file before
                    // its directory entry or without one.
                    if (!file.getParentFile().exists()) {
                        //如果文件的上级目录不存在,那么就先把它的上级目录创建
                        file.getParentFile().mkdirs();
                    }
                    // Existing files are overwritten, because FileOutputStream truncates the
                    // target.
                    file.createNewFile();
                    // 得到文件中的输入流
                    try (InputStream inputStream = zipFile.getInputStream(zipEntry);
                         // 声明输出流
                         FileOutputStream fileOutputStream = new FileOutputStream(
                            file)) {
                        // 读写缓冲区
                        byte[] buffer = new byte[BUFFER_SIZE];
                        int n = 0;
                        // 开始写文件
                        while ((n = inputStream.read(buffer)) != -1) {
                            fileOutputStream.write(buffer, 0, n);
                        }
                    }
                }
            }
        } catch (Exception e) {
            throw new RuntimeException("unzip error from ZipUtils", e);
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        long endTime = System.currentTimeMillis();
        // The elapsed time is logged only when the whole archive was extracted, since errors leave
        // the method earlier.
        Log.d(TAG, "解压完成，耗时：" + (endTime - startTime) + " ms");
    }

    /**
     * Sets up the update library to fetch update information with GET from App.UPDATE_INFO_URL.
     * Responses are parsed through UpdateModel, shown in UpdateActivity, and downloads are checked
     * against an MD5 sum. It then registers listeners and starts the check.
     */
    public static void checkUpdate(Application context) {
        AppUpdateUtils.init(context, new UpdateConfig().
                setBaseUrl(App.UPDATE_INFO_URL).
                setMethodType(UpdateConfig.METHOD_GET).
                setDataSourceType(11).
                setShowNotification(true).
                setUiThemeType(302).
                setRequestHeaders(null).
                setRequestParams(null).
                setAutoDownloadBackground(false).
                setNeedFileMD5Check(true).
                setModelClass(new UpdateModel()).
                setCustomActivityClass(UpdateActivity.class)
        );

        AppUpdateUtils.getInstance()
                .addMd5CheckListener(new MD5CheckListener() {
                    @Override
                    public void fileMd5CheckFail(String error, String md5) {
                        Log.d(TAG, "checkUpdate: fileMd5CheckFail");
                        // MD5 failures show error code 1001 and download failures show 1002, so
                        // users can tell the two apart.
                        Toast.makeText(context, "更新出错，请稍后再试(1001)...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void fileMd5CheckSuccess() {
                        Log.d(TAG, "checkUpdate: fileMd5CheckSuccess");
                    }
                })
                .addAppDownloadListener(new AppDownloadListener() {
                    @Override
                    public void downloadComplete(String filePath) {
                        Log.d(TAG, "checkUpdate: downloadComplete");
                    }

                    @Override
                    public void downloadFail(String errorInfo) {
                        Log.d(TAG, "checkUpdate: downloadFail " + errorInfo);
                        Toast.makeText(context, "更新出错，请稍后再试(1002)...", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void downloading(int progress) {

                    }

                    @Override
                    public void downloadStart() {

                    }

                    @Override
                    public void pause() {

                    }

                    @Override
                    public void reDownload() {

                    }
                })
                .checkUpdate();
    }

    /**
     * Decrypts value with the library's AES-128 routine, using the key's UTF-8 bytes, and returns
     * the result as UTF-8 text. Returns null when the key or the value is null.
     */
    public static String AES128Decode(String ukey, byte[] value) throws Throwable {
        String ret = null;
        if (ukey != null && value != null) {
            byte[] dvalue = Data.AES128Decode(ukey.getBytes("UTF-8"), value);
            ret = new String(dvalue, "UTF-8");
        }
        return ret;
    }


    /**
     * Returns the raw query string of the Uri, or null when there is no Uri or no query. For
     * MobLink links it instead returns the "other" field of the decrypted payload.
     */
    public static String getUrlParam(Uri uri) {
        if (uri != null && uri.getQuery() != null) {
            String url = uri.getQuery();
            //MobLink 链接：参数经过加密，需解密后取出 other 字段
            if (uri.toString().indexOf("cn.sharesdk.loop") != -1) {
                try {
                    url = uri.getQueryParameter("params");
                    byte[] bencode = Base64.decode(url, Base64.NO_WRAP);
                    String decode = AES128Decode("moblink.sdk.link", bencode);
                    Hashon h = new Hashon();
                    HashMap<String, Object> hashObj = h.fromJson(decode);
                    Map<String, Object> params = (Map<String, Object>) hashObj.get("params");
                    url = ((String) params.get("other")).replace(" ", "+");
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

            return  url;
        } else {
            return  null;
        }
    }
}
