/*
 * Starts the HTML5 game engine inside this activity and bridges it to Android. onCreate sets up
 * the engine, registers named JavaScript callbacks through setExternalInterfaces, and only then
 * initializes the engine with the game page, adding any query passed in the launching Uri. A
 * full-screen Lottie animation is laid over the engine's root layout while the game loads. It is
 * removed when a shared counter set to 2 has been decremented by both the 3.8-second timer and a
 * "running" state message. The registered callbacks pass login, share, file saving, payment and
 * audio requests to AppExport, AudioPlayer and the permission helper, and some of them reply to
 * JavaScript.
 */
package com.zaltarex.poker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.blankj.utilcode.constant.PermissionConstants;
import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.egret.runtime.launcherInterface.INativePlayer;
import org.json.JSONObject;

public class MainActivityBase extends Activity {

    private final String TAG = "MainActivity";
    private LottieAnimationView lottieAnimationView;
    private CountDownTimer countDownTimer;
    /**
     * Shared countdown for hiding the loading overlay. showLoadingView sets it to 2; the timer's
     * onFinish and the "running" state message each take one off, and the overlay is hidden once
     * it reaches 0 or below. It is static, so every instance of this activity shares one count.
     */
    private static final AtomicInteger procLoadingViewCount = new AtomicInteger();
    /**
     * Time in milliseconds of the last Back press that did not exit. It starts at 0, so the first
     * press can never count as the second press of a double press.
     */
    private long mBackPressed;
    private AudioPlayer mp3player;
    protected EgretNativeAndroid nativeAndroid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mp3player = new AudioPlayer(this);

        nativeAndroid = new EgretNativeAndroid(this);
        // If OpenGL ES 2.0 is missing, onCreate stops here and no content view is ever set.
        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        //show debug fps
        nativeAndroid.config.showFPS = false;
        nativeAndroid.config.fpsLogTime = 30;
        nativeAndroid.config.disableNativeRender = false;       //非原生动画的总开关。
        nativeAndroid.config.clearCache = false;                //调试用。清理之前下载的资源。
        nativeAndroid.config.loadingTimeout = 0;                //初始化游戏配置等资源的加载超时，设置为0可以取消这个限制。

        //设置JS与Native消息交互的方法
        setExternalInterfaces();

        // Query string taken from the launching Uri, or the decoded MobLink value when the Uri is
        // such a link; null when there is no Uri or no query.
        String url = Utils.getUrlParam(getIntent().getData());
        String gameUrl = "https://qpgame01.app.example/index.html";
        // A null or empty parameter leaves the base game address unchanged. Otherwise it is
        // appended after "?" so the game page can read it.
        if (url != null && !url.equals("")) {
            gameUrl += "?";
            gameUrl += url;
        }
        //call initialize method when all setting are ready.
        if (!nativeAndroid.initialize(gameUrl)) {
            Toast.makeText(this, "Initialize native failed.", Toast.LENGTH_LONG).show();
            return;
        }

        // The root frame layout must be the content view before procLoadingView runs, because the
        // overlay is added to that same layout.
        setContentView(nativeAndroid.getRootFrameLayout());

        procLoadingView();

        AppExport.setCallbackInterface(nativeAndroid);
        AppExport.initShareSDK();

        Utils.checkUpdate(getApplication());
    }

    /**
     * Shows the loading overlay and restarts a single 3.8-second timer that takes one off the
     * shared counter when it ends. Called once at startup and again whenever JavaScript invokes
     * "showLoadingView".
     */
    protected void procLoadingView() {
        // 默认显示loading view
        showLoadingView();
        // Cancel any timer still running, so an old timer cannot decrement the count that
        // showLoadingView has just reset.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        // 计时结束和收到"@onState"的running消息各减一次计数，两者都完成后隐藏loading view
        countDownTimer = new CountDownTimer(3800, 3800) {
            @Override
            public void onTick(long millisUnitFinished) {}
            @Override
            public void onFinish() {
                // Example: "running" arrives after 1 second, taking the count from 2 to 1; at 3.8
                // seconds the timer takes it from 1 to 0 and the overlay is hidden. If "running"
                // never arrives, the timer alone leaves the count at 1 and the overlay stays.
                if (procLoadingViewCount.decrementAndGet() <= 0) {
                    hideLoadingView();
                }
            }
        }.start();
    }

    /**
     * Resets the counter to 2, then swaps any existing overlay for a new white, full-screen
     * animation view on top of the engine layout.
     */
    private void showLoadingView() {
        procLoadingViewCount.set(2);
        // Remove the previous overlay first, so that repeated calls leave only one animation view
        // on screen.
        if (lottieAnimationView != null) {
            nativeAndroid.getRootFrameLayout().removeView(lottieAnimationView);
        }

        lottieAnimationView = new LottieAnimationView(this);
        lottieAnimationView.setImageAssetsFolder("images");
        lottieAnimationView.setAnimation("logo.json");
        lottieAnimationView.playAnimation();
        lottieAnimationView.setBackgroundColor(Color.WHITE);

        FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        nativeAndroid.getRootFrameLayout().addView(lottieAnimationView, lparams);

    }

    /**
     * Posts the removal to the UI thread, because it is reached both from the timer and from
     * native interface callbacks, and views may only be changed on the UI thread.
     */
    private void hideLoadingView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (lottieAnimationView != null) {
                    nativeAndroid.getRootFrameLayout().removeView(lottieAnimationView);
                    // Detach the drawable from the view and clear its callback before dropping the
                    // reference, so the animation no longer points back at the removed view.
                    Drawable imageViewDrawable = lottieAnimationView.getDrawable();
                    lottieAnimationView.setImageDrawable(null);
                    imageViewDrawable.setCallback(null);
                    // A null field marks the overlay as gone, so a later call to this method does
                    // nothing and showLoadingView builds a fresh one.
                    lottieAnimationView = null;
                }
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The engine and every audio channel are paused together. onResume resumes both in the
        // same order.
        nativeAndroid.pause();
        mp3player.pauseAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        nativeAndroid.resume();
        mp3player.resumeAll();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Exits only if this press comes within 2000 ms of the stored one. Example: a press at
            // t stores t, and a second press at t+1500 passes because t+2000 > t+1500. A press at
            // t+2500 just shows the hint again and stores the new time.
            if (mBackPressed + 2000 > System.currentTimeMillis()) {
                nativeAndroid.exitGame();
                finish();
                // finish alone would leave the process running, so the process is terminated after
                // the engine has been told to exit.
                System.exit(0);
            } else {
                Toast.makeText(this, "再点击一次返回退出程序", Toast.LENGTH_SHORT).show();
                mBackPressed = System.currentTimeMillis();
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // When the activity is reused for a new link, the parsed parameter is forwarded to the
        // running game through "onNewUrlString" instead of reloading the page. Null or empty
        // parameters are ignored.
        Uri uri = intent.getData();
        String url = Utils.getUrlParam(uri);
        if (url != null && !url.equals("")) {
            Log.d(TAG, "new param: " + url);
            nativeAndroid.callExternalInterface("onNewUrlString", url);
        }
    }

    /**
     * Registers every JavaScript-to-native handler by name. onCreate calls this before
     * nativeAndroid.initialize, so the handlers exist before the game page starts.
     */
    private void setExternalInterfaces() {
        nativeAndroid.setExternalInterface("@onState", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Native get onState message: " + message);
                try {
                    JSONObject root = new JSONObject(message);
                    if (root.has("state")) {
                        // Only the "running" state counts toward hiding the overlay; other states
                        // and messages without a "state" key are logged and ignored.
                        if (root.getString("state").equals("running")) {
                            if (procLoadingViewCount.decrementAndGet() <= 0) {
                                hideLoadingView();
                            }
                        }
                    }
                } catch (Exception e) {
                    // Malformed JSON is only logged; the count is not touched, so the overlay then
                    // depends on the timer alone.
                    e.printStackTrace();
                }
            }
        });
        nativeAndroid.setExternalInterface("@onJSError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Native get onError message: " + message);
            }
        });

        nativeAndroid.setExternalInterface("@onError", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.e(TAG, "Native get onError message: " + message);
                try {
                    JSONObject root = new JSONObject(message);
                    if (root.has("error")) {
                        // Only a "load" error opens the dialog; other error values are just
                        // logged.
                        if (root.getString("error").equals("load")) {

                            AlertDialog errorDialog = new AlertDialog.Builder(MainActivityBase.this).setTitle("确认")
                                            .setMessage("连接网络失败，是否重试？")

                                            .setPositiveButton("       是       ", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // Retrying means relaunching the whole app rather
                                                    // than reloading the page.
                                                    AppUtils.relaunchApp();
                                                }
                                            })
                                            .setNeutralButton("        否       ", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    nativeAndroid.exitGame();
                                                    finish();
                                                    System.exit(0);
                                                }
                                            })
                                    .create();
                            // The dialog cannot be dismissed with Back or by touching outside it,
                            // so the user must choose retry or exit.
                            errorDialog.setCancelable(false);
                            errorDialog.show();
                        }
                    }
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //ShowLoadingView
        nativeAndroid.setExternalInterface("showLoadingView", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "showLoadingView: " + message);
                procLoadingView();
            }
        });

        //获取app登录支持
        nativeAndroid.setExternalInterface("getAppLoginType", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "getAppLoginType: " + message);
                // Reply to "getAppLoginType" as a JSON string with os "android", quick "app",
                // channel 0 and two more login flags both set to 1.
                String info = String.format("{ \"os\":\"android\", \"quick\": \"%s\", \"channel\":%d, \"wechat\": %d, \"qq\":  %d }",
                        "app", 0, 1, 1);
                nativeAndroid.callExternalInterface("onGetAppLoginType", info);
            }
        });

        //app登录
        nativeAndroid.setExternalInterface("appLogin", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "appLogin: " + message);
                AppExport.appLogin(message);
            }
        });

        //分享
        nativeAndroid.setExternalInterface("appShare", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "appShare: " + message);
                AppExport.appShare(message);
            }
        });
        //保存文件，需要存储权限
        nativeAndroid.setExternalInterface("appSaveFile", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "appSaveFile: " + message);
                // Saving needs storage permission. The message is handed to AppExport.appSaveFile
                // only after the permission is granted; on a first denial the rationale dialog
                // decides whether to ask again.
                PermissionUtils.permission(PermissionConstants.STORAGE)
                        .rationale(new PermissionUtils.OnRationaleListener() {
                            @Override
                            public void rationale(UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
                                PermissionDialog.showRationaleDialog(shouldRequest);
                            }
                        })
                        .callback(new PermissionUtils.FullCallback() {
                            @Override
                            public void onGranted(List<String> permissionsGranted) {
                                AppExport.appSaveFile(message);
                            }

                            @Override
                            public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {
                                if (!permissionsDeniedForever.isEmpty()) {
                                    PermissionDialog.showOpenAppSettingDialog();
                                }
                                // On any denial JavaScript still gets "onAppSaveFile" with an
                                // empty string, so it does not wait forever. The settings dialog
                                // is shown only when at least one permission was denied
                                // permanently.
                                nativeAndroid.callExternalInterface("onAppSaveFile", "");
                            }
                        })
                        .request();
            }
        });

        nativeAndroid.setExternalInterface("appAlipay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "appAlipay: " + message);
                // Both payment handlers pass the raw message to AppExport.appPay and differ only
                // in the channel string.
                AppExport.appPay(nativeAndroid, MainActivityBase.this, "alipay", message);
            }
        });
        nativeAndroid.setExternalInterface("appWxpay", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "appWxpay: " + message);
                AppExport.appPay(nativeAndroid, MainActivityBase.this, "wxpay", message);
            }
        });

        //播放游戏内音频
        nativeAndroid.setExternalInterface("appPlayAudio", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "appPlayAudio: " + message);
                try{
                    JSONObject root = new JSONObject(message);
                    // The "mp3" field is a path relative to the extracted game directory, the same
                    // directory StartActivity unzips into.
                    String game_dir_path  = Utils.getGameRootDirByUrl(MainActivityBase.this);
                    String mp3 = game_dir_path + "/" + root.getString("mp3");
                    int channel = root.getInt("channel");
                    int loops = root.getInt("loops");
                    // Start and end arrive in seconds and are converted to milliseconds with the
                    // fraction cut off; for example 1.25 becomes 1250. A missing field throws and
                    // the sound is not played.
                    long startTime =  (long)(root.getDouble("start") * 1000);
                    long endTime =  (long)(root.getDouble("end") * 1000);
                    mp3player.playAudio(channel, mp3, startTime, endTime,  loops);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        //停止播放游戏内音频
        nativeAndroid.setExternalInterface("appStopAudio", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                Log.d(TAG, "appStopAudio: " + message);
                try {
                    JSONObject root = new JSONObject(message);
                    // Only the channel number is read; a message without "channel" is logged and
                    // nothing is stopped.
                    int channel = root.getInt("channel");
                    mp3player.stopAudio(channel);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        nativeAndroid.setExternalInterface("sendToNative", new INativePlayer.INativeInterface() {
            @Override
            public void callback(String message) {
                String mesBack = "Native get message: " + message;
                Log.d(TAG, mesBack);
                // Echoes the message back to JavaScript through "sendToJS" with a prefix added.
                nativeAndroid.callExternalInterface("sendToJS", mesBack);
            }
        });
    }


    @Override
    protected void onDestroy()  {
        super.onDestroy();
        // Cancel the timer so onFinish cannot run after the activity is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        mp3player = null;
    }

}
