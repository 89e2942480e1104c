/*
 * Bridges the Unity game to a payment SDK and the ad SDK, and keeps a per-user file of completed
 * orders. The shared instance is set up by init, which picks the payment SDK by channel and fixes
 * the record path. Most calls are forwarded to that SDK, and SDK outcomes go back to Unity through
 * UnityMsg. Each order is written to a JSON file keyed by channel when payment succeeds and
 * removed through deleteRecords, so init must run before any record or forwarding call.
 */
package com.bribenix.crashhero;

import android.content.Intent;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdSdk;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SDKManager {
    private static SDKManager sInstance;
    private PaySdk mPaySdk;
    /**
     * Path prefix for order files; the user id is appended, so user 42 maps to
     * ".../files/order_records.42".
     */
    String OrderRecordFp;
    /**
     * Lazily creates the single shared instance on first call.
     */
    public static SDKManager Instance() {
        if(sInstance == null ) {
            sInstance = new SDKManager();
        }
        return sInstance;
    }

    public void init(int channelId, MainActivity activity){
        OrderRecordFp = activity.getApplicationContext().getFilesDir() + File.separator + "order_records.";
        // Channel 5 selects QcPay; every other channel id, including zero and negatives, selects
        // GooglePay.
        if (channelId != 5)
            mPaySdk = new GooglePay();
        else
            mPaySdk = new QcPay();
        mPaySdk.init(activity, channelId);
        // The ad SDK is set up after the payment SDK, using the application context rather than
        // the activity.
        TTAdConfig config = new TTAdConfig.Builder()
                .appId("YOUR_APP_ID")
                .useTextureView(false)
                .appName("crashhero")
                .titleBarTheme(1)
                .allowShowNotify(true)
                .allowShowPageWhenScreenLock(true)
                .debug(true)
                .directDownloadNetworkType(4, 3)
                .supportMultiProcess(false)
                .build();
        TTAdSdk.init(activity.getApplicationContext(), config);
    }

    public void getProductInfos(JSONObject products){
        if (mPaySdk != null && mPaySdk.inited())
            mPaySdk.getProductInfos(products);
    }
    /**
     * Without a ready SDK, Unity still gets a payFailed reply, with an empty order id and code -1.
     */
    public void pay(JSONObject productInfo) {
        if (mPaySdk != null && mPaySdk.inited())
            mPaySdk.pay(productInfo);
        else
            payFailed("", -1, "sdk not inited yet");
    }
    public void paySuccessed(String orderId, int commodity_id, long user_id) {
        HashMap<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("order_id", orderId);
        resMap.put("uid", user_id);
        resMap.put("commodity_id", commodity_id);

        // The order is stored on disk before Unity is told, so a success Unity hears about already
        // has a record.
        addOrderRecord(mPaySdk.channelId, orderId, commodity_id, user_id);
        UnityMsg.Instance().sendMsg(resMap, "paySuccessed");
    }
    public void loginSuccess(String userId) {
        HashMap<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("user_id", userId);
        UnityMsg.Instance().sendMsg(resMap, "loginSuccess");
    }
    public void logoutSuccess() {
        HashMap<String, Object> resMap = new HashMap<String, Object>();
        UnityMsg.Instance().sendMsg(resMap, "logoutSuccess");
    }
    public void payFailed(String orderId, int code, String msg) {
        HashMap<String, Object> resMap = new HashMap<String, Object>();
        resMap.put("order_id", orderId);
        resMap.put("code", code);
        resMap.put("reason", msg);
        UnityMsg.Instance().sendMsg(resMap, "payFailed");
    }


    /**
     * Overwrites the user's file with the whole map, serialized as one JSON object. Errors are
     * reported to Unity, not thrown.
     */
    void saveRecords(long user_id,HashMap<String, ArrayList<String>> recordMap){
        try {
            File file = new File(OrderRecordFp + String.valueOf(user_id));
            JSONObject jsonObject = new JSONObject(recordMap);
            if (file.exists()) {
                file.delete();
                file.createNewFile();
            }
            FileOutputStream stream = new FileOutputStream(file);
            OutputStreamWriter writer = new OutputStreamWriter(stream);
            writer.write(jsonObject.toString());
            writer.close();
        } catch (Exception e) {
            e.printStackTrace();
            UnityMsg.Instance().sendException(e.toString());
        }
    }
    /**
     * Loads the user's records, appends this order under its channel and saves the lot. Each
     * record is the serialized string of commodity_id and order_id. An identical string under the
     * same channel makes this a no-op. Example: channel 2 gives {"2":["{...order_id A1...}"]}.
     */
    public void addOrderRecord(int channelId, String orderId, int commodity_id, long user_id) {
        HashMap<String, Object> record = new HashMap<String, Object>();
        record.put("commodity_id", commodity_id);
        record.put("order_id", orderId);
        JSONObject jsonObject = new JSONObject(record);
        String sRecord = jsonObject.toString();

        try {
            HashMap<String, ArrayList<String>> recordMap = getOrderRecords(user_id);
            if (!recordMap.containsKey(String.valueOf(channelId)))
                recordMap.put(String.valueOf(channelId), new ArrayList<String>());
            if (recordMap.get(String.valueOf(channelId)).contains(sRecord))
                return;
            recordMap.get(String.valueOf(channelId)).add(sRecord);
            saveRecords(user_id, recordMap);
        } catch (Exception e) {
            e.printStackTrace();
            UnityMsg.Instance().sendException(e.toString());
        }
    }

    /**
     * Removes every record under the active SDK's channel that compareOrderId matches against key.
     * The file is rewritten only if that channel has an entry.
     */
    public void deleteRecords(Long user_id,String key) {
        HashMap<String, ArrayList<String>> recordMap = getOrderRecords(user_id);
        if (recordMap.containsKey(String.valueOf(mPaySdk.channelId))) {
            // Matches are gathered first and removed afterwards, since removing from a list while
            // a for-each loop walks it throws ConcurrentModificationException.
            ArrayList<String> missRecord = new ArrayList<String>();
            for (String record : recordMap.get(String.valueOf(mPaySdk.channelId))){
                if (mPaySdk.compareOrderId(record, key))
                    missRecord.add(record);
            }
            for (String record : missRecord)
                recordMap.get(String.valueOf(mPaySdk.channelId)).remove(record);
            saveRecords(user_id, recordMap);
        }
    }
    /**
     * Returns channel id to list of record strings. A missing file gives an empty map. On a read
     * or parse error the error is sent to Unity and the entries loaded so far are returned.
     */
    public HashMap<String, ArrayList<String>> getOrderRecords(long user_id) {
        HashMap<String, ArrayList<String>> records = new HashMap<String, ArrayList<String>>();
        File file = new File(OrderRecordFp + String.valueOf(user_id));

        try {
            if (!file.exists())
                return records;
            InputStream in = new FileInputStream(file);
            InputStreamReader streamReader = new InputStreamReader(in);
            BufferedReader bufferedReader = new BufferedReader(streamReader);
            String sSavedRecords = "";
            String line = "";
            // Lines are joined without separators, which is enough because the file holds a single
            // JSON object.
            while ((line = bufferedReader.readLine()) != null)
                sSavedRecords += line;
            in.close();
            // An empty file is read as an empty object rather than failing to parse.
            if (sSavedRecords.equals(""))
                sSavedRecords = "{}";
            JSONObject jsonObject = new JSONObject(sSavedRecords);
            Iterator<String> iterator = jsonObject.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                ArrayList<String> loadRecords = new ArrayList<String>();
                JSONArray jsonArray = jsonObject.getJSONArray(key);
                for (int i = 0; i < jsonArray.length(); i++)
                    loadRecords.add(jsonArray.getString(i));
                records.put(key, loadRecords);
            }
        } catch (Exception e) {
            e.printStackTrace();
            UnityMsg.Instance().sendException(e.toString());
        }
        return records;
    }

    public void destroy(MainActivity activity) {
        if (mPaySdk != null)
            mPaySdk.destroy();
    }

    public void activityResult(int requestCode, int resultCode, Intent data) {
        if (mPaySdk != null)
            mPaySdk.activityResult(requestCode, resultCode, data);
    }

    /**
     * These forwarding calls do not check mPaySdk, so init must have run first.
     */
    public void login(String userId) {
        mPaySdk.login(userId);
    }
    public void logout(String userId) {
        mPaySdk.logout(userId);

    }
    public void requestPermissionResult(int requestCode, String permissions[], int[] grantResults) {
        mPaySdk.requestPermissionResult(requestCode, permissions, grantResults);
    }

    public void showUserInfo(String userId) {
        mPaySdk.showUserInfo(userId);
    }
}
