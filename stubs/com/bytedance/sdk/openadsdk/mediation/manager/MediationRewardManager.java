/* Stand-in for the ad SDK's mediation manager of a rewarded ad: released by destroy. */
package com.bytedance.sdk.openadsdk.mediation.manager;

public class MediationRewardManager {
    private boolean destroyed;

    public void destroy() {
        destroyed = true;
    }

    public boolean isDestroyed() {
        return destroyed;
    }
}
