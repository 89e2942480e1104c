/*
 * Drives the SDK under Robolectric to check three things: binding a guest to a phone account,
 * real-name verification, and the screens forced after a login. Each test takes a new
 * AccountServer in setUp and may set its isMobile or isIdentify flag. It then starts the host with
 * startChannel5(true) and logs in through QCPlatform or QCAccountManager. Screens are reached with
 * openedScreen and driven by view id with type and click. Results are read from toasts, the shared
 * user bean and the last message sent to the Unity side.
 */
package com.privirix.qcsdk;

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

import android.view.KeyEvent;

import accountserver.AccountServer;

import com.bribenix.crashhero.TestHost;
import com.privirix.qcsdk.activity.BindSelectActivity;
import com.privirix.qcsdk.activity.LoginActivity;
import com.privirix.qcsdk.activity.RealNameActivity;
import com.privirix.qcsdk.activity.RealNameConfirmActivity;
import com.privirix.qcsdk.activity.RegisterActivity;
import com.privirix.qcsdk.activity.UserCenterActivity;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Binding a guest to an account, real-name verification and the forced steps after a login. */
@RunWith(RobolectricTestRunner.class)
public class BindAndRealNameTest {
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        // The forced-step tests set isMobile or isIdentify on this instance before they log in.
        server = TestHost.freshServer();
    }

    /**
     * Builds an 18-character id number: six fixed digits, the birth date as yyyyMMdd, then four
     * fixed characters. For example, a birth on 2000-01-02 gives 110101200001020011. The real-name
     * tests vary only the date part to move across the adult boundary.
     */
    private static String card(LocalDate birth) {
        return "110101" + birth.format(DateTimeFormatter.BASIC_ISO_DATE) + "0011";
    }

    /**
     * Logs in through the platform in automatic guest mode; settle() lets the login's reply be
     * handled before the caller reads the user bean.
     */
    private void guestLogin() {
        QCPlatform.getInstance().login(SdkConst.GUEST_LOGIN_MODE_AUTO);
        settle();
    }

    /**
     * Logs in the host's MOBILE account with password secret1, then settles like guestLogin.
     */
    private void accountLogin() {
        QCAccountManager.getInstance().accountLogin(MOBILE, "secret1", null);
        settle();
    }

    @Test
    public void bindAndRealNameAreRefusedToTheWrongUser() throws Exception {
        // Nobody is logged in yet, so binding and real-name both refuse with a toast: the first
        // asks for a guest login, the second for any login.
        startChannel5(true);
        QCPlatform.getInstance().bindAccount();
        settle();
        assertEquals("请先登录游客账号", ShadowToast.getTextOfLatestToast());
        QCPlatform.getInstance().realNameAuth();
        settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());

        accountLogin();
        QCPlatform.getInstance().bindAccount();
        settle();
        assertEquals("当前账号已绑定手机", ShadowToast.getTextOfLatestToast());
        // The adult flag is set directly on the user bean, so forceRealNameAuth sees a verified
        // user and answers with the already-verified toast.
        QCAccountManager.getInstance().getUserBean().setIsAdult(SdkConst.REAL_NAME_TYPE_ADULT);
        QCPlatform.getInstance().forceRealNameAuth();
        settle();
        assertEquals("已完成实名认证", ShadowToast.getTextOfLatestToast());

        // After logout, a guest login gives a user that real-name verification refuses as a guest.
        QCPlatform.getInstance().logout();
        guestLogin();
        QCPlatform.getInstance().realNameAuth();
        settle();
        assertEquals("游客账号无法进行此操作", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void guestBindsToAnExistingAccountThroughTheLoginScreen() throws Exception {
        startChannel5(true);
        guestLogin();
        // Kept so the end of the test can show that the bound account now carries the guest's user
        // id.
        String guestId = QCAccountManager.getInstance().getUserBean().getUserId();
        QCPlatform.getInstance().bindAccount();
        BindSelectActivity select = openedScreen(BindSelectActivity.class);
        // Typing a registered number and tapping next leads to the login screen. The next test
        // types an unregistered number and reaches the register screen instead.
        type(select, "input_account", MOBILE);
        click(select, "btnNext");

        // The login screen is reused for binding: its title and submit label change, and the
        // account field arrives filled with the number typed on the select screen.
        LoginActivity login = openedScreen(LoginActivity.class);
        assertEquals("绑定账号", text(login, "labelTitle"));
        assertEquals("绑定", text(login, "btnSubmit"));
        assertEquals(MOBILE, text(login, "input_account"));
        type(login, "input_password", "secret1");
        click(login, "btnSubmit");
        assertTrue(login.isFinishing());

        QCPlatform.getInstance().showUserCenter();
        UserCenterActivity center = openedScreen(UserCenterActivity.class);
        assertEquals("当前账号：" + MOBILE, text(center, "labelAccount"));
        // the account took over the guest's user
        QCPlatform.getInstance().logout();
        accountLogin();
        assertEquals(guestId, QCAccountManager.getInstance().getUserBean().getUserId());
    }

    @Test
    public void guestBindsToANewAccountThroughTheRegisterScreen() throws Exception {
        startChannel5(true);
        guestLogin();
        QCPlatform.getInstance().bindAccount();
        BindSelectActivity select = openedScreen(BindSelectActivity.class);
        type(select, "input_account", "13900000009");
        click(select, "btnNext");

        RegisterActivity register = openedScreen(RegisterActivity.class);
        // No button is pressed here, yet a code exists for the number after settle(), so opening
        // the register screen from the bind flow sends it.
        settle();
        String code = server.lastSmsCode("13900000009");
        assertNotNull(code);
        type(register, "input_security_code", code);
        type(register, "input_password", "newpass1");
        type(register, "input_password_verify", "newpass1");
        click(register, "checkbox_protocol");
        click(register, "btnSubmit");
        assertTrue(register.isFinishing());
        // The bound user is no longer a guest and takes the new number as its account.
        assertFalse(QCAccountManager.getInstance().getUserBean().getIsGuest());
        assertEquals("13900000009", QCAccountManager.getInstance().getUserBean().getAccount());
    }

    @Test
    public void forcedPhoneBindingBlocksBackAndLeadsToItsConfirmScreen() throws Exception {
        // With isMobile set, the guest login does not complete: loginSuccess is not sent and the
        // bind select screen opens instead.
        server.isMobile = true;
        startChannel5(true);
        guestLogin();
        assertNull(TestHost.lastUnityMessage("loginSuccess"));
        BindSelectActivity select = openedScreen(BindSelectActivity.class);
        // The back key gets false from onKeyDown and the screen stays open; leaving goes through
        // btnBack, which opens the confirm screen.
        assertFalse(select.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(select.isFinishing());
        click(select, "btnBack");

        RealNameConfirmActivity confirm = openedScreen(RealNameConfirmActivity.class);
        assertEquals("游客账号需要绑定手机号后才能进入游戏", text(confirm, "confirmText"));
        assertFalse(confirm.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        // From the confirm screen, btnBinding returns to the bind select screen.
        click(confirm, "btnBinding");
        openedScreen(BindSelectActivity.class);
    }

    @Test
    public void realNameSetsTheAdultStateFromTheBirthDate() throws Exception {
        startChannel5(true);
        accountLogin();
        QCPlatform.getInstance().realNameAuth();
        RealNameActivity realName = openedScreen(RealNameActivity.class);
        type(realName, "input_name", "张三");
        // Read in the layout card() builds, the date digits of this number are 20001301. The test
        // expects the format toast, with the screen left open.
        type(realName, "input_id_card", "11010120001301001X");
        click(realName, "btnSubmit");
        assertEquals("身份证号格式不正确", ShadowToast.getTextOfLatestToast());
        assertFalse(realName.isFinishing());

        // Born today minus 18 years plus 1 day, the user is one day short of eighteen and is
        // marked under age.
        type(realName, "input_id_card", card(LocalDate.now().minusYears(18).plusDays(1)));
        click(realName, "btnSubmit");
        assertTrue(realName.isFinishing());
        assertEquals(SdkConst.REAL_NAME_TYPE_NONAGE, QCAccountManager.getInstance().getUserBean().getIsAdult());

        // A second account starts unverified. Born exactly 18 years ago today, it is marked adult,
        // so the boundary day itself counts as adult.
        server.addAccount("13800000002", "secret2");
        QCPlatform.getInstance().logout();
        QCAccountManager.getInstance().accountLogin("13800000002", "secret2", null);
        settle();
        QCPlatform.getInstance().realNameAuth();
        realName = openedScreen(RealNameActivity.class);
        type(realName, "input_name", "李四");
        type(realName, "input_id_card", card(LocalDate.now().minusYears(18)));
        click(realName, "btnSubmit");
        assertEquals(SdkConst.REAL_NAME_TYPE_ADULT, QCAccountManager.getInstance().getUserBean().getIsAdult());
    }

    @Test
    public void forcedRealNameBlocksBackAndItsSuccessCompletesTheLogin() throws Exception {
        // With isIdentify set, an account login stops at the real-name screen, and loginSuccess is
        // held back until verification succeeds.
        server.isIdentify = true;
        startChannel5(true);
        accountLogin();
        assertNull(TestHost.lastUnityMessage("loginSuccess"));
        RealNameActivity realName = openedScreen(RealNameActivity.class);
        assertFalse(realName.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        click(realName, "btnBack");

        RealNameConfirmActivity confirm = openedScreen(RealNameConfirmActivity.class);
        assertEquals("未完成实名认证将无法进入游戏", text(confirm, "confirmText"));
        click(confirm, "btnRealName");
        realName = openedScreen(RealNameActivity.class);
        type(realName, "input_name", "张三");
        // A 1990 birth date is far from the boundary. The submit completes the held login, and
        // loginSuccess carries the current user's id.
        type(realName, "input_id_card", card(LocalDate.of(1990, 5, 17)));
        click(realName, "btnSubmit");
        assertEquals(QCAccountManager.getInstance().getUserBean().getUserId(),
                TestHost.lastUnityMessage("loginSuccess").getString("user_id"));
    }

    @Test
    public void confirmScreenExitLogsOut() throws Exception {
        server.isIdentify = true;
        startChannel5(true);
        accountLogin();
        // btnBack on the forced real-name screen leads to the confirm screen. Its btnExit logs the
        // user out and sends logoutSuccess to the Unity side.
        click(openedScreen(RealNameActivity.class), "btnBack");
        RealNameConfirmActivity confirm = openedScreen(RealNameConfirmActivity.class);
        click(confirm, "btnExit");
        assertTrue(confirm.isFinishing());
        assertFalse(QCAccountManager.getInstance().getUserBean().getIsLogin());
        assertNotNull(TestHost.lastUnityMessage("logoutSuccess"));
    }
}
