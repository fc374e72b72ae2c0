package com.zaltarex.poker;

import android.app.Activity;
import android.util.Log;

import com.xgr.alipay.alipay.AliPay;
import com.xgr.alipay.alipay.AlipayInfoImpli;
import com.xgr.easypay.EasyPay;
import com.xgr.easypay.callback.IPayCallback;
import com.xgr.wechatpay.wxpay.WXPay;
import com.xgr.wechatpay.wxpay.WXPayInfoImpli;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.json.JSONObject;

public class AppExport2 {
    private static final String TAG = "AppPay";

    static void appPay(EgretNativeAndroid nativeAndroid, final Activity activity, String type, String data) {
        try {
            JSONObject msgInfo = new JSONObject(data);

            switch (type.toLowerCase()) {
                case "alipay":
                    AliPay aliPay = new AliPay();

                    AlipayInfoImpli alipayInfoImpli = new AlipayInfoImpli();
                    alipayInfoImpli.setOrderInfo(msgInfo.getString("orderInfo"));

                    EasyPay.pay(aliPay, activity, alipayInfoImpli, new IPayCallback() {

                        @Override
                        public void success() {
                            Log.d(TAG, "支付成功");
                            nativeAndroid.callExternalInterface("onAppPayResult", "onComplete");
                        }

                        @Override
                        public void failed(int errorCode, String errorInfo) {
                            Log.d(TAG, "支付失败" + errorCode + ":" + errorInfo);
                            nativeAndroid.callExternalInterface("onAppPayResult", "onError");
                        }

                        @Override
                        public void cancel() {
                            Log.d(TAG, "支付取消");
                            nativeAndroid.callExternalInterface("onAppPayResult", "onCancel");
                        }

                    });

                    break;
                case "wxpay":
                    WXPay wXPay = WXPay.getInstance();

                    WXPayInfoImpli wXPayInfoImpli = new WXPayInfoImpli();
                    wXPayInfoImpli.setTimestamp(msgInfo.getString("timeStamp"));
                    wXPayInfoImpli.setSign(msgInfo.getString("sign"));
                    wXPayInfoImpli.setPrepayId(msgInfo.getString("prepayId"));
                    wXPayInfoImpli.setPartnerid(msgInfo.getString("partnerId"));
                    wXPayInfoImpli.setAppid(msgInfo.getString("appId"));
                    wXPayInfoImpli.setNonceStr(msgInfo.getString("nonceStr"));
                    wXPayInfoImpli.setPackageValue(msgInfo.getString("packageValue"));

                    EasyPay.pay(wXPay, activity, wXPayInfoImpli, new IPayCallback() {

                        @Override
                        public void success() {
                            Log.d(TAG, "支付成功");
                            nativeAndroid.callExternalInterface("onAppPayResult", "onComplete");
                        }

                        @Override
                        public void failed(int errorCode, String errorInfo) {
                            Log.d(TAG, "支付失败" + errorCode + ":" + errorInfo);
                            nativeAndroid.callExternalInterface("onAppPayResult", "onError");
                        }

                        @Override
                        public void cancel() {
                            Log.d(TAG, "支付取消");
                            nativeAndroid.callExternalInterface("onAppPayResult", "onCancel");
                        }

                    });

                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();

            nativeAndroid.callExternalInterface("onAppPayResult", "onError");
        }
    }
}
