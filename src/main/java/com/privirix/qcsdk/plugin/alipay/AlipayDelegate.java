/*
 * Makes an Alipay payment in two stages. First, a background thread posts the order parameters to
 * the SDK's order endpoint. If the server answers code 0, a second thread passes the returned
 * order string to PayTask.payV2. The result map comes back as a message to a Handler built in the
 * constructor. The Handler turns resultStatus into a toast and a JSON {"status": "1" or "0"} for
 * the callback stored by pay. Both the instance and that callback field are shared, so the result
 * of a payment goes to whichever callback the latest pay call stored.
 */
package com.privirix.qcsdk.plugin.alipay;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.privirix.qcsdk.SdkConst;
import com.privirix.qcsdk.callback.AsyncCallback;
import com.privirix.qcsdk.util.HttpUtil;
import com.privirix.qcsdk.util.QCSdkToolkit;
import com.privirix.qcsdk.util.ResUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AlipayDelegate {
    private static final String TAG = "AlipayDelegate";

    private final String RESULT_OK = "9000";     // 支付成功
    private final String RESULT_CONFIRM = "8000";// 支付后确认中
    private final String RESULT_CANCEL = "6001"; // 支付取消
    private final String RESULT_BUSY = "4000";   // 系统异常

    private static AlipayDelegate _instance = null;

    private Handler mHandler = null;

    private AsyncCallback<String> mCallback = null;

    private AlipayDelegate() {
        // A Handler made without a Looper argument binds to the Looper of the thread that builds
        // it. The first getInstance call must therefore come from a thread that has a Looper, such
        // as the main thread.
        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // The array holds the result map and the sku. Only the map is read, and a
                    // message of any other length is ignored.
                    Object[] argv = (Object[])msg.obj;
                    if (argv.length != 2) {
                        return false;
                    }

                    @SuppressWarnings("unchecked")
                    Map<String, String> map = (Map<String, String>)argv[0];
                    String resultStatus = map.get("resultStatus");

                    JSONObject result = new JSONObject();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, RESULT_OK)) {
                        QCSdkToolkit.showLocalizedMessage("qc_errcode_pay_ok");
                        result.put("status", "1");
                    } else {
                        // 判断resultStatus 为非"9000"则代表可能支付失败
                        // "8000"代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
                        if (TextUtils.equals(resultStatus, RESULT_CANCEL)) {
                            QCSdkToolkit.showLocalizedMessage("qc_errcode_pay_cancel");
                        } else {
                            if (TextUtils.equals(resultStatus, RESULT_CONFIRM)) {
                                QCSdkToolkit.showLocalizedMessage("qc_errcode_pay_confirm");
                            } else if (TextUtils.equals(resultStatus, RESULT_BUSY)) {
                                QCSdkToolkit.showLocalizedMessage("qc_errcode_sys_busy");
                            } else {
                                QCSdkToolkit.showLocalizedMessage("qc_errcode_pay_fail");
                            }
                        }
                        // Every status except 9000 reports "0", including 8000 (awaiting
                        // confirmation). The status field cannot tell a pending payment from a
                        // failed one.
                        result.put("status", "0");
                    }

                    if (mCallback != null) {
                        mCallback.execute(result.toString());
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }

                // Returning false lets the Handler also run its own handleMessage, which does
                // nothing for a plain Handler.
                return false;
            }
        });
    }

    /**
     * The instance is created on the first call and kept for the life of the process.
     */
    public static AlipayDelegate getInstance() {
        if (_instance == null) {
            _instance = new AlipayDelegate();
        }
        return _instance;
    }

    public void pay(JSONObject orderParams, AsyncCallback<String> callback) {
        Log.d(TAG, "pay parmas = " + orderParams.toString());
        if(mHandler == null) {
            Log.w(TAG, "mHander is null.");
            return;
        }
        mCallback = callback;

        try {
            // A missing productId, or any missing required field read with get, throws
            // JSONException before any thread starts. The optional fields extra, serverId and
            // currency are sent only when present. The keys are renamed for the server, e.g.
            // roleId becomes rid and gameOrderId becomes trade_no.
            final String sku = orderParams.getString("productId");

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("game_id", orderParams.get("gameId"));
            params.put("account", orderParams.get("account"));
            params.put("rid", orderParams.get("roleId"));
            params.put("product_id", orderParams.get("productId"));
            params.put("product_desc", orderParams.get("productDesc"));
            params.put("price", orderParams.get("price"));
            params.put("trade_no", orderParams.get("gameOrderId"));
            params.put("notify_url", orderParams.get("notifyUrl"));
            if (orderParams.has("extra")) {
                params.put("extra", orderParams.get("extra"));
            }
            if (orderParams.has("serverId")) {
                params.put("server_id", orderParams.get("serverId"));
            }
            if (orderParams.has("currency")) {
                params.put("currency", orderParams.get("currency"));
            }
            // The parameters are turned into a string by generateUrlParams and posted as the
            // request body, off the calling thread.
            final String urlParams = QCSdkToolkit.generateUrlParams(params);
            Thread httpThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    String result = HttpUtil.httpPost(SdkConst.ALIPAY_ORDER_URL, urlParams);
                    Log.i(TAG, "下单返回结果：" + result);
                    try {
                        // A response that does not parse as JSON, or has no integer "code", falls
                        // into the catches, which show the preorder failure. The callback is never
                        // called on these paths.
                        JSONObject retJson = new JSONObject(result);
                        int retCode = retJson.getInt("code");
                        if (retCode == 0) {
                            Log.d(TAG, "下单成功");
                            // getString also accepts a nested object by returning its text, which
                            // is then parsed again, so "data" may arrive either as an object or as
                            // an encoded string.
                            JSONObject dataJson = new JSONObject(retJson.getString("data"));
                            final String payParam = dataJson.getString("order");

                            Runnable payRunnable = new Runnable() {
                                @Override
                                public void run() {
                                    // PayTask is built on the activity currently tracked by
                                    // QCSdkToolkit. payV2 blocks until the payment flow returns,
                                    // which is why it runs on its own thread.
                                    PayTask alipay = new PayTask(QCSdkToolkit.sCurrentActivity);
                                    Map<String, String> result = alipay.payV2(payParam, true);
                                    Log.d(TAG, "pay result = " + result.toString());
                                    Message msg = new Message();
                                    msg.obj = new Object[] {result, sku};
                                    // The result goes back to the Handler's thread, where the
                                    // status is read and the callback is run.
                                    mHandler.sendMessage(msg);
                                }
                            };
                            Thread payThread = new Thread(payRunnable);
                            payThread.start();
                        } else {
                            Log.w(TAG, "下单失败");
                            // A nonzero code is appended to the localized prefix, e.g. code 5
                            // shows the prefix followed by "5".
                            if (retJson.has("code")) {
                                QCSdkToolkit.showMessage(ResUtil.getString(QCSdkToolkit.sCurrentActivity, "qc_errcode_preorder_fail2") + retJson.getInt("code"));
                            } else {
                                QCSdkToolkit.showLocalizedMessage("qc_errcode_preorder_fail");
                            }
                        }
                    }
                    catch (JSONException e) {
                        Log.e(TAG, "JSONException");
                        e.printStackTrace();
                        QCSdkToolkit.showLocalizedMessage("qc_errcode_preorder_fail");
                    }
                    catch (Exception e) {
                        Log.e(TAG, "Exception");
                        e.printStackTrace();
                        QCSdkToolkit.showLocalizedMessage("qc_errcode_preorder_fail");
                    }
                }
            });
            httpThread.start();
        }
        catch (JSONException e) {
            Log.w(TAG, "JSONException");
            e.printStackTrace();
            QCSdkToolkit.showLocalizedMessage("qc_errcode_preorder_fail");
        }
        catch (Exception e){
            e.printStackTrace();
            QCSdkToolkit.showLocalizedMessage("qc_errcode_preorder_fail");
        }
    }
}
