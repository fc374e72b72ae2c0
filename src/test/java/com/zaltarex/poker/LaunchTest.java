/*
 * Tests the launcher screen StartActivity, which unpacks the bundled game and then opens
 * MainActivity. launch, which the other test classes reuse, builds the screen from a launcher
 * intent with an optional link, presses back, and returns the intent it started.
 */
package com.zaltarex.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    static Intent launch(Uri link) {
        StartActivity start = Robolectric.buildActivity(StartActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setData(link)).setup().get();
        // Back is consumed and leads on to the next screen, and the launcher then finishes.
        assertTrue(start.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        Intent next = Wait.forStartedActivity();
        assertTrue(start.isFinishing());
        return next;
    }

    @Test
    public void launcherInstallsTheGameOnceAndOpensTheGameScreenWithTheLink() {
        // An existing games folder must not stop the install.
        new File(RuntimeEnvironment.getApplication().getFilesDir(), "games").mkdirs(); // left by a run that died midway
        Uri link = Uri.parse("poker://open?room=7");
        Intent next = launch(link);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(link, next.getData());

        // The game root comes from the game URL's scheme and host under files/games.
        assertTrue(Utils.getGameRootDirByUrl(RuntimeEnvironment.getApplication()).endsWith("/games/https/qpgame01.app.example/"));
        File gameDir = new File(Utils.getGameRootDirByUrl(RuntimeEnvironment.getApplication()));
        assertTrue(new File(gameDir, "index.html").isFile());
        assertTrue(new File(gameDir, "sound/beep.wav").isFile());
        // The zip is deleted after unpacking.
        assertFalse(new File(RuntimeEnvironment.getApplication().getFilesDir(), "games/games.zip").exists());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("https://qpgame01.app.example/index.html?room=7", main.nativeAndroid.getUrl());

        // A second launch does not restore the deleted file, so unpacking happens only once.
        new File(gameDir, "index.html").delete();
        launch(null);
        assertFalse(new File(gameDir, "index.html").exists());
    }
}
