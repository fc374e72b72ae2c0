package app.poker.core;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.zaltarex.poker.RewardActivity;

/** Hands the reward type back when the reward arrives, and closes the screen with the ad. */
public class RewardAdPlayListener implements TTRewardVideoAd.RewardAdInteractionListener {
    private final RewardActivity activity;

    public RewardAdPlayListener(RewardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdShow() {
        RewardActivity.addLog(activity, "onAdShow");
    }

    @Override
    public void onRewardArrived(boolean isRewardValid) {
        // Only a valid reward sets a result; closing the ad without one returns no reward.
        if (isRewardValid) {
            // rewardType is null when the caller passed no type, and it is handed back as is.
            RewardActivity.sendResult(activity, activity.rewardType);
        }
    }

    @Override
    public void onAdClose() {
        // Closing the ad ends the screen whether or not a reward arrived.
        activity.finish();
    }
}
