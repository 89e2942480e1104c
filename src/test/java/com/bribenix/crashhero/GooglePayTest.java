/*
 * Exercises the Play channel the way Unity drives MainActivity. Each test builds the activity and
 * installs a PlayBillingService with products 1001 and 1002 through startPlay, which also calls
 * init with channel_id 1. It then checks what Unity received through TestHost.lastUnityMessage.
 * The base service refuses every buy, so the paid flows use PaidPlayBillingService, whose buy
 * intent records an owned purchase; paid then replays the purchase screen's result into
 * onActivityResult. The tests cover product lookup, paying, cancelling, purchase records, the
 * dialog bridge and unbinding on destroy.
 */
package com.bribenix.crashhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingService;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.unity3d.player.UnityPlayer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** Google Play channel, called as Unity calls MainActivity. */
@RunWith(RobolectricTestRunner.class)
public class GooglePayTest {

    /** The one place where Play is set to paid: the buy completes and the purchase is owned. */
    static class PaidPlayBillingService extends PlayBillingService {
        /**
         * The purchase made by the latest getBuyIntent, which paid sends back as the result data.
         */
        JSONObject lastPurchase;
        /**
         * Counts buys so that each purchase gets its own order id and token: the first is
         * GPA.0000-1 with token-1.
         */
        int bought;

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            try {
                ++bought;
                lastPurchase = addPurchase(packageName, sku, "GPA.0000-" + bought, "token-" + bought);
            } catch (Exception e) {
                // Wrapped as unchecked because the overriding getBuyIntent declares no checked
                // exception.
                throw new RuntimeException(e);
            }
            Bundle result = new Bundle();
            result.putInt("RESPONSE_CODE", RESULT_OK);
            // The response mirrors a successful buy request: RESULT_OK, with a PendingIntent under
            // BUY_INTENT.
            result.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0,
                    new Intent(), PendingIntent.FLAG_IMMUTABLE));
            return result;
        }
    }

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        // UnityPlayer.sentMessages is static, so it is cleared to keep earlier tests' messages out
        // of lastUnityMessage.
        UnityPlayer.sentMessages.clear();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private PlayBillingService startPlay(PlayBillingService play) throws Exception {
        play.addProduct("1001", "Gems", "100 gems", "$1.99", "USD");
        play.addProduct("1002", "Coins", "500 coins", "€0.99", "EUR");
        // Products are added before install, so the catalogue exists before init runs.
        play.install(RuntimeEnvironment.getApplication());
        activity.init("{\"channel_id\":1}");
        // Runs the work that init posted to the main looper; notInitedSendsNoProductsAndFailsPay
        // leaves this step out to see the state before that work runs.
        shadowOf(Looper.getMainLooper()).idle();
        return play;
    }

    private JSONObject paid(PaidPlayBillingService play, long uid) throws Exception {
        activity.pay("{\"commodity_id\":1001,\"uid\":" + uid + "}");
        Intent data = new Intent();
        data.putExtra("INAPP_PURCHASE_DATA", play.lastPurchase.toString());
        data.putExtra("INAPP_DATA_SIGNATURE", "sig");
        // Feeds back what the purchase screen would return: request code 1001, RESULT_OK, and the
        // purchase JSON with a signature.
        activity.onActivityResult(1001, Activity.RESULT_OK, data);
        return TestHost.lastUnityMessage("paySuccessed");
    }

    @Test
    public void initConsumesOwnedPurchasesAndStartsAds() throws Exception {
        PlayBillingService play = new PlayBillingService();
        play.addPurchase(activity.getPackageName(), "1001", "GPA.1", "old-token");
        startPlay(play);
        // A purchase owned before init is consumed during start-up, so none is left owned.
        assertEquals(0, play.ownedCount());
        // Start-up also initialises the ad SDK.
        assertTrue(TTAdSdk.isInitSuccess());
    }

    @Test
    public void notInitedSendsNoProductsAndFailsPay() throws Exception {
        new PlayBillingService().install(RuntimeEnvironment.getApplication());
        activity.init("{\"channel_id\":1}");
        // the billing service has not connected yet
        activity.getProductInfos("{\"products\":[1001]}");
        activity.pay("{\"commodity_id\":1001,\"uid\":7}");
        // Because the looper was not idled after init, the SDK reports itself as not initialised.
        assertNull(TestHost.lastUnityMessage("gotProducts"));
        JSONObject failed = TestHost.lastUnityMessage("payFailed");
        assertEquals(-1, failed.getInt("code"));
        assertEquals("sdk not inited yet", failed.getString("reason"));
    }

    @Test
    public void getProductInfosSendsKnownProducts() throws Exception {
        startPlay(new PlayBillingService());
        activity.getProductInfos("{\"products\":[1001,1002,1003]}");
        JSONObject products = TestHost.lastUnityMessage("gotProducts").getJSONObject("products");
        // 1003 is not in the catalogue and is left out, so only two entries come back, keyed by
        // id.
        assertEquals(2, products.length());
        JSONObject gems = products.getJSONObject("1001");
        assertEquals("1001", gems.getString("id"));
        // The price is parsed from the formatted string: "$1.99" gives 1.99 and "€0.99" gives
        // 0.99; local_price holds the currency code and raw_price the original text.
        assertEquals(1.99, gems.getDouble("price"), 0.001);
        assertEquals("USD", gems.getString("local_price"));
        assertEquals("Gems", gems.getString("title"));
        assertEquals("100 gems", gems.getString("desc"));
        assertEquals("$1.99", gems.getString("raw_price"));
        assertEquals(0.99, products.getJSONObject("1002").getDouble("price"), 0.001);
    }

    @Test
    public void payFailsForUnknownOrUnpaidItems() throws Exception {
        startPlay(new PlayBillingService());
        activity.pay("{\"commodity_id\":9999,\"uid\":7}");
        assertEquals("no such item", TestHost.lastUnityMessage("payFailed").getString("reason"));

        activity.pay("{\"commodity_id\":1001,\"uid\":7}");
        JSONObject failed = TestHost.lastUnityMessage("payFailed");
        assertEquals("buy fail", failed.getString("reason"));
        // The base service refuses the buy, and its response code is passed through as the failure
        // code.
        assertEquals(PlayBillingService.RESULT_BILLING_UNAVAILABLE, failed.getInt("code"));
        assertNull(TestHost.lastUnityMessage("paySuccessed"));
    }

    @Test
    public void paidPurchaseIsRecordedReportedAndConsumed() throws Exception {
        PaidPlayBillingService play = (PaidPlayBillingService) startPlay(new PaidPlayBillingService());
        JSONObject success = paid(play, 42);
        assertEquals(1001, success.getInt("commodity_id"));
        assertEquals(42, success.getLong("uid"));
        // order_id is itself JSON text whose data field holds the purchase JSON, so the Play order
        // id sits two parses deep.
        JSONObject order = new JSONObject(success.getString("order_id"));
        assertEquals("GPA.0000-1", new JSONObject(order.getString("data")).getString("orderId"));
        // After a successful pay, no purchase is left owned.
        assertEquals(0, play.ownedCount());

        activity.checkRecords("{\"uid\":42}");
        // Records come back grouped in arrays under a key, here "1"; each entry is JSON text that
        // carries the order_id.
        JSONArray records = TestHost.lastUnityMessage("checkedRecords").getJSONObject("records").getJSONArray("1");
        assertEquals(1, records.length());
        assertEquals(success.getString("order_id"), new JSONObject(records.getString(0)).getString("order_id"));
    }

    @Test
    public void cancelledPurchaseScreenFailsPay() throws Exception {
        PaidPlayBillingService play = (PaidPlayBillingService) startPlay(new PaidPlayBillingService());
        activity.pay("{\"commodity_id\":1001,\"uid\":7}");
        activity.onActivityResult(1001, Activity.RESULT_CANCELED, new Intent());
        assertEquals(Activity.RESULT_CANCELED, TestHost.lastUnityMessage("payFailed").getInt("code"));
        assertNull(TestHost.lastUnityMessage("paySuccessed"));
    }

    @Test
    public void recordsAreStoredOncePerOrderAndDeletedByOrderId() throws Exception {
        PaidPlayBillingService play = (PaidPlayBillingService) startPlay(new PaidPlayBillingService());
        String first = paid(play, 43).getString("order_id");
        // Reporting the same order again must not add a record, so after two distinct orders
        // exactly two remain.
        SDKManager.Instance().paySuccessed(first, 1001, 43);
        String second = paid(play, 43).getString("order_id");

        activity.checkRecords("{\"uid\":43}");
        assertEquals(2, TestHost.lastUnityMessage("checkedRecords").getJSONObject("records").getJSONArray("1").length());

        // Deletion matches on order_id, which is JSON text, so it is quoted to embed it in the
        // request.
        activity.deleteRecords("{\"uid\":43,\"order_id\":" + JSONObject.quote(first) + "}");
        activity.checkRecords("{\"uid\":43}");
        JSONArray left = TestHost.lastUnityMessage("checkedRecords").getJSONObject("records").getJSONArray("1");
        assertEquals(1, left.length());
        assertEquals(second, new JSONObject(left.getString(0)).getString("order_id"));

        activity.checkRecords("{\"uid\":44}");
        // A uid with no records gets an empty records object.
        assertEquals(0, TestHost.lastUnityMessage("checkedRecords").getJSONObject("records").length());
    }

    @Test
    public void showDialogSendsEachButtonsCallback() throws Exception {
        // Only sure_callback is given, yet the dialog still shows both the sure and the cancel
        // button.
        activity.showDialog("{\"title\":\"Quit\",\"msg\":\"Leave the game?\",\"sure_callback\":\"onQuit\"}");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Quit", shadowOf(dialog).getTitle().toString());
        assertEquals("Leave the game?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals("sure", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals("cancel", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel sends nothing to Unity.
        assertEquals(0, UnityPlayer.sentMessages.size());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Sure sends a message whose func_name is the sure_callback value.
        assertTrue(TestHost.lastUnityMessage("onQuit") != null);

        // Malformed JSON is reported through getException.
        activity.showDialog("{title");
        assertTrue(TestHost.lastUnityMessage("getException") != null);
    }

    @Test
    public void onDestroyUnbindsBilling() throws Exception {
        startPlay(new PlayBillingService());
        // Taking the activity through the lifecycle to destroy must unbind the billing service
        // connection.
        controller.pause().stop().destroy();
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getUnboundServiceConnections().isEmpty());
    }
}
