/*
 * Receives WeChat Pay callbacks. onCreate and onNewIntent pass the incoming intent to the IWXAPI,
 * which then calls onResp or onReq on this activity. onResp turns a pay response's error code into
 * an "onAppPayResult" event (onComplete, onCancel or onError) on the shared EventBridge sink, then
 * closes the activity.
 */
package com.zaltarex.poker.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import app.poker.core.EventBridge;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler
{
    /**
     * Set in onCreate, which Android runs before any onNewIntent, so onNewIntent can use it
     * directly.
     */
    public IWXAPI wxApi;

    @Override
    public void onResp(BaseResp resp)
    {
        // Responses of any other type return early, and the activity stays open.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX)
        {
            return;
        }

        // Auth denial, unsupported and every unlisted code all map to onError; only ERR_OK gives
        // onComplete, and only a user cancel gives onCancel.
        switch (resp.errCode)
        {
            case BaseResp.ErrCode.ERR_OK: {// 支付成功
                EventBridge.Holder.INSTANCE.eventSink.send("onAppPayResult", "onComplete");
                break;
            }
            case BaseResp.ErrCode.ERR_AUTH_DENIED: // 认证被否决
            case BaseResp.ErrCode.ERR_UNSUPPORT: // 不支持错误
                EventBridge.Holder.INSTANCE.eventSink.send("onAppPayResult", "onError");
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL: // 支付取消
                EventBridge.Holder.INSTANCE.eventSink.send("onAppPayResult", "onCancel");
                break;
            default: // 其他错误
                EventBridge.Holder.INSTANCE.eventSink.send("onAppPayResult", "onError");
                break;
        }
        // Reached for every pay response, after its event has been sent.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        // setIntent makes later getIntent calls return the newest callback intent instead of the
        // one that created the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req)
    {
        // Incoming requests get no handling, and the returned type is discarded.
        req.getType();
    }
}
