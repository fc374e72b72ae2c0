package com.zaltarex.poker;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.zaltarex.qp101";
    public static final String BUILD_TYPE = "patch";
    public static final String FLAVOR = "app";
    public static final int VERSION_CODE = 1110;
    public static final String VERSION_NAME = "1.110";
    public static final String CHANNEL_NAME = "app";
    public static final String GAME_URL = "http://games.example/index.html";
    public static final String UPDATE_INFO_URL = "https://games.example/apps/app/app-app-patch.json";
}
