/*
 * Robolectric tests of the game screen MainActivity around its engine: which URL a launch link
 * loads, the loading animation, load errors, simple queries, audio channels and the back key.
 * startGame, which the other test classes reuse, builds and sets up the screen from a VIEW intent.
 * mobLink builds the encrypted loop link that the screen decodes. Tests call the engine with
 * callInterface and read its replies with engine.sent. Idling the main Looper runs the screen's
 * posted and delayed work.
 */
package com.zaltarex.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.exoplayer2.ExoPlayer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URLEncoder;
import java.security.Permission;
import java.time.Duration;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    /**
     * A null link still gives a VIEW intent, just without data; the screen then loads the bare
     * game URL.
     */
    static ActivityController<MainActivity> startGame(Uri link) {
        return Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, link)).setup();
    }

    /**
     * Encrypts {"params":{"other":...}} with AES/ECB/PKCS5 under the fixed key, then Base64- and
     * URL-encodes it into the params query. The screen undoes these steps and uses "other" as the
     * game query.
     */
    static Uri mobLink(String other) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec("moblink.sdk.link".getBytes("UTF-8"), "AES"));
        byte[] params = cipher.doFinal(("{\"params\":{\"other\":\"" + other + "\"}}").getBytes("UTF-8"));
        return Uri.parse("https://poker.example/cn.sharesdk.loop?params="
                + URLEncoder.encode(Base64.getEncoder().encodeToString(params), "UTF-8"));
    }

    @Test
    public void mobLinkIsDecodedForTheGameUrlAndForANewLink() throws Exception {
        ActivityController<MainActivity> game = startGame(mobLink("room=7&code=a b"));
        EgretNativeAndroid engine = game.get().nativeAndroid;
        // The decoded "other" becomes the game URL's query; the space in "a b" arrives as "+".
        assertEquals("https://qpgame01.app.example/index.html?room=7&code=a+b", engine.getUrl());

        // Links arriving while the screen runs are not reloaded. Only their query goes to the
        // game, whether the link is encrypted or plain.
        game.newIntent(new Intent(Intent.ACTION_VIEW, mobLink("room=8")));
        game.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("poker://open?room=9")));
        assertEquals(Arrays.asList("room=8", "room=9"), engine.sent("onNewUrlString"));
    }

    @Test
    public void loadingViewStaysUntilTimerAndRunningStateBothCame() {
        EgretNativeAndroid engine = startGame(null).get().nativeAndroid;
        assertEquals("https://qpgame01.app.example/index.html", engine.getUrl());
        // The loading animation is the root layout's only child until it is removed.
        assertEquals(1, engine.getRootFrameLayout().getChildCount());
        // The animation's drawable loads asynchronously, so the test waits for it.
        Wait.until(() -> ((LottieAnimationView) engine.getRootFrameLayout().getChildAt(0)).getDrawable() != null);

        // The running state alone leaves the view up; the delayed timer must also have fired.
        engine.callInterface("@onState", "{\"state\":\"running\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, engine.getRootFrameLayout().getChildCount());
        // Idling 3800 ms lets the timer fire; with both conditions met, the view goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3800));
        assertEquals(0, engine.getRootFrameLayout().getChildCount());

        engine.callInterface("showLoadingView", "");
        assertEquals(1, engine.getRootFrameLayout().getChildCount());
        // A second showLoadingView while one is showing adds no second view.
        engine.callInterface("showLoadingView", "");
        assertEquals(1, engine.getRootFrameLayout().getChildCount());
        Wait.until(() -> ((LottieAnimationView) engine.getRootFrameLayout().getChildAt(0)).getDrawable() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3800));
        // Timer passed but no running state yet, so the view stays. The running state then removes
        // it at once, with no idling.
        assertEquals(1, engine.getRootFrameLayout().getChildCount());
        engine.callInterface("@onState", "{\"state\":\"running\"}");
        assertEquals(0, engine.getRootFrameLayout().getChildCount());
    }

    @Test
    public void loadErrorAsksToRetryAndRelaunches() {
        EgretNativeAndroid engine = startGame(null).get().nativeAndroid;
        // A script error is only logged under the MainActivity tag; no dialog appears.
        engine.callInterface("@onJSError", "bad script");
        assertTrue(ShadowLog.getLogsForTag("MainActivity").stream().anyMatch(log -> log.msg.contains("bad script")));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // A load error shows a retry dialog, and its positive button relaunches through
        // StartActivity.
        engine.callInterface("@onError", "{\"error\":\"load\"}");
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent relaunch = Wait.forStartedActivity();
        assertEquals(StartActivity.class.getName(), relaunch.getComponent().getClassName());
    }

    @Test
    public void gameQueriesAreAnswered() {
        EgretNativeAndroid engine = startGame(null).get().nativeAndroid;
        engine.callInterface("getAppLoginType", "");
        // Compared character for character, spacing included.
        assertEquals(Collections.singletonList("{ \"os\":\"android\", \"quick\": \"app\", \"channel\":0, \"wechat\": 1, \"qq\":  1 }"),
                engine.sent("onGetAppLoginType"));
        engine.callInterface("sendToNative", "hi");
        assertEquals(Collections.singletonList("Native get message: hi"), engine.sent("sendToJS"));
    }

    @Test
    public void audioPlaysStopsAndFollowsTheScreen() throws Exception {
        // LaunchTest.launch installs the game files first, so sound/beep.wav exists under the game
        // root.
        LaunchTest.launch(null);
        ActivityController<MainActivity> game = startGame(null);
        EgretNativeAndroid engine = game.get().nativeAndroid;
        // Reads the static player array by reflection, one ExoPlayer per channel index.
        Field field = AudioPlayer.class.getDeclaredField("player");
        field.setAccessible(true);
        ExoPlayer[] players = (ExoPlayer[]) field.get(null);

        // Without loops, start and end, nothing is queued on the channel.
        engine.callInterface("appPlayAudio", "{\"mp3\":\"sound/beep.wav\",\"channel\":2}");
        assertNull(players[2].getCurrentMediaItem());

        engine.callInterface("appPlayAudio", "{\"mp3\":\"sound/beep.wav\",\"channel\":2,\"loops\":0,\"start\":0.1,\"end\":0.4}");
        assertEquals(Uri.fromFile(new File(Utils.getGameRootDirByUrl(game.get()) + "/sound/beep.wav")),
                players[2].getCurrentMediaItem().playbackProperties.uri);
        assertTrue(players[2].getPlayWhenReady());
        assertTrue(players[2].getPlaybackState() != ExoPlayer.STATE_IDLE);

        // Pausing the screen stops the engine and pauses the channel's playback; resuming restores
        // both.
        game.pause();
        assertFalse(engine.isRunning());
        assertFalse(players[2].getPlayWhenReady());
        game.resume();
        assertTrue(engine.isRunning());
        assertTrue(players[2].getPlayWhenReady());
        // After 1100 ms of idling, the single play (loops 0) has ended and the channel is idle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(ExoPlayer.STATE_IDLE, players[2].getPlaybackState());

        engine.callInterface("appPlayAudio", "{\"mp3\":\"sound/beep.wav\",\"channel\":3,\"loops\":0,\"start\":0,\"end\":0.5}");
        // With loops 1, channel 4 is still playing after channel 3's single play has ended within
        // the same 1000 ms.
        engine.callInterface("appPlayAudio", "{\"mp3\":\"sound/beep.wav\",\"channel\":4,\"loops\":1,\"start\":0,\"end\":0.5}");
        assertTrue(players[3].getPlaybackState() != ExoPlayer.STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(ExoPlayer.STATE_IDLE, players[3].getPlaybackState());
        assertTrue(players[4].getPlaybackState() != ExoPlayer.STATE_IDLE);

        engine.callInterface("appStopAudio", "{\"channel\":4}");
        assertEquals(ExoPlayer.STATE_IDLE, players[4].getPlaybackState());
    }

    @Test
    public void backTwiceExits() {
        MainActivity main = startGame(null).get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        assertFalse(main.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再点击一次返回退出程序", ShadowToast.getTextOfLatestToast());

        // checkExit throws so System.exit cannot end the test JVM. The empty checkPermission lets
        // every other check, including installing this manager, pass.
        SecurityManager stopExit = new SecurityManager() {
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        };
        System.setSecurityManager(stopExit);
        try {
            // The second press stops the engine, finishes the activity and calls exit with status
            // 0, which surfaces here as the exception.
            main.onKeyDown(KeyEvent.KEYCODE_BACK, back);
            throw new AssertionError("did not exit");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Removes the manager so the exit block does not outlive this test.
            System.setSecurityManager(null);
        }
        assertFalse(main.nativeAndroid.isRunning());
        assertTrue(main.isFinishing());
    }
}
