/*
 * Stand-in for ShareSDK's entry point; the share services are not rebuilt here. It keeps one platform
 * a name, and hands a loop-share link's custom data to the app's listener when a caller delivers one.
 */
package cn.sharesdk.framework;

import cn.sharesdk.framework.loopshare.LoopShareResultListener;

import java.util.HashMap;

public class ShareSDK {
    private static final HashMap<String, Platform> platforms = new HashMap<>();
    private static LoopShareResultListener loopShareListener;
    private static HashMap<String, Object> loopShareData;

    public static synchronized Platform getPlatform(String name) {
        return platforms.computeIfAbsent(name, Platform::new);
    }

    public static void prepareLoopShare(LoopShareResultListener listener) {
        loopShareListener = listener;
    }

    public static HashMap<String, Object> getCustomDataFromLoopShare() {
        return loopShareData;
    }

    /** The app was opened from a loop-share link carrying this custom data. */
    public static void deliverLoopShare(HashMap<String, Object> customData) {
        loopShareData = customData;
        if (loopShareListener != null) {
            loopShareListener.onResult(customData);
        }
    }
}
