/*
 * Stand-in for a ShareSDK platform; the sign-in and share services are not rebuilt here. A platform
 * holds an account only when a caller gives it one with setAccount: then showUser and a share to it
 * complete, else they fail with an error.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    private HashMap<String, Object> lastShare;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    /**
     * Ignored here; in ShareSDK, true turns off sign-in through the platform's own client app.
     */
    public void SSOSetting(boolean disabled) {
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public void setAccount(HashMap<String, Object> account) {
        db.account = account;
    }

    public void removeAccount(boolean removeCookie) {
        db.account = null;
    }

    public void showUser(String account) {
        answer(listener, ACTION_USER_INFOR);
    }

    public void share(HashMap<String, Object> params, PlatformActionListener callback) {
        lastShare = params;
        answer(callback, ACTION_SHARE);
    }

    /** What the last share to this platform carried. */
    public HashMap<String, Object> getLastShare() {
        return lastShare;
    }

    private void answer(PlatformActionListener callback, int action) {
        if (db.account == null) {
            callback.onError(this, action, new IllegalStateException(name + ": no account"));
        } else {
            callback.onComplete(this, action, new HashMap<>(db.account));
        }
    }
}
