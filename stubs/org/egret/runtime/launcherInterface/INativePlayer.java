/* Stand-in for the Egret engine's player interface: only the callback type that the app implements. */
package org.egret.runtime.launcherInterface;

public interface INativePlayer {
    interface INativeInterface {
        void callback(String message);
    }
}
