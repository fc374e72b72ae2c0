/*
 * Tests the rewarded-ad screen RewardActivity with its load and play listeners. show sets the ad
 * code id before setup, because setup runs onCreate, which starts the load. It then checks the
 * loading toast and idles the main looper so the load and play callbacks run and the screen
 * finishes.
 */
package com.zaltarex.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RewardActivityTest {

    private static ActivityController<RewardActivity> show(Intent intent, String codeId) {
        ActivityController<RewardActivity> controller = Robolectric.buildActivity(RewardActivity.class, intent);
        controller.get().codeId = codeId;
        controller.setup();
        assertEquals("正在加载广告中......", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
        return controller;
    }

    @Test
    public void rewardedAdHandsItsTypeBackAndIsReleased() {
        ActivityController<RewardActivity> controller =
                show(new Intent().putExtra("type", "coins"), "YOUR_AD_CODE_ID");
        RewardActivity activity = controller.get();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result names the screen and carries the type extra from the launching intent.
        assertEquals("RewardActivity", shadowOf(activity).getResultIntent().getStringExtra("name"));
        assertEquals("coins", shadowOf(activity).getResultIntent().getStringExtra("type"));
        // Destroying the screen releases the ad's mediation manager.
        controller.destroy();
        assertTrue(activity.rewardVideoAd.getMediationManager().isDestroyed());

        RewardActivity untyped = show(new Intent(), "YOUR_AD_CODE_ID").get();
        assertEquals(Activity.RESULT_OK, shadowOf(untyped).getResultCode());
        // Without a type extra the reward still answers OK, with a null type.
        assertNull(shadowOf(untyped).getResultIntent().getStringExtra("type"));
    }

    @Test
    public void failedLoadEndsWithoutReward() {
        // An empty code id fails the load; onError finishes without setting a result, so the
        // result is RESULT_CANCELED and no ad is kept.
        RewardActivity activity = show(new Intent().putExtra("type", "coins"), "").get();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertNull(activity.rewardVideoAd);
    }
}
