/* Stand-in for EasyPay's payment callback. */
package com.xgr.easypay.callback;

public interface IPayCallback {
    void success();

    void failed(int errorCode, String errorInfo);

    void cancel();
}
