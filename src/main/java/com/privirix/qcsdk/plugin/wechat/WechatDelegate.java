/*
 * Starts WeChat app payments for the game. A lazily created single instance registers the WeChat
 * API with the app ID read from the manifest. pay() turns the game's order JSON into form
 * parameters, posts them to the order server on a background thread, and hands the returned prepay
 * fields to WeChat. WeChat's answer reaches WXPayEntryActivity, which calls onPayResult(), and
 * that forwards the outcome to the callback saved by the most recent pay() call, so pay() must
 * have run first for anyone to be notified.
 */
package com.privirix.qcsdk.plugin.wechat;

import android.content.Context;
import android.util.Log;

import com.privirix.qcsdk.SdkConst;
import com.privirix.qcsdk.callback.AsyncCallback;
import com.privirix.qcsdk.util.HttpUtil;
import com.privirix.qcsdk.util.QCSdkToolkit;
import com.privirix.qcsdk.util.ResUtil;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class WechatDelegate {

    private static final String TAG = "WechatDelegate";
    /**
     * Created on the first getInstance() call; the constructor reads
     * QCSdkToolkit.sCurrentActivity, so that must already be set by then.
     */
    private static WechatDelegate _instance = null;

    private IWXAPI mApi;
    /**
     * Callback of the most recent pay() call; each new call overwrites it, and onPayResult() reads
     * it.
     */
    private AsyncCallback<String> mCallback;

    public static WechatDelegate getInstance() {
        if (_instance == null) {
            _instance = new WechatDelegate();
        }
        return _instance;
    }

    private WechatDelegate() {
        // The application context is used so the WeChat API object does not keep the current
        // activity alive.
        Context context = QCSdkToolkit.sCurrentActivity.getApplicationContext();
        String appId = QCSdkToolkit.getManifestData("WechatAppID");
        mApi = WXAPIFactory.createWXAPI(context, appId, true);
        boolean retWX = mApi.registerApp(appId);
        Log.d(TAG, "Wechat sdk init result : " + retWX + ", appID =" + appId);
    }


    public void pay(JSONObject jsonParams, final AsyncCallback<String> callback) {
        Log.d(TAG, "pay jsonParams = " + jsonParams.toString());

        // When WeChat is missing, the callback is not stored, so the caller is never called back
        // for this attempt.
        if (!mApi.isWXAppInstalled()) {
            QCSdkToolkit.showLocalizedMessage("qc_wechat_not_install");
            return;
        }

        // Stored before the network request starts because the result arrives later through
        // WXPayEntryActivity.
        mCallback = callback;

        try {
            HashMap<String, Object> paramMap = new HashMap<>();
            // JSONObject.get throws when a key is absent, so a missing required field jumps to the
            // outer catch, shows the preorder failure message and starts no request.
            paramMap.put("game_id", jsonParams.get("gameId"));
            paramMap.put("account", jsonParams.get("account"));
            paramMap.put("rid", jsonParams.get("roleId"));
            paramMap.put("product_id", jsonParams.get("productId"));
            paramMap.put("product_desc", jsonParams.get("productDesc"));
            paramMap.put("price", jsonParams.get("price"));
            paramMap.put("trade_no", jsonParams.get("gameOrderId"));
            paramMap.put("notify_url", jsonParams.get("notifyUrl"));

            // Optional fields are sent only when the game supplied them.
            if (jsonParams.has("extra"))
                paramMap.put("extra", jsonParams.get("extra"));

            if (jsonParams.has("serverId")) {
                paramMap.put("server_id", jsonParams.get("serverId"));
            }
            if (jsonParams.has("currency")) {
                paramMap.put("currency", jsonParams.get("currency"));
            }

            final String urlParams = QCSdkToolkit.generateUrlParams(paramMap);
            // The blocking HTTP call runs on its own thread so the UI thread is not held while
            // waiting for the order server.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    String retStr = HttpUtil.httpPost(SdkConst.WXPAY_ORDER_URL, urlParams);
                    Log.i(TAG, "下单返回结果：" + retStr);
                    try {
                        // httpPost returns null on a non-200 reply or error, and parsing that
                        // fails into one of the catch blocks below, which show the preorder
                        // failure message.
                        JSONObject jsonRet = new JSONObject(retStr);
                        if (jsonRet.getInt("code") == 0) {
                            Log.d(TAG, "下单成功");
                            // The data field is read as a string and parsed again, which works
                            // whether the server sent nested JSON or JSON text.
                            JSONObject jData = new JSONObject(jsonRet.getString("data"));
                            PayReq req = new PayReq();
                            req.appId = jData.getString("appid");
                            req.partnerId = jData.getString("partnerid");
                            req.prepayId = jData.getString("prepayid");
                            req.nonceStr = jData.getString("noncestr");
                            req.timeStamp = jData.getString("timestamp");
                            req.packageValue = jData.getString("package");
                            req.sign = jData.getString("sign");
                            // sendReq hands the signed prepay request to WeChat; the payment
                            // outcome comes back later through WXPayEntryActivity, not here.
                            boolean retSend = mApi.sendReq(req);
                            Log.d(TAG, "Wechat sendReq ret :" + retSend);
                        } else {
                            Log.w(TAG, "下单失败");
                            if (jsonRet.has("code")) {
                                // The localized text gets the server's code appended, so code 3
                                // shows the message followed by 3.
                                String message = ResUtil.getString(QCSdkToolkit.sCurrentActivity, "qc_errcode_preorder_fail2") + jsonRet.getInt("code");
                                QCSdkToolkit.showMessage(message);
                            } else {
                                QCSdkToolkit.showLocalizedMessage("qc_errcode_preorder_fail");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        QCSdkToolkit.showLocalizedMessage("qc_errcode_preorder_fail");
                    } catch (Exception e) {
                        e.printStackTrace();
                        QCSdkToolkit.showLocalizedMessage("qc_errcode_preorder_fail");
                    }
                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
            QCSdkToolkit.showLocalizedMessage("qc_errcode_preorder_fail");
        }
    }

    public void onPayResult(final String params) {
        // A local copy is used so the null check and the call see the same callback; if pay()
        // never stored one, the result is dropped.
        final AsyncCallback<String> callback = mCallback;
        if (callback != null) {
            callback.execute(params);
        }
    }
}
