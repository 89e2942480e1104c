/*
 * Unity-facing activity: most public methods take a JSON string from Unity, parse it and forward
 * it to the SDKManager singleton. onDestroy, onActivityResult and onRequestPermissionsResult are
 * also passed on so the active pay SDK sees them. Parse failures are printed and sent through
 * UnityMsg.sendException instead of being thrown. showDialog builds an AlertDialog on the UI
 * thread whose buttons send named messages back to Unity.
 */
package com.bribenix.crashhero;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.unity3d.player.UnityPlayerActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SDKManager.Instance().destroy(this);
    }

    // proxy for unity to get nation
    public String getNation() {
        // Country code of the default locale, such as "US"; it is empty when the locale has no
        // country.
        return Locale.getDefault().getCountry();
    }

    // proxy for unity to init sdk
    public void init(String paras) {
        try {
            JSONObject object = new JSONObject(paras);
            int channelId = object.getInt("channel_id");
            SDKManager.Instance().init(channelId, this);
        } catch (JSONException e) {
            e.printStackTrace();
            UnityMsg.Instance().sendException(e.toString());
        }
    }

    // proxy for sdk
    protected void onActivityResult(int requestcode, int resultcode, Intent data) {
        // Every activity result goes to the SDK manager, including GooglePay's purchase result
        // under PayRequestCode.
        SDKManager.Instance().activityResult(requestcode, resultcode, data);
    }

    // proxy for unity to get products
    public void getProductInfos(String productInfo) {
        try {
            JSONObject object = new JSONObject(productInfo);
            SDKManager.Instance().getProductInfos(object);
        } catch (JSONException e) {
            e.printStackTrace();
            UnityMsg.Instance().sendException(e.toString());
        }
    }

    // proxy for unity to pay
    public void pay(String payInfo) {
        try {
            JSONObject object = new JSONObject(payInfo);
            SDKManager.Instance().pay(object);
        } catch (JSONException e) {
            e.printStackTrace();
            UnityMsg.Instance().sendException(e.toString());
        }
    }

    // proxy for unity to check order records
    public void checkRecords(String paras){
        try {
            JSONObject object =  new JSONObject(paras);
            // Needs uid; the reply "checkedRecords" wraps the returned map under "records".
            HashMap<String, ArrayList<String> > orderRecords = SDKManager.Instance().getOrderRecords(object.getLong("uid"));
            Map<String, Object> records = new HashMap<String, Object>();
            records.put("records", orderRecords);
            UnityMsg.Instance().sendMsg(records, "checkedRecords");
        } catch (JSONException e) {
            e.printStackTrace();
            UnityMsg.Instance().sendException(e.toString());
        }
    }

    // proxy for unity to delete order records
    public void deleteRecords(String paras) {
        try {
            JSONObject object =  new JSONObject(paras);
            // Needs both uid and order_id; no reply message is sent.
            SDKManager.Instance().deleteRecords(object.getLong("uid"), object.getString("order_id"));
        }  catch (JSONException e) {
            e.printStackTrace();
            UnityMsg.Instance().sendException(e.toString());
        }
    }

    // proxy for unity to login
    public void login(String paras) {
        // The raw string is forwarded without parsing.
        SDKManager.Instance().login(paras);
    }

    // proxy for unity to logout
    public void logout(String paras) {
        SDKManager.Instance().logout(paras);
    }

    // proxy for unity to show info
    public void showUserInfo(String paras)
    {
        SDKManager.Instance().showUserInfo(paras);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        SDKManager.Instance().requestPermissionResult(requestCode, permissions, grantResults);
    }

    // proxy for unity to show dialog
    public void showDialog(final String paras) {
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                try
                {
                    JSONObject object = new JSONObject(paras);
                    String title = object.has("title") ? object.getString("title") : "";
                    String sure_label = object.has("sure_label") ? object.getString("sure_label") : "sure";
                    String cancel_label = object.has("cancel_label") ? object.getString("cancel_label") : "cancel";
                    String sure_callback = object.has("sure_callback") ? object.getString("sure_callback") : "";
                    String cancel_callback = object.has("cancel_callback") ? object.getString("cancel_callback") : "";
                    String msg = object.has("msg") ? object.getString("msg") : "";

                    // One listener serves both buttons and dispatches on which, sending an empty
                    // map to the chosen callback.
                    DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_NEGATIVE:
                                    if(!"".equals(cancel_callback)) {
                                        UnityMsg.Instance().sendMsg(new HashMap<String, Object>(), cancel_callback);
                                    }
                                    break;

                                case DialogInterface.BUTTON_POSITIVE:
                                    if(!"".equals(sure_callback)){
                                        UnityMsg.Instance().sendMsg(new HashMap<String, Object>(), sure_callback);
                                    }
                                    break;
                            }
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setTitle(title);
                    builder.setNegativeButton(cancel_label, onClickListener);
                    builder.setPositiveButton(sure_label, onClickListener);
                    builder.setMessage(msg).create().show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    UnityMsg.Instance().sendException(e.toString());
                }
            }
        });
    }

}
