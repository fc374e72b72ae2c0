package app.poker.core;

import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zaltarex.poker.RewardActivity;

/**
 * Keeps the loaded ad in the activity, attaches the activity's play listener and shows the ad; a
 * failed load ends the screen without a reward.
 */
public class RewardAdLoadListener implements TTAdNative.RewardVideoAdListener {
    private final RewardActivity activity;

    public RewardAdLoadListener(RewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int code, String message) {
        RewardActivity.addLog(activity, "onError " + code + ": " + message);
        // The loading toast is cancelled on both paths so it never outlives the screen.
        activity.adToast.cancel();
        // No result is set here, so the caller receives RESULT_CANCELED and no reward.
        activity.finish();
    }

    @Override
    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
        // Kept on the activity so the ad can be released when the activity is destroyed.
        activity.rewardVideoAd = ad;
        ad.setRewardAdInteractionListener(activity.rewardInteractionListener);
        activity.adToast.cancel();
        ad.showRewardVideoAd(activity);
    }
}
