/*
 * Connects to the Play Store in-app billing service through a bound ServiceConnection and uses it
 * to query item details, start purchases and consume purchases. init stores the activity through
 * the base class and then binds; when onServiceConnected fires, mService is set, inited becomes
 * true and owned items are consumed page by page. getProductInfos and pay make their billing calls
 * on the UI thread and report through UnityMsg or SDKManager. pay saves its request in payInfo so
 * that activityResult can report the commodity and uid when the purchase screen returns with
 * PayRequestCode. mService stays null until the binding completes.
 */
package com.bribenix.crashhero;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.util.ArrayList;
import java.util.Dictionary;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GooglePay extends PaySdk {

    /**
     * Billing service proxy: null until onServiceConnected runs, and set back to null when the
     * service disconnects.
     */
    IInAppBillingService mService;

    /**
     * Kept so destroy can unbind the same connection object that was bound.
     */
    ServiceConnection mServiceConn;

    /**
     * Passed to startIntentSenderForResult; activityResult handles only results that carry this
     * request code.
     */
    static int PayRequestCode = 1001;

    public GooglePay() {}

    @Override
    public void init(MainActivity activity, int channelId)
    {
        // super.init has to run first because initGooglePay binds through mainAct.
        super.init(activity, channelId);

        initGooglePay();
    }

    /**
     * Consumes each owned in-app purchase returned by getPurchases (API version 3) and follows the
     * continuation token recursively, so every page is handled; a null token asks for the first
     * page. A nonzero response code stops without consuming anything, and any exception, including
     * one on a later page, goes to Unity and ends the remaining work.
     */
    public void consumeHistory(String continuationToken)
    {
        try {
            Bundle ownedItems = mService.getPurchases(3, mainAct.getPackageName(), "inapp", continuationToken);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response == 0) {
                ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
                ArrayList<String>  purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                ArrayList<String>  signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                // Non-null only when more pages of owned items remain.
                String continuationTokenInner = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

                // The three lists are parallel and indexed together by i; of each purchase JSON
                // only purchaseToken is used.
                for (int i = 0; i < purchaseDataList.size(); ++i) {
                    String purchaseData = purchaseDataList.get(i);
                    String signature = signatureList.get(i);
                    String sku = ownedSkus.get(i);

                    JSONObject dataInfo = new JSONObject(purchaseData);
                    // Consuming the token makes the item purchasable again.
                    mService.consumePurchase(3, mainAct.getPackageName(), dataInfo.getString("purchaseToken"));
                }

                // Each further page adds one level of recursion.
                if (continuationTokenInner != null) {
                    consumeHistory(continuationTokenInner);
                }
            }
        }catch(Exception e) {
            UnityMsg.Instance().sendException(e.toString());
        }
    }

    /**
     * Binding is asynchronous, so mService and inited are set only in the callback, some time
     * after this method returns.
     */
    public void initGooglePay()
    {
        this.mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name,
                                           IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                inited = true;

                // Clears leftover owned items so they can be bought again.
                consumeHistory(null);
            }
        };

        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        // Restricting the intent to the Play Store package makes it an explicit service intent.
        serviceIntent.setPackage("com.android.vending");
        mainAct.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
    }

    /**
     * Keeps only digits and dots from a formatted price: "$1,234.99" becomes "1234.99", which
     * parses to 1234.99f. A comma used as the decimal separator is dropped, so "1,99 €" gives
     * 199.0f. A string with no digits leaves "", and Float.parseFloat throws
     * NumberFormatException.
     */
    float parsePrice(String value)
    {
        String digits = "";
        for(int i = 0; i < value.length(); ++i) {
            String cur = value.substring(i, i + 1);
            if ("0123456789.".contains(cur)) {
                digits += value.charAt(i);
            }
        }

        return Float.parseFloat(digits);
    }

    @Override
    public void getProductInfos(final JSONObject paras) {

        mainAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    String packageName =  mainAct.getPackageName();
                    ArrayList<String> skuList = new ArrayList<String> ();
                    JSONArray productIds = paras.getJSONArray("products");
                    for(int i = 0; i < productIds.length(); ++i) {
                        // SKUs are the decimal text of the ids (7 becomes "7"), so store product
                        // ids must be numeric strings.
                        skuList.add(String.valueOf(productIds.getInt(i)));
                    }

                    Bundle querySkus = new Bundle();
                    querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                    Bundle skuDetails = mService.getSkuDetails(3, packageName, "inapp", querySkus);

                    int response = skuDetails.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
                        Dictionary<String, Dictionary<String, Object>> products = new Hashtable<String, Dictionary<String, Object>>();
                        for (String thisResponse : responseList) {
                            JSONObject object = new JSONObject(thisResponse);

                            Dictionary<String, Object> product = new Hashtable<String, Object>();
                            product.put("id", object.getString("productId"));
                            product.put("price", parsePrice(object.getString("price"))); // unknown decimal and unit
                            product.put("local_price", object.getString("price_currency_code"));
                            product.put("title", object.getString("title"));
                            product.put("desc", object.getString("description"));
                            product.put("raw_price", object.getString("price"));
                            products.put(object.getString("productId"), product);

                            Log.d("unity", object.toString());
                        }

                        // This new local map, not the request argument, is what gets sent to
                        // Unity.
                        Map<String, Object> paras = new Hashtable<String, Object>();
                        paras.put("products", products);
                        UnityMsg.Instance().sendMsg(paras, "gotProducts");
                    }
                } catch(JSONException e) {
                    UnityMsg.Instance().sendException(e.toString());
                } catch(RemoteException e) {
                    UnityMsg.Instance().sendException(e.toString());
                }
            }
        });
    }

    @Override
    public void pay(final JSONObject paras) {
        super.pay(paras);
        final String packageName = mainAct.getPackageName();

        mainAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    ArrayList<String> skuList = new ArrayList<String>();
                    String sku = String.valueOf(paras.getInt("commodity_id"));
                    skuList.add(sku);
                    Bundle querySkus = new Bundle();
                    querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                    Bundle skuDetails = mService.getSkuDetails(3, packageName, "inapp", querySkus);

                    int response = skuDetails.getInt("RESPONSE_CODE");
                    if (response == 0) {
                        ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");

                        if (responseList.size() > 0) {
                            for (String thisResponse : responseList) {
                                JSONObject object = new JSONObject(thisResponse);
                                String productId = object.getString("productId");
                                String price = object.getString("price");

                                if (productId.equals(sku)) {
                                    // The price string goes in getBuyIntent's developer payload
                                    // argument.
                                    Bundle buyIntentBundle = mService.getBuyIntent(3, packageName, productId, "inapp", price);
                                    response = buyIntentBundle.getInt("RESPONSE_CODE");
                                    if (response == 0) {
                                        PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");

                                        mainAct.startIntentSenderForResult(pendingIntent.getIntentSender(),
                                                PayRequestCode, new Intent(),
                                                0, 0, 0);
                                    } else {
                                        SDKManager.Instance().payFailed("", response, "buy fail");
                                    }
                                } else {
                                    // Each returned entry whose productId differs from the
                                    // requested SKU makes its own payFailed call.
                                    SDKManager.Instance().payFailed("", response, "no such item");
                                    continue;
                                }
                            }
                        } else {
                            SDKManager.Instance().payFailed("", response, "no such item");
                        }

                    } else {
                        // Here response is the nonzero code from getSkuDetails.
                        SDKManager.Instance().payFailed("", response, "get item detail fail");
                    }
                }catch(Exception e) {
                    UnityMsg.Instance().sendException(e.toString());
                }
            }
        });
    }

    @Override
    public void destroy()
    {
        // Unbinds the connection that initGooglePay created.
        mainAct.unbindService(mServiceConn);
    }

    @Override
    public Boolean inited() {
        // Returns the base-class flag, which onServiceConnected sets.
        return this.inited;
    }

    /**
     * Login, logout, the user center and permission results do nothing for this channel.
     */
    @Override
    public void login(String paras) { }

    @Override
    public void logout(String paras) { }

    @Override
    public void showUserInfo(String paras) { }

    @Override
    public void requestPermissionResult(int requestCode, String permissions[], int[] grantResults){}

    @Override
    public void activityResult(int requestcode, int resultcode, Intent data)
    {
        if (requestcode == PayRequestCode) {
            String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
            String signs = data.getStringExtra("INAPP_DATA_SIGNATURE");
            Map<String, String> orderInfo = new HashMap<String, String>();
            orderInfo.put("data", purchaseData);
            orderInfo.put("signature", signs);

            JSONObject orderInfoObject = new JSONObject(orderInfo);
            if (resultcode == MainActivity.RESULT_OK) {
                try {
                    JSONObject dataInfo = new JSONObject(purchaseData);
                    // Success is reported before consumption, so a consume failure after it
                    // reaches only sendException.
                    SDKManager.Instance().paySuccessed(orderInfoObject.toString(), this.payInfo.getInt("commodity_id"),
                            this.payInfo.getLong("uid"));

                    // consume history
                    mService.consumePurchase(3, mainAct.getPackageName(), dataInfo.getString("purchaseToken"));
                }catch(Exception e) {
                    UnityMsg.Instance().sendException(e.toString());
                }
            } else {
                SDKManager.Instance().payFailed("", resultcode, "");
            }
        }
    }

    @Override
    public boolean compareOrderId(String productInfo, String paras) {
        try {
            JSONObject productInfoObject = new JSONObject(productInfo);
            productInfoObject = new JSONObject(productInfoObject.getString("order_id"));
            productInfoObject = new JSONObject(productInfoObject.getString("data"));

            JSONObject parasObject = new JSONObject(paras);
            parasObject = new JSONObject(parasObject.getString("data"));
            return productInfoObject.getString("orderId").equals(parasObject.getString("orderId"));
        }catch (Exception e) {
            return false;
        }
    }
}
