/*
 * Application subclass that stores itself for getInstance and initialises the Mob SDK and Utils
 * with the application at startup.
 */
package com.zaltarex.poker;

import android.app.Application;

import com.blankj.utilcode.util.Utils;
import com.mob.MobSDK;

public class App extends Application {
    public static String UPDATE_INFO_URL = "https://games.example/apps/app/app-app-patch.json";
    private static App instance;

    @Override
    public void onCreate() {
        super.onCreate();

        instance = this;

        MobSDK.init(this);
        Utils.init(this);
    }

    public static App getInstance() {
        return instance;
    }
}
