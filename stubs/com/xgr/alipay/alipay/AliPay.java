/* Stand-in for EasyPay's Alipay way of paying: EasyPay.pay takes it as the way; it does nothing itself. */
package com.xgr.alipay.alipay;

public class AliPay {
}
