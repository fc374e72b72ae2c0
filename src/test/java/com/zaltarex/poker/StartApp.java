package com.zaltarex.poker;

import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app's start under Robolectric (not part of the test run): launches StartActivity as the
 * launcher does, with -Dlink as its link, follows it into MainActivity and prints the game URL.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        // Pass -Dlink=... to start with a link; empty or absent starts without one.
        String link = System.getProperty("link", "");
        Intent game = LaunchTest.launch(link.isEmpty() ? null : Uri.parse(link));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, game).setup().get();
        System.out.println("Game URL: " + main.nativeAndroid.getUrl());
    }
}
