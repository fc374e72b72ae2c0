/* Stand-in for the Mob SDK's core, which is not rebuilt here: it keeps the app's context. */
package com.mob;

import android.content.Context;

public class MobSDK {
    private static Context context;

    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }

    /** The user's answer to the privacy policy; this stand-in sends it nowhere. */
    public static void submitPolicyGrantResult(boolean granted, Object callback) {
    }
}
