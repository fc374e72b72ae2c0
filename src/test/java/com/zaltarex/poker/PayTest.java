/*
 * Tests the Alipay and WeChat pay calls and the WeChat pay callback screen. answersTo sends a pay
 * call four times, queuing EasyPay outcomes in between. The callback tests send a WeChat-shaped
 * message that starts WXPayEntryActivity. Both kinds of test check what the game receives on
 * onAppPayResult.
 */
package com.zaltarex.poker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.xgr.easypay.EasyPay;
import com.zaltarex.poker.wxapi.WXPayEntryActivity;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
    private final EgretNativeAndroid engine = GameScreenTest.startGame(null).get().nativeAndroid;

    /** A bad order while a payment would succeed, then paid, the unpaid default and cancelled. */
    private List<String> answersTo(String payCall, String order) {
        // PAID is queued before the bad order, which answers onError without using it, so the
        // first valid order is the paid one.
        EasyPay.answerNext(EasyPay.PAID);
        engine.callInterface(payCall, "{}");
        engine.callInterface(payCall, order);
        // Nothing is queued now, so the default outcome answers onError.
        engine.callInterface(payCall, order);
        EasyPay.answerNext(EasyPay.CANCELLED);
        engine.callInterface(payCall, order);
        return engine.sent("onAppPayResult");
    }

    @Test
    public void alipayAnswersThePaymentOutcome() {
        assertEquals(Arrays.asList("onError", "onComplete", "onError", "onCancel"),
                answersTo("appAlipay", "{\"orderInfo\":\"app_id=1&sign=x\"}"));
    }

    @Test
    public void wxpayAnswersThePaymentOutcome() {
        assertEquals(Arrays.asList("onError", "onComplete", "onError", "onCancel"),
                answersTo("appWxpay", "{\"timeStamp\":\"1700000000\",\"sign\":\"s\",\"prepayId\":\"wx1\",\"partnerId\":\"p\","
                        + "\"appId\":\"a\",\"nonceStr\":\"n\",\"packageValue\":\"Sign=WXPay\"}"));
    }

    private static WXPayEntryActivity deliverFromWeChat(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString("wx_token_key", "com.tencent.mm.openapi.token"); // WeChat marks what it sends with its token
        MMessageActV2.Args args = new MMessageActV2.Args();
        // The resolved activity must be WXPayEntryActivity, so this class name is an alias whose
        // targetActivity points to it.
        args.targetPkgName = "com.zaltarex.qp101";
        args.targetClassName = "com.zaltarex.qp101.wxapi.WXPayEntryActivity";
        args.bundle = bundle;
        // true means the message was sent as an activity start, which the next line picks up.
        assertTrue(MMessageActV2.send(RuntimeEnvironment.getApplication(), args));
        Intent intent = Wait.forStartedActivity();
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        assertEquals(WXPayEntryActivity.class.getName(), target.activityInfo.targetActivity);
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    @Test
    public void weChatPayCallbackForwardsTheOutcomeAndCloses() {
        // Only success and user cancel have their own answers; every other code here answers
        // onError.
        int[] codes = {BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL, BaseResp.ErrCode.ERR_AUTH_DENIED,
                BaseResp.ErrCode.ERR_UNSUPPORT, BaseResp.ErrCode.ERR_COMM};
        for (int code : codes) {
            PayResp resp = new PayResp();
            resp.errCode = code;
            assertTrue(deliverFromWeChat(resp).isFinishing());
        }
        assertEquals(Arrays.asList("onComplete", "onCancel", "onError", "onError", "onError"), engine.sent("onAppPayResult"));
    }

    @Test
    public void nonPaymentResponseIsIgnored() {
        // A login response leaves the screen open and sends no pay answer.
        assertFalse(deliverFromWeChat(new SendAuth.Resp()).isFinishing());
        assertEquals(Collections.emptyList(), engine.sent("onAppPayResult"));
    }
}
