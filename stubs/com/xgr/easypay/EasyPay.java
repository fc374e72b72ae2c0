/*
 * Stand-in for the EasyPay payment SDK; billing is not rebuilt here. No payment is made: every payment
 * answers unpaid (failed), unless a test's own call to answerNext sets another answer.
 */
package com.xgr.easypay;

import android.app.Activity;

import com.xgr.easypay.callback.IPayCallback;

public class EasyPay {
    public static final int UNPAID = 0;
    public static final int PAID = 1;
    public static final int CANCELLED = 2;

    private static int answer = UNPAID;

    /** For tests only: how the next payment answers. */
    public static void answerNext(int nextAnswer) {
        answer = nextAnswer;
    }

    public static void pay(Object payWay, Activity activity, Object payInfo, IPayCallback callback) {
        int thisAnswer = answer;
        answer = UNPAID;
        if (thisAnswer == PAID) {
            callback.success();
        } else if (thisAnswer == CANCELLED) {
            callback.cancel();
        } else {
            callback.failed(-1, "unpaid");
        }
    }
}
