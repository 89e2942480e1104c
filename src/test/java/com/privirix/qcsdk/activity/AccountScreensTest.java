/*
 * Drives the sign-in screens, each opened as the SDK opens it: home, login, register, change
 * password, service page and user center. setUp gives every test a new AccountServer and starts
 * the host. home() and register() reach their screens through QCPlatform.login in NORMAL mode, and
 * verification codes are read back from the server with lastSmsCode. Countdown tests advance the
 * main Looper's clock by hand. One test edits PropertiesUtil's static properties through
 * reflection and restores the flag in a finally block.
 */
package com.privirix.qcsdk.activity;

import static com.bribenix.crashhero.TestHost.MOBILE;
import static com.bribenix.crashhero.TestHost.click;
import static com.bribenix.crashhero.TestHost.openedScreen;
import static com.bribenix.crashhero.TestHost.settle;
import static com.bribenix.crashhero.TestHost.startChannel5;
import static com.bribenix.crashhero.TestHost.text;
import static com.bribenix.crashhero.TestHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import accountserver.AccountServer;

import com.bribenix.crashhero.TestHost;
import com.privirix.qcsdk.QCAccountManager;
import com.privirix.qcsdk.QCPlatform;
import com.privirix.qcsdk.SdkConst;
import com.privirix.qcsdk.util.PersistentUtil;
import com.privirix.qcsdk.util.PropertiesUtil;
import com.privirix.qcsdk.util.ResUtil;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The sign-in screens, each opened as the SDK opens it, against the account server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Tests add accounts with addAccount and read sent codes back with lastSmsCode.
     */
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.freshServer();
        startChannel5(true);
    }

    /**
     * Logs in with NORMAL mode and returns the home screen that opens.
     */
    private HomeActivity home() {
        QCPlatform.getInstance().login(SdkConst.GUEST_LOGIN_MODE_NORMAL);
        settle();
        return openedScreen(HomeActivity.class);
    }

    @Test
    public void homeGuestLoginClosesTheScreen() throws Exception {
        HomeActivity home = home();
        // Guest login from home closes the screen, leaves a guest user and sends loginSuccess.
        click(home, "btnGuestLogin");
        assertTrue(home.isFinishing());
        assertTrue(QCAccountManager.getInstance().getUserBean().getIsGuest());
        assertNotNull(TestHost.lastUnityMessage("loginSuccess"));
    }

    @Test
    public void homeButtonsOpenTheirScreens() {
        HomeActivity home = home();
        // Each button starts its own screen while home stays open, so the clicks run one after
        // another on the same home instance.
        click(home, "btnAccountLogin");
        openedScreen(LoginActivity.class);
        click(home, "btnRegister");
        // peekNextStartedActivity reads the intent without taking it off the queue, so
        // openedScreen on the next line still finds it. The mode extra falls back to 0 if missing.
        Intent register = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        assertEquals(SdkConst.REGISTER_FOR_LOGIN, register.getIntExtra("mode", 0));
        openedScreen(RegisterActivity.class);
        click(home, "btnForgetPassword");
        openedScreen(ChangePasswordActivity.class);
        click(home, "btnService");
        ServiceActivity service = openedScreen(ServiceActivity.class);
        // The service page loads SdkConst.URL_SERVICE into its WebView.
        WebView webView = service.findViewById(ResUtil.getId(service, "webView"));
        assertEquals(SdkConst.URL_SERVICE, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void wrongPasswordKeepsTheLoginScreen() {
        // DISABLE mode skips home and opens the login screen.
        QCPlatform.getInstance().login(SdkConst.GUEST_LOGIN_MODE_DISABLE);
        settle();
        LoginActivity login = openedScreen(LoginActivity.class);
        type(login, "input_account", MOBILE);
        type(login, "input_password", "wrong");
        click(login, "btnSubmit");
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
    }

    @Test
    public void cachedAccountsNewestFirstPickAndDelete() {
        // MOBILE is cached first and 13800000002 second, so finding 13800000002 at index 0 shows
        // the newest account listed first.
        server.addAccount("13800000002", "secret2");
        QCAccountManager.getInstance().cacheLoginAccount(MOBILE, "secret1");
        QCAccountManager.getInstance().cacheLoginAccount("13800000002", "secret2");
        QCPlatform.getInstance().login(SdkConst.GUEST_LOGIN_MODE_DISABLE);
        settle();
        LoginActivity login = openedScreen(LoginActivity.class);
        click(login, "account_spinner");
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView list = (ListView) popup.getContentView();
        assertEquals("13800000002", list.getAdapter().getItem(0));

        // Deleting row 0 removes 13800000002 and leaves one row. Row 0 is then MOBILE, and picking
        // it fills both fields with the cached account and password.
        list.getAdapter().getView(0, null, list).findViewById(ResUtil.getId(login, "btnDeleteItem")).performClick();
        assertEquals(1, list.getAdapter().getCount());
        list.getAdapter().getView(0, null, list).findViewById(ResUtil.getId(login, "itemAccount")).performClick();
        assertEquals(MOBILE, text(login, "input_account"));
        assertEquals("secret1", text(login, "input_password"));
        // onDestroy is called directly so the screen saves the list. The count drops to 1, slot 0
        // holds MOBILE and slot 1 is gone, so the removed account leaves no old slot behind.
        login.onDestroy();
        assertEquals("1", PersistentUtil.getInstance().getPersistentValue("cache_account_count"));
        assertEquals(MOBILE, PersistentUtil.getInstance().getPersistentValue("cache_account_0"));
        assertNull(PersistentUtil.getInstance().getPersistentValue("cache_account_1"));
    }

    /**
     * Reaches the register screen through the home screen's register button.
     */
    private RegisterActivity register() {
        QCPlatform.getInstance().login(SdkConst.GUEST_LOGIN_MODE_NORMAL);
        settle();
        click(openedScreen(HomeActivity.class), "btnRegister");
        return openedScreen(RegisterActivity.class);
    }

    @Test
    public void securityCodeCountsDownFromSixty() {
        RegisterActivity register = register();
        type(register, "input_account", "13900000009");
        click(register, "btn_request_security_code");
        assertNotNull(server.lastSmsCode("13900000009"));
        View button = register.findViewById(ResUtil.getId(register, "btn_request_security_code"));
        List<String> shown = new ArrayList<String>();
        // Steps the clock 100 ms at a time, for at most 700 steps (70 seconds), and stops once the
        // button is enabled again. It keeps each distinct label it sees; 60 labels, from 60
        // seconds down to 1, means one tick per second.
        for (int i = 0; i < 700 && !button.isEnabled(); i++) {
            if (!shown.contains(text(register, "btn_request_security_code"))) {
                shown.add(text(register, "btn_request_security_code"));
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(60, shown.size());
        assertEquals("60秒后重新获取", shown.get(0));
        assertEquals("1秒后重新获取", shown.get(59));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", text(register, "btn_request_security_code"));
    }

    @Test
    public void twoTapsBeforeTheReplyStillEndInOneCountdown() {
        RegisterActivity register = register();
        type(register, "input_account", "13900000009");
        assertCountdownEndsAfterTwoTaps(register);
        QCPlatform.getInstance().changePassword();
        ChangePasswordActivity change = openedScreen(ChangePasswordActivity.class);
        type(change, "input_account", MOBILE);
        assertCountdownEndsAfterTwoTaps(change);
    }

    /**
     * Taps twice before the reply, then runs the clock 61 seconds, one more than the 60-second
     * countdown. The button must then be enabled with its idle label, so the second tap leaves no
     * second countdown running.
     */
    private static void assertCountdownEndsAfterTwoTaps(Activity screen) {
        View button = screen.findViewById(ResUtil.getId(screen, "btn_request_security_code"));
        button.performClick();
        button.performClick();
        settle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertTrue(button.isEnabled());
        assertEquals("获取验证码", text(screen, "btn_request_security_code"));
    }

    @Test
    public void registerChecksPasswordsAndProtocolThenRegistersAndLogsIn() throws Exception {
        RegisterActivity register = register();
        type(register, "input_account", "13900000009");
        click(register, "btn_request_security_code");
        type(register, "input_security_code", server.lastSmsCode("13900000009"));
        type(register, "input_password", "newpass1");
        // Mismatched passwords are refused first. Then, with matching passwords, the unchecked
        // protocol box is refused while the sent code is still on the server.
        type(register, "input_password_verify", "newpass2");
        click(register, "btnSubmit");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());

        type(register, "input_password_verify", "newpass1");
        click(register, "btnSubmit");
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        assertNotNull(server.lastSmsCode("13900000009"));

        // Checking the box lets the registration through; the new account is logged in and the
        // screen closes.
        click(register, "checkbox_protocol");
        click(register, "btnSubmit");
        assertEquals("13900000009", QCAccountManager.getInstance().getUserBean().getAccount());
        assertNotNull(TestHost.lastUnityMessage("loginSuccess"));
        assertTrue(register.isFinishing());
    }

    @Test
    public void protocolLinkOpensTheServicePageWithItsUrlAndTitle() {
        RegisterActivity register = register();
        click(register, "btnProtocol");
        ServiceActivity page = openedScreen(ServiceActivity.class);
        // The protocol link opens the service page with the protocol title and
        // SdkConst.URL_PROTOCOL in its url extra.
        assertEquals("《用户协议》", text(page, "labelTitle"));
        assertEquals(SdkConst.URL_PROTOCOL, page.getIntent().getStringExtra("url"));
    }

    @Test
    public void changePasswordReplacesTheOldOne() throws Exception {
        QCPlatform.getInstance().changePassword();
        ChangePasswordActivity change = openedScreen(ChangePasswordActivity.class);
        type(change, "input_account", MOBILE);
        click(change, "btn_request_security_code");
        // The countdown label starts at 60 right after the code is requested.
        assertEquals("60秒后重新获取", text(change, "btn_request_security_code"));
        type(change, "input_security_code", server.lastSmsCode(MOBILE));
        type(change, "input_password", "secret9");
        type(change, "input_password_verify", "secret8");
        click(change, "btnSubmit");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        assertFalse(change.isFinishing());

        type(change, "input_password_verify", "secret9");
        click(change, "btnSubmit");
        assertTrue(change.isFinishing());
        // The old password secret1 is refused and secret9 is accepted, so the change reached the
        // server.
        QCAccountManager.getInstance().accountLogin(MOBILE, "secret1", null);
        settle();
        assertFalse(QCAccountManager.getInstance().getUserBean().getIsLogin());
        QCAccountManager.getInstance().accountLogin(MOBILE, "secret9", null);
        settle();
        assertTrue(QCAccountManager.getInstance().getUserBean().getIsLogin());
    }

    @Test
    public void userCenterShowsAccountOrGuestAndLogsOut() throws Exception {
        QCAccountManager.getInstance().accountLogin(MOBILE, "secret1", null);
        settle();
        QCPlatform.getInstance().showUserCenter();
        UserCenterActivity center = openedScreen(UserCenterActivity.class);
        assertEquals("当前账号：" + MOBILE, text(center, "labelAccount"));
        // For an account user, the guest label is hidden and the real-name entry is shown.
        assertEquals(View.GONE, center.findViewById(ResUtil.getId(center, "labelGuest")).getVisibility());
        assertEquals(View.VISIBLE, center.findViewById(ResUtil.getId(center, "real_name")).getVisibility());
        // btnLogout1 closes the user center, logs out and sends logoutSuccess to the Unity side.
        click(center, "btnLogout1");
        assertTrue(center.isFinishing());
        assertFalse(QCAccountManager.getInstance().getUserBean().getIsLogin());
        assertNotNull(TestHost.lastUnityMessage("logoutSuccess"));

        QCAccountManager.getInstance().guestLogin(null);
        settle();
        // sProperties is the static Properties that PropertiesUtil reads from, so setting
        // kHideRealName here changes what the next user center sees. It is set back to "0" in
        // finally, even if opening the screen fails, because the static value outlives this test.
        Field field = PropertiesUtil.class.getDeclaredField("sProperties");
        field.setAccessible(true);
        Properties properties = (Properties) field.get(null);
        properties.setProperty("kHideRealName", "1");
        try {
            QCPlatform.getInstance().showUserCenter();
            center = openedScreen(UserCenterActivity.class);
        } finally {
            properties.setProperty("kHideRealName", "0");
        }
        // For a guest with kHideRealName at "1", the guest label shows while the account label and
        // the real-name entry are hidden.
        assertEquals(View.VISIBLE, center.findViewById(ResUtil.getId(center, "labelGuest")).getVisibility());
        assertEquals(View.GONE, center.findViewById(ResUtil.getId(center, "labelAccount")).getVisibility());
        assertEquals(View.GONE, center.findViewById(ResUtil.getId(center, "real_name")).getVisibility());
    }
}
