/*
 * Bridges the Egret native runtime to login, sharing, file saving and payment SDKs. Each static
 * entry point reads its arguments (mostly a JSON string), starts an SDK call, and reports the
 * outcome to the game through callExternalInterface with a named event and a status string.
 * setCallbackInterface must run first, because every result path except appPay goes through the
 * stored nativeAndroid field and would throw a NullPointerException while it is null. Results
 * arrive later through SDK listeners, so the game must wait for the named event instead of a
 * return value.
 */
package com.zaltarex.poker;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import app.poker.core.EventBridge;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.loopshare.LoopShareResultListener;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.blankj.utilcode.util.ImageUtils;
import com.mob.MobSDK;
import com.xgr.alipay.alipay.AliPay;
import com.xgr.alipay.alipay.AlipayInfoImpli;
import com.xgr.easypay.EasyPay;
import com.xgr.easypay.callback.IPayCallback;
import com.xgr.wechatpay.wxpay.WXPay;
import com.xgr.wechatpay.wxpay.WXPayInfoImpli;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

public class AppExport {
    private static final String TAG = "AppExport";
    private static final String PAY_TAG = "AppPay";
    private static EgretNativeAndroid nativeAndroid;
    /**
     * Both platforms are fetched once when the class is loaded and shared by every appLogin call,
     * including the error path that clears both accounts.
     */
    private static Platform platWechat = ShareSDK.getPlatform(Wechat.NAME);
    private static Platform platQQ = ShareSDK.getPlatform(QQ.NAME);

    /**
     * Stores the runtime used by the result callbacks and points the EventBridge event sink at the
     * same runtime's callExternalInterface, so events raised through EventBridge reach the same
     * game.
     */
    static void setCallbackInterface(EgretNativeAndroid nativeAndroid) {
        AppExport.nativeAndroid = nativeAndroid;
        EventBridge.Holder.INSTANCE.eventSink = nativeAndroid::callExternalInterface;
    }

    static void initShareSDK() {
        // Reports the privacy policy grant as accepted, with no result listener, before the
        // LoopShare setup below.
        MobSDK.submitPolicyGrantResult(true, null);

        ShareSDK.prepareLoopShare(new LoopShareResultListener() {
            @Override
            public void onResult(Object o) {
                Log.d(TAG, "LoopShareResultListener onResult:  " + o.toString());

                // Reads the custom field "other" from the LoopShare data as a URI; String.valueOf
                // turns a missing value into the text "null", which parses without a query and is
                // skipped.
                Uri uri = Uri.parse(String.valueOf(ShareSDK.getCustomDataFromLoopShare().get("other")));
                // Only the query part is forwarded; for example, a value whose query is a=1&b=2
                // sends the string a=1&b=2 as onNewUrlString.
                if(uri != null && uri.getQuery() != null) {
                    nativeAndroid.callExternalInterface("onNewUrlString", uri.getQuery());
                }

            }

            @Override
            public void onError(Throwable throwable) {
                Log.d(TAG, "LoopShareResultListener onError:  " + throwable);
            }
        });

    }

    /**
     * Starts a Wechat login for "wx" or "wechat", or a QQ login for "qq", matched
     * case-insensitively. Any other type installs the listener but starts nothing and sends no
     * event. A null type throws from toLowerCase. The event name is "onAppLoginResult" followed by
     * the platform name, and it carries the exported user data, "error" or "cancel".
     */
    public static void appLogin(String type) {
        PlatformActionListener platformActionListener = new PlatformActionListener() {
            @Override
            public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
                Log.d(TAG, "onComplete: " + plat.getName());

                // The platform's stored account data is exported as a string and passed unchanged
                // to the game.
                String userData = plat.getDb().exportData();
                nativeAndroid.callExternalInterface("onAppLoginResult" + plat.getName(), userData);
            }

            @Override
            public void onError(Platform plat, int action, Throwable t) {
                t.printStackTrace();
                // 移除accToken 使其无效
                platWechat.removeAccount(true);
                // Both platforms are cleared, whichever one failed.
                platQQ.removeAccount(true);

                nativeAndroid.callExternalInterface("onAppLoginResult" + plat.getName(), "error");
            }

            @Override
            public void onCancel(Platform plat, int action) {
                nativeAndroid.callExternalInterface("onAppLoginResult" + plat.getName(), "cancel");
            }
        };

        platWechat.SSOSetting(false);
        platQQ.SSOSetting(false);

        // One listener serves both platforms and is replaced on each call, so results go to the
        // listener from the latest appLogin.
        platWechat.setPlatformActionListener(platformActionListener);
        platQQ.setPlatformActionListener(platformActionListener);

        switch (type.toLowerCase()) {
            case "wx":
            case "wechat":
                platWechat.showUser(null);
                break;
            case "qq":
                platQQ.showUser(null);
                break;
        }
    }

    /**
     * Builds a OnekeyShare from a JSON message and shows it; outcomes come back as
     * onAppShareResult with onComplete, onError or onCancel. The keys title, title_url, text and
     * url are required, and so is image_url when image_path is absent or empty. getString throws
     * JSONException on a missing key, which the catch reports as onError without showing anything.
     */
    static void appShare(String message) {
        Log.d(TAG, message);

        try {
            final JSONObject msgInfo = new JSONObject(message);

            OnekeyShare oks = new OnekeyShare();

            // An absent or empty platform leaves the target platform unset.
            if (msgInfo.has("platform") && !msgInfo.getString("platform").equals("")) {
                oks.setPlatform(msgInfo.getString("platform"));
            }

            // title标题
            oks.setTitle(msgInfo.getString("title"));

            // titleUrl跳转链接
            oks.setTitleUrl(msgInfo.getString("title_url"));

            // text是分享文本
            oks.setText(msgInfo.getString("text"));

            // A non-empty local image_path takes precedence over image_url; only one of the two is
            // set.
            if (msgInfo.has("image_path") && !msgInfo.getString("image_path").equals("")) {
                oks.setImagePath(msgInfo.getString("image_path"));
            } else {
                oks.setImageUrl(msgInfo.getString("image_url"));
            }

            oks.setUrl(msgInfo.getString("url"));

            oks.setCallback(new PlatformActionListener() {
                @Override
                public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                    Log.d(TAG, "appShare: onComplete");

                    nativeAndroid.callExternalInterface("onAppShareResult", "onComplete");
                }

                @Override
                public void onError(Platform platform, int i, Throwable throwable) {
                    Log.d(TAG, "appShare: onError: " + throwable);

                    nativeAndroid.callExternalInterface("onAppShareResult", "onError");
                }

                @Override
                public void onCancel(Platform platform, int i) {
                    Log.d(TAG, "appShare: onCancel");

                    nativeAndroid.callExternalInterface("onAppShareResult", "onCancel");
                }
            });

            oks.show(MobSDK.getContext());
        } catch (Exception e) {
            e.printStackTrace();

            // Parse errors and any exception raised while building or showing the share surface
            // here as onError.
            nativeAndroid.callExternalInterface("onAppShareResult", "onError");
        }
    }

    /**
     * Writes the JSON field data to file_path under a hidden folder on external storage. It
     * reports the full path through onAppSaveFile, or an empty string on any failure. With type
     * "binary" the data is Base64; with "image" it is a data URL whose Base64 part follows the
     * first comma; any other or missing type writes the text as is.
     */
    static void appSaveFile(String message) {
        Log.d(TAG, message);

        try {
            final JSONObject msgInfo = new JSONObject(message);

            // The text is encoded with the platform default charset, and these bytes are written
            // unchanged when type is neither binary nor image.
            byte[] data = msgInfo.getString("data").getBytes();
            String path = msgInfo.getString("file_path");

            if (msgInfo.has("type") && msgInfo.getString("type").equals("binary")) {
                data = Base64.decode(data, Base64.DEFAULT);
            } else if (msgInfo.has("type") && msgInfo.getString("type").equals("image")) {
                // For a data URL such as data:image/png;base64,AAAA, split(",")[1] keeps AAAA; a
                // value with no comma throws ArrayIndexOutOfBoundsException, which is reported as
                // a failure.
                data = Base64.decode(msgInfo.getString("data").split(",")[1], Base64.DEFAULT);

                // Re-encodes only when compress_format is non-empty: "jpg" gives JPEG and any
                // other value gives PNG, both at quality 80, which PNG's lossless encoding
                // ignores.
                if (msgInfo.has("compress_format") && !msgInfo.getString("compress_format").equals("")) {
                    Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);

                    Bitmap.CompressFormat compressFormat = Bitmap.CompressFormat.PNG;
                    if (msgInfo.getString("compress_format").equals("jpg")) {
                        compressFormat = Bitmap.CompressFormat.JPEG;
                    }

                    data = ImageUtils.bitmap2Bytes(bitmap, compressFormat, 80);
                }
            }

            String baseDir = Environment.getExternalStorageDirectory().getPath() + "/.xnt365poker/";
            String filePath = baseDir + path;
            File file = new File(filePath);
            String basePath = new File(baseDir).getCanonicalPath();
            // Canonical paths resolve ".." and symbolic links, so a file_path such as "../x" that
            // escapes the base folder fails this prefix check and throws. The trailing separator
            // stops a sibling folder whose name merely starts with ".xnt365poker" from matching.
            if (!file.getCanonicalPath().startsWith(basePath + File.separator)) {
                throw new IOException("Invalid file path: " + path);
            }
            // The result of mkdirs is not checked; if the folder cannot be made, opening the
            // stream throws and the failure is reported.
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            // try-with-resources closes the stream even when the write throws, and that exception
            // then reports failure.
            try (FileOutputStream fileOutputStream = new FileOutputStream(filePath)) {
                fileOutputStream.write(data, 0, data.length);
            }

            Log.d(TAG, filePath);

            nativeAndroid.callExternalInterface("onAppSaveFile", filePath);
        } catch (Exception e) {
            e.printStackTrace();

            nativeAndroid.callExternalInterface("onAppSaveFile", "");
        }
    }

    /**
     * Starts an Alipay or WeChat Pay payment through EasyPay, with type matched
     * case-insensitively, and reports onAppPayResult with onComplete, onError or onCancel. The
     * nativeAndroid parameter shadows the static field, so every event, including the catch, goes
     * to the runtime passed in. Other types do nothing and send no event. A missing JSON key sends
     * onError before any payment starts.
     */
    static void appPay(EgretNativeAndroid nativeAndroid, final Activity activity, String type, String data) {
        try {
            JSONObject msgInfo = new JSONObject(data);

            switch (type.toLowerCase()) {
                case "alipay":
                    AliPay aliPay = new AliPay();

                    AlipayInfoImpli alipayInfoImpli = new AlipayInfoImpli();
                    // Alipay needs only the orderInfo string.
                    alipayInfoImpli.setOrderInfo(msgInfo.getString("orderInfo"));

                    EasyPay.pay(aliPay, activity, alipayInfoImpli, new IPayCallback() {

                        @Override
                        public void success() {
                            Log.d(PAY_TAG, "支付成功");
                            nativeAndroid.callExternalInterface("onAppPayResult", "onComplete");
                        }

                        @Override
                        public void failed(int errorCode, String errorInfo) {
                            Log.d(PAY_TAG, "支付失败" + errorCode + ":" + errorInfo);
                            nativeAndroid.callExternalInterface("onAppPayResult", "onError");
                        }

                        @Override
                        public void cancel() {
                            Log.d(PAY_TAG, "支付取消");
                            nativeAndroid.callExternalInterface("onAppPayResult", "onCancel");
                        }

                    });

                    break;
                case "wxpay":
                    // WXPay is a shared instance from getInstance, while AliPay is created on each
                    // call.
                    WXPay wXPay = WXPay.getInstance();

                    WXPayInfoImpli wXPayInfoImpli = new WXPayInfoImpli();
                    // All seven fields are required, and the JSON keys differ in case from the
                    // setters: for example, timeStamp feeds setTimestamp and partnerId feeds
                    // setPartnerid.
                    wXPayInfoImpli.setTimestamp(msgInfo.getString("timeStamp"));
                    wXPayInfoImpli.setSign(msgInfo.getString("sign"));
                    wXPayInfoImpli.setPrepayId(msgInfo.getString("prepayId"));
                    wXPayInfoImpli.setPartnerid(msgInfo.getString("partnerId"));
                    wXPayInfoImpli.setAppid(msgInfo.getString("appId"));
                    wXPayInfoImpli.setNonceStr(msgInfo.getString("nonceStr"));
                    wXPayInfoImpli.setPackageValue(msgInfo.getString("packageValue"));

                    EasyPay.pay(wXPay, activity, wXPayInfoImpli, new IPayCallback() {

                        @Override
                        public void success() {
                            Log.d(PAY_TAG, "支付成功");
                            nativeAndroid.callExternalInterface("onAppPayResult", "onComplete");
                        }

                        @Override
                        public void failed(int errorCode, String errorInfo) {
                            Log.d(PAY_TAG, "支付失败" + errorCode + ":" + errorInfo);
                            nativeAndroid.callExternalInterface("onAppPayResult", "onError");
                        }

                        @Override
                        public void cancel() {
                            Log.d(PAY_TAG, "支付取消");
                            nativeAndroid.callExternalInterface("onAppPayResult", "onCancel");
                        }

                    });

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

            nativeAndroid.callExternalInterface("onAppPayResult", "onError");
        }
    }
}
