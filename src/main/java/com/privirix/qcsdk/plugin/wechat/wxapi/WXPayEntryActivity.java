/*
 * Receives WeChat's payment response. The WeChat API parses the intent that launched or relaunched
 * this activity and calls onResp, which maps the error code to a toast and a status flag, passes
 * that flag as JSON to WechatDelegate, and then closes the activity.
 */
package com.privirix.qcsdk.plugin.wechat.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.privirix.qcsdk.plugin.wechat.WechatDelegate;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONObject;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    private static final String TAG = "WXPayEntryActivity";

    private IWXAPI api;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No app ID is given here; this instance only parses incoming intents.
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // setIntent keeps getIntent() pointing at the newest intent when the activity is reused.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
        Log.d(TAG, "onReq.");
    }

    @Override
    public void onResp(BaseResp baseResp) {
        int messageId;
        boolean ok = true;

        // Only ERR_OK counts as success; user cancel and every other code both give ok = false and
        // differ only in the toast shown.
        switch (baseResp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                messageId = getResources().getIdentifier("qc_errcode_pay_ok", "string", getPackageName());
                ok = true;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                messageId = getResources().getIdentifier("qc_errcode_pay_cancel", "string", getPackageName());
                ok = false;
                break;
            default:
                messageId = getResources().getIdentifier("qc_errcode_pay_fail", "string", getPackageName());
                ok = false;
                break;
        }

        Log.d(TAG, "onResp: ok = " + ok + ", errCode = " + baseResp.errCode + ", errStr = " + baseResp.errStr);

        Toast.makeText(this, messageId, Toast.LENGTH_LONG).show();

        // call back
        try {
            JSONObject jsonItem = new JSONObject();
            // The callback receives {"status":"1"} for success and {"status":"0"} otherwise, so a
            // cancel and a failure look the same to the game.
            jsonItem.put("status", ok ? "1" : "0");
            // getInstance() creates the delegate if none exists yet; in that case no callback is
            // stored and nothing is forwarded.
            WechatDelegate.getInstance().onPayResult(jsonItem.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The activity closes after every response, whatever the outcome.
        finish();
    }
}
