/*
 * Base for payment channels: holds the activity, channel id, init flag and last pay request.
 * Subclasses call super.init and super.pay so that mainAct and payInfo are set before their own
 * work.
 */
package com.bribenix.crashhero;

import android.content.Intent;

import org.json.JSONObject;

public abstract class PaySdk {

    public MainActivity mainAct;
    public int channelId;
    /**
     * GooglePay sets and returns this flag; QcPay reports its own mInited instead.
     */
    public boolean inited = false;

    /**
     * Last request given to pay; GooglePay.activityResult reads commodity_id and uid from it.
     */
    public JSONObject payInfo;

    public void init(MainActivity activity, int channelId)
    {
        this.channelId = channelId;
        this.mainAct = activity;
    }

    public void pay(JSONObject paras) {
        this.payInfo = paras;
    }

    public abstract void destroy();
    public abstract Boolean inited();
    public abstract void getProductInfos(final JSONObject paras);
    public abstract void login(String paras);
    public abstract void logout(String paras);
    public abstract void showUserInfo(String paras);
    public abstract void requestPermissionResult(int requestCode, String permissions[], int[] grantResults);
    public abstract void activityResult(int requestcode, int resultcode, Intent data);
    public abstract boolean compareOrderId(String productInfo, String paras);
}
