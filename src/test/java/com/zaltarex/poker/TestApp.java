package com.zaltarex.poker;

/** Robolectric runs the app as this: the update check asks a closed port on this machine, not the network. */
public class TestApp extends App {
    @Override
    public void onCreate() {
        // Set before super.onCreate so the update check started there uses this URL.
        UPDATE_INFO_URL = "http://127.0.0.1:9/update.json";
        super.onCreate();
    }
}
