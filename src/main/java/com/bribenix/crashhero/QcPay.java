/*
 * Payment channel backed by the QCPlatform SDK. It handles login, logout, the user center and
 * permission results. init registers a callback that turns SDK login and logout events into
 * SDKManager calls. Products, payment results and activity results have empty bodies, and
 * compareOrderId always returns false.
 */
package com.bribenix.crashhero;

import android.content.Intent;

import com.privirix.qcsdk.QCPlatform;
import com.privirix.qcsdk.callback.QCSDKCallback;

import org.json.JSONException;
import org.json.JSONObject;

public class QcPay extends PaySdk {

    /**
     * Set right after initSDK returns; the base inited field is left false.
     */
    boolean mInited = false;

    public QcPay() {}

    @Override
    public void init(MainActivity activity, int channelId) {
        super.init(activity, channelId);

        QCSDKCallback callback = new QCSDKCallback() {
            @Override
            public void loginCallback(String object) {
                try {
                    JSONObject jsonObject = new JSONObject(object);
                    // The userId from the login JSON is forwarded as the login token; a missing
                    // key goes to sendException.
                    String token = jsonObject.getString("userId");

                    // 登陆成功
                    SDKManager.Instance().loginSuccess(token);
                } catch (JSONException e) {
                    e.printStackTrace();
                    UnityMsg.Instance().sendException(e.toString());
                }
            }

            @Override
            public void bindAccountCallback(String object) {
            }

            @Override
            public void logoutCallback(String object) {
                SDKManager.Instance().logoutSuccess();
            }

            @Override
            public void payCallback(String object) {

            }

            @Override
            public void realNameCallback(String object) {

            }
        };

        QCPlatform.initSDK(mainAct, callback);
        mInited = true;
    }

    @Override
    public Boolean inited() {
        return mInited;
    }

    @Override
    public void login(String paras) {
        QCPlatform.getInstance().login(0);
    }

    @Override
    public void logout(String paras) {
        QCPlatform.getInstance().logout();
    }

    @Override
    public void showUserInfo(String paras) {
        QCPlatform.getInstance().showUserCenter();
    }

    @Override
    public void requestPermissionResult(int requestCode, String permissions[], int[] grantResults)
    {
        // Permission results are passed on to the QC SDK.
        QCPlatform.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void activityResult(int requestcode, int resultcode, Intent data) {

    }

    @Override
    public boolean compareOrderId(String productInfo, String paras) {
        // Order matching is not supported, so no order ever compares equal.
        return false;
    }

    @Override
    public void destroy() {}

    @Override
    public void getProductInfos(final JSONObject paras) {}
}
