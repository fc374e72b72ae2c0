/*
 * Shows a loading toast on creation, then asks the TTAdSdk for a vertical rewarded video ad. Load
 * results go to a RewardAdLoadListener, and a RewardAdPlayListener is kept ready for playback
 * events. The "type" extra of the launching intent is stored in rewardType, and sendResult reports
 * a type back to the caller as an OK result. When the activity is destroyed, it releases the
 * mediation manager of any stored ad.
 */
package com.zaltarex.poker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import app.poker.core.RewardAdLoadListener;
import app.poker.core.RewardAdPlayListener;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConstant;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationRewardManager;

public final class RewardActivity extends Activity {

    /**
     * Null until an ad is stored here, so onDestroy checks it before touching the ad's mediation
     * manager.
     */
    public TTRewardVideoAd rewardVideoAd;

    public final String logTag = "RewardActivity";

    /**
     * onCreate replaces this with the intent's "type" extra, which is null when the launcher set
     * no such extra.
     */
    public String rewardType = "";

    public String codeId = "YOUR_AD_CODE_ID";

    public Toast adToast;

    public TTAdNative adNative;

    /**
     * loadAd creates both listeners and passes this activity to each, but only the load listener
     * is handed to the SDK there.
     */
    public TTAdNative.RewardVideoAdListener rewardVideoAdListener;
    public TTRewardVideoAd.RewardAdInteractionListener rewardInteractionListener;

    public final void loadAd()
    {
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(codeId)
                .setOrientation(TTAdConstant.VERTICAL)
                .build();
        // The native loader is created again on each call, and the null check below skips the
        // request if the SDK returns none.
        adNative = TTAdSdk.getAdManager().createAdNative(this);

        // The listeners are built before the request, so the load callback object exists when
        // loadRewardVideoAd is called.
        rewardVideoAdListener = new RewardAdLoadListener(this);
        rewardInteractionListener = new RewardAdPlayListener(this);

        if (adNative != null)
        {
            adNative.loadRewardVideoAd(adSlot, rewardVideoAdListener);
        }
    }

    public static void addLog(RewardActivity activity, String log)
    {
        // the message is built but not written anywhere
        String message = "addLog: " + log;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);


        rewardType = getIntent().getStringExtra("type");

        // The long toast is shown before the request starts and is kept in a field rather than
        // discarded.
        adToast = Toast.makeText(this, "正在加载广告中......", Toast.LENGTH_LONG);
        adToast.show();
        loadAd();
    }

    /**
     * 返回结果给调用方
     */
    public static void sendResult(RewardActivity activity, String type)
    {
        // This only sets the result: the caller gets the "name" and "type" extras once this
        // activity finishes, because setResult does not close it.
        Intent data = new Intent();
        data.putExtra("name", "RewardActivity");
        data.putExtra("type", type);
        activity.setResult(Activity.RESULT_OK, data);

    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();

        // The ad may never have been stored, and getMediationManager may return null, so both are
        // checked before destroy.
        if (rewardVideoAd != null)
        {
            MediationRewardManager mediationManager = rewardVideoAd.getMediationManager();
            if (mediationManager != null)
            {
                mediationManager.destroy();
            }
        }
    }
}
