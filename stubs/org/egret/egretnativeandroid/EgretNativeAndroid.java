/*
 * Stand-in for the Egret native engine, which is not rebuilt here: it runs and draws no game. It keeps
 * the URL that initialize got, the interfaces the app sets by name and every message the app sends to
 * the game (the game's inbox), and lets a caller play the game's side with callInterface.
 */
package org.egret.egretnativeandroid;

import android.content.Context;
import android.widget.FrameLayout;

import org.egret.runtime.launcherInterface.INativePlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EgretNativeAndroid {
    public static class Config {
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public long loadingTimeout;
    }

    public final Config config = new Config();
    private final FrameLayout rootFrameLayout;
    private final Map<String, INativePlayer.INativeInterface> interfaces = new HashMap<>();
    private final List<String[]> inbox = new ArrayList<>();
    private String url;
    private boolean running;

    public EgretNativeAndroid(Context context) {
        rootFrameLayout = new FrameLayout(context);
    }

    /**
     * Always true here, whatever the device; the real engine checks the device's OpenGL ES
     * version.
     */
    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        this.url = url;
        running = true;
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public void pause() {
        running = false;
    }

    public void resume() {
        running = true;
    }

    public void exitGame() {
        running = false;
    }

    public void setExternalInterface(String name, INativePlayer.INativeInterface nativeInterface) {
        interfaces.put(name, nativeInterface);
    }

    public synchronized void callExternalInterface(String name, String message) {
        inbox.add(new String[]{name, message});
    }

    /** The game's side: calls the interface the app set under this name. */
    public void callInterface(String name, String message) {
        interfaces.get(name).callback(message);
    }

    /** The messages the app sent to the game under this name, oldest first. */
    public synchronized List<String> sent(String name) {
        List<String> messages = new ArrayList<>();
        for (String[] entry : inbox) {
            if (entry[0].equals(name)) {
                messages.add(entry[1]);
            }
        }
        return messages;
    }

    public String getUrl() {
        return url;
    }

    public boolean isRunning() {
        return running;
    }
}
