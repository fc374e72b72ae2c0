/*
 * Robolectric tests of the calls the game makes into the native side: login, share, loop-share
 * links and file saving. Each test instance starts its own game screen through
 * GameScreenTest.startGame. It drives the screen with callInterface, as the game script would,
 * then reads back, in order, what the screen sent to the game under a given name with engine.sent.
 * Login and share tests set or remove the platform accounts before calling. Save tests grant or
 * withhold storage permissions first, because saving asks for them.
 */
package com.zaltarex.poker;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

import com.blankj.utilcode.util.UtilsTransActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;

@RunWith(RobolectricTestRunner.class)
public class GameCallsTest {
    /**
     * Both storage permissions; the denial test answers the request for this pair with two DENIED
     * results.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * JUnit makes a new instance for each test method, so every test gets a fresh screen and an
     * empty record of sent messages.
     */
    private final EgretNativeAndroid engine = GameScreenTest.startGame(null).get().nativeAndroid;
    private final Platform wechat = ShareSDK.getPlatform("Wechat");
    private final Platform qq = ShareSDK.getPlatform("QQ");

    /**
     * Only userID is set, which is why the login answer below is exactly {"userID":"wx-1"}.
     */
    private static HashMap<String, Object> account(String id) {
        HashMap<String, Object> account = new HashMap<>();
        account.put("userID", id);
        return account;
    }

    @Test
    public void loginAnswersWithTheAccountAndAnErrorClearsBothAccounts() {
        wechat.setAccount(account("wx-1"));
        engine.callInterface("appLogin", "WeChat");
        // "weibo" adds no Wechat answer, so the list holds the one answer from "WeChat".
        engine.callInterface("appLogin", "weibo");
        assertEquals(Collections.singletonList("{\"userID\":\"wx-1\"}"), engine.sent("onAppLoginResultWechat"));

        // With no QQ account the QQ login answers error. As the test name says, that error also
        // clears the Wechat account set above, so the later "wx" login answers error too.
        qq.removeAccount(true);
        engine.callInterface("appLogin", "qq");
        engine.callInterface("appLogin", "wx");
        assertEquals(Collections.singletonList("error"), engine.sent("onAppLoginResultQQ"));
        // Index 0 is still the account from the first Wechat login; index 1 is the error.
        assertEquals("error", engine.sent("onAppLoginResultWechat").get(1));
    }

    @Test
    public void shareGoesOutAndAnswers() {
        qq.setAccount(account("qq-1"));
        wechat.removeAccount(true);
        // Full QQ share: snake_case JSON keys become camelCase share fields (title_url to
        // titleUrl, image_url to imageUrl), as getLastShare shows below.
        engine.callInterface("appShare", "{\"platform\":\"QQ\",\"title\":\"Win\",\"title_url\":\"https://t.example\","
                + "\"text\":\"Join\",\"image_url\":\"https://i.example/a.png\",\"url\":\"https://u.example\"}");
        // A local image_path goes through as imagePath even though this share answers onError.
        engine.callInterface("appShare", "{\"platform\":\"Wechat\",\"title\":\"Win\",\"title_url\":\"\",\"text\":\"\","
                + "\"image_path\":\"/a.png\",\"url\":\"\"}");
        // No platform key gives onCancel rather than onError.
        engine.callInterface("appShare", "{\"title\":\"Win\",\"title_url\":\"\",\"text\":\"\",\"image_url\":\"\",\"url\":\"\"}");
        engine.callInterface("appShare", "{\"platform\":\"QQ\"}");
        // One answer per share call, in call order.
        assertEquals(Arrays.asList("onComplete", "onError", "onCancel", "onError"), engine.sent("onAppShareResult"));
        HashMap<String, Object> shared = qq.getLastShare();
        assertEquals("Win", shared.get("title"));
        assertEquals("https://t.example", shared.get("titleUrl"));
        assertEquals("Join", shared.get("text"));
        assertEquals("https://i.example/a.png", shared.get("imageUrl"));
        assertEquals("https://u.example", shared.get("url"));
        assertEquals("/a.png", wechat.getLastShare().get("imagePath"));
    }

    @Test
    public void loopShareLinkSendsItsQuery() {
        HashMap<String, Object> customData = new HashMap<>();
        customData.put("other", "https://poker.example/open?room=9&from=loop");
        // Only the query part of the "other" URL reaches the game, without the leading "?".
        ShareSDK.deliverLoopShare(customData);
        assertEquals(Collections.singletonList("room=9&from=loop"), engine.sent("onNewUrlString"));
    }

    @Test
    public void saveFileWritesTextBinaryAndImagesInsideItsFolder() throws Exception {
        // Granted up front, so no permission dialog interrupts these saves.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Every file_path is resolved inside this folder, and each answer is the full written
        // path.
        File dir = new File(Environment.getExternalStorageDirectory(), ".xnt365poker");
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        String image = "data:image/png;base64," + Base64.getEncoder().encodeToString(png.toByteArray());

        // Default type writes data as UTF-8 text and creates the notes subfolder.
        engine.callInterface("appSaveFile", "{\"file_path\":\"notes/a.txt\",\"data\":\"hello\"}");
        // "binary" Base64-decodes data: AAEC gives the bytes 0, 1, 2.
        engine.callInterface("appSaveFile", "{\"file_path\":\"b.bin\",\"data\":\"AAEC\",\"type\":\"binary\"}");
        engine.callInterface("appSaveFile", "{\"file_path\":\"c.jpg\",\"data\":\"" + image + "\",\"type\":\"image\",\"compress_format\":\"jpg\"}");
        // A path climbing out of the folder answers an empty string and writes nothing beside it.
        engine.callInterface("appSaveFile", "{\"file_path\":\"../d.txt\",\"data\":\"x\"}");

        assertEquals(Arrays.asList(dir + "/notes/a.txt", dir + "/b.bin", dir + "/c.jpg", ""), engine.sent("onAppSaveFile"));
        assertEquals("hello", new String(Files.readAllBytes(new File(dir, "notes/a.txt").toPath()), "UTF-8"));
        assertArrayEquals(new byte[]{0, 1, 2}, Files.readAllBytes(new File(dir, "b.bin").toPath()));
        byte[] jpg = Files.readAllBytes(new File(dir, "c.jpg").toPath());
        // FF D8 opens every JPEG file, so the PNG data was re-encoded as JPEG, not copied.
        assertEquals((byte) 0xFF, jpg[0]);
        assertEquals((byte) 0xD8, jpg[1]);
        assertTrue(!new File(dir.getParentFile(), "d.txt").exists());
    }

    @Test
    public void saveFileAsksAgainAfterARefusalAndAnswersEmptyWhenDenied() {
        // Marks the permission as refused before, so the request shows PermissionDialog's
        // rationale dialog first.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        engine.callInterface("appSaveFile", "{\"file_path\":\"a.txt\",\"data\":\"hello\"}");
        // The utility library requests permissions through this transparent activity; building it
        // lets the test answer the system request.
        UtilsTransActivity asking = Robolectric.buildActivity(UtilsTransActivity.class, Wait.forStartedActivity()).setup().get();
        AlertDialog rationale = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Rationale off while still denied reads as permanently denied, which leads to the
        // settings dialog.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, false);
        ShadowActivity.PermissionsRequest request = shadowOf(asking).getLastRequestedPermission();
        // A denial answers the save with an empty string, the same as a refused path.
        asking.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList(""), engine.sent("onAppSaveFile"));

        AlertDialog settings = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Registers a settings app, so the app-details intent resolves to an activity.
        ResolveInfo settingsApp = new ResolveInfo();
        settingsApp.activityInfo = new ActivityInfo();
        settingsApp.activityInfo.packageName = "com.android.settings";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:com.zaltarex.qp101")), settingsApp);
        settings.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Wait.forStartedActivity().getAction());
    }
}
