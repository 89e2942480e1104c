/*
 * Exercises the pay screen that QCPlatform.pay opens from a JSON order, its two pay buttons, and
 * the WeChat pay return screen. setUp starts the host and re-inits QCAccountManager with recorder,
 * so every payCallback string lands in payResults. The WeChat test points WechatDelegate's
 * callback at the same list. Tests check the toasts, whether the pay screen finishes, and the
 * status field of each recorded result.
 */
package com.privirix.qcsdk;

import static com.bribenix.crashhero.TestHost.MOBILE;
import static com.bribenix.crashhero.TestHost.click;
import static com.bribenix.crashhero.TestHost.openedScreen;
import static com.bribenix.crashhero.TestHost.settle;
import static com.bribenix.crashhero.TestHost.startChannel5;
import static com.bribenix.crashhero.TestHost.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import accountserver.AccountServer;

import com.bribenix.crashhero.TestHost;
import com.bribenix.crashhero.MainActivity;
import com.privirix.qcsdk.activity.PayActivity;
import com.privirix.qcsdk.callback.QCSDKCallback;
import com.privirix.qcsdk.plugin.wechat.WechatDelegate;
import com.privirix.qcsdk.plugin.wechat.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayResp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The pay screen, both pay SDKs and the WeChat pay return screen. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {
    /**
     * Pay results in arrival order; each test indexes it by the order of its own actions.
     */
    private final List<String> payResults = new ArrayList<String>();
    private AccountServer server;
    private MainActivity game;

    /**
     * Only payCallback records anything; the other callbacks are required by the interface and
     * ignored.
     */
    private final QCSDKCallback recorder = new QCSDKCallback() {
        public void loginCallback(String data) { }
        public void logoutCallback(String data) { }
        public void bindAccountCallback(String data) { }
        public void realNameCallback(String data) { }
        public void payCallback(String data) {
            payResults.add(data);
        }
    };

    @Before
    public void setUp() throws Exception {
        server = TestHost.freshServer();
        game = startChannel5(true);
        // Passing recorder here is what routes pay answers into payResults.
        QCAccountManager.getInstance().init(recorder);
    }

    /**
     * Builds an order with every field the tests use and opens the pay screen. With withPrice
     * false the price is left out, and both pay buttons then refuse the order with the
     * parameter-error toast.
     */
    private PayActivity payScreen(String account, boolean withPrice) throws Exception {
        JSONObject order = new JSONObject().put("account", account).put("roleId", "r1").put("productId", "gems100")
                .put("productDesc", "100 钻石").put("gameOrderId", "g-1").put("notifyUrl", "http://127.0.0.1/notify");
        if (withPrice) {
            order.put("price", "6");
        }
        QCPlatform.getInstance().pay(order.toString());
        return openedScreen(PayActivity.class);
    }

    @Test
    public void payScreenShowsTheOrderOrRefusesMissingFields() throws Exception {
        PayActivity pay = payScreen(MOBILE, true);
        // Price "6" is shown with the yuan suffix as 6元.
        assertEquals("6元", text(pay, "price"));
        assertEquals("100 钻石", text(pay, "goods_name"));

        pay = payScreen(MOBILE, false);
        click(pay, "wechat");
        assertEquals("支付参数错误", ShadowToast.getTextOfLatestToast());
        // Reset between the two buttons so the second assertion cannot pass on the first button's
        // toast.
        ShadowToast.reset();
        click(pay, "aplipay");
        assertEquals("支付参数错误", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void alipayAnswerReachesTheCallback() throws Exception {
        PayActivity pay = payScreen(MOBILE, true);
        click(pay, "aplipay");
        assertTrue(pay.isFinishing());
        assertEquals(1, payResults.size());
        assertEquals("0", new JSONObject(payResults.get(0)).getString("status"));
        // Either toast is accepted, since the pay SDK's answer here may be a failure or a busy
        // message; in both cases the status is "0".
        assertTrue(Arrays.asList("支付失败", "系统繁忙，请稍后再试").contains(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void failedServerOrdersShowThePreorderMessage() throws Exception {
        // 13899999999 is not on the server, so the preorder fails and the server's NO_SUCH_ACCOUNT
        // code is appended to the message.
        click(payScreen("13899999999", true), "aplipay");
        assertEquals("下单失败，错误码：" + AccountServer.NO_SUCH_ACCOUNT, ShadowToast.getTextOfLatestToast());

        // With the server unavailable there is no code to show, only the plain message. No pay
        // result reaches the callback for either failure.
        server.unavailable = true;
        click(payScreen(MOBILE, true), "aplipay");
        assertEquals("下单失败", ShadowToast.getTextOfLatestToast());
        assertEquals(0, payResults.size());
    }

    @Test
    public void wechatPayNeedsTheWechatApp() throws Exception {
        click(payScreen(MOBILE, true), "wechat");
        // Without the WeChat app installed, the wechat button only shows a toast.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wechatPayResultIsShownAndHandedToTheCallback() throws Exception {
        // mCallback is private, so reflection sets it to append to payResults. Each PayResp then
        // adds exactly one entry, which lets payResults.get(i) match codes[i].
        Field field = WechatDelegate.class.getDeclaredField("mCallback");
        field.setAccessible(true);
        field.set(WechatDelegate.getInstance(), (com.privirix.qcsdk.callback.AsyncCallback<String>) payResults::add);

        // The three arrays are read together by index. errCode 0 is success with status "1"; -2 is
        // cancelled and -1 is failure, both with status "0".
        String[] toasts = {"支付成功", "支付已取消", "支付失败"};
        String[] status = {"1", "0", "0"};
        int[] codes = {0, -2, -1};
        for (int i = 0; i < codes.length; i++) {
            // A new return screen is built for each answer, since each one finishes after handling
            // onResp.
            WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class,
                    new Intent(game, WXPayEntryActivity.class)).setup().get();
            PayResp resp = new PayResp();
            resp.errCode = codes[i];
            entry.onResp(resp);
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            assertEquals(status[i], new JSONObject(payResults.get(i)).getString("status"));
            assertTrue(entry.isFinishing());
        }
    }
}
