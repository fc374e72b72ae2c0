/* Stand-in for EasyPay's WeChat Pay way of paying: EasyPay.pay takes it as the way; it does nothing itself. */
package com.xgr.wechatpay.wxpay;

public class WXPay {
    private static final WXPay instance = new WXPay();

    public static WXPay getInstance() {
        return instance;
    }
}
