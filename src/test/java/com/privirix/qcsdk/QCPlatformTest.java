/*
 * Checks QCPlatform's login modes, the remembered guest, a saved account that the server refuses,
 * and logout and data clearing. Each test takes a new AccountServer, starts the host with
 * startChannel5(true) and logs in through the login helper, which calls settle() before the
 * assertions run. Results are read from QCPlatform.getUserInfo, the user bean, persisted values,
 * toasts and the last Unity message.
 */
package com.privirix.qcsdk;

import static com.bribenix.crashhero.TestHost.MOBILE;
import static com.bribenix.crashhero.TestHost.openedScreen;
import static com.bribenix.crashhero.TestHost.settle;
import static com.bribenix.crashhero.TestHost.startChannel5;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import accountserver.AccountServer;

import com.bribenix.crashhero.TestHost;
import com.privirix.qcsdk.activity.HomeActivity;
import com.privirix.qcsdk.activity.LoginActivity;
import com.privirix.qcsdk.util.PersistentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class QCPlatformTest {
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.freshServer();
    }

    private void login(int mode) {
        QCPlatform.getInstance().login(mode);
        settle();
    }

    @Test
    public void guestModeLogsInAGuestByItselfAndRemembersIt() throws Exception {
        startChannel5(true);
        login(SdkConst.GUEST_LOGIN_MODE_AUTO);
        JSONObject user = QCPlatform.getInstance().getUserInfo();
        assertTrue(user.getBoolean("isGuest"));
        assertEquals(user.getString("userId"), TestHost.lastUnityMessage("loginSuccess").getString("user_id"));
        // Automatic guest mode needs no screen: no activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Starting the host again and logging in as a guest returns the same userId, so the guest
        // is kept across starts.
        startChannel5(true);
        login(SdkConst.GUEST_LOGIN_MODE_AUTO);
        assertEquals(user.getString("userId"), QCPlatform.getInstance().getUserInfo().getString("userId"));
    }

    @Test
    public void firstGuestLoginAnswersOnceWithTheLogin() throws Exception {
        startChannel5(true);
        List<JSONObject> answers = Collections.synchronizedList(new ArrayList<JSONObject>());
        // The callback is expected exactly once, with a data object holding a uuid.
        QCAccountManager.getInstance().guestLogin(answers::add);
        settle();
        assertEquals(1, answers.size());
        assertTrue(answers.get(0).getJSONObject("data").has("uuid"));
    }

    @Test
    public void modesOneAndZeroOpenHomeAndLoginScreens() throws Exception {
        startChannel5(true);
        // NORMAL mode opens the home screen, and DISABLE mode opens the login screen directly.
        login(SdkConst.GUEST_LOGIN_MODE_NORMAL);
        openedScreen(HomeActivity.class);
        login(SdkConst.GUEST_LOGIN_MODE_DISABLE);
        openedScreen(LoginActivity.class);
    }

    @Test
    public void refusedSavedAccountIsClearedAndAScreenReopens() throws Exception {
        startChannel5(true);
        // The saved password no longer matches the server's secret1, so the automatic login with
        // it is refused.
        PersistentUtil.getInstance().setPersistentValue(SdkConst.LAST_ACCOUNT, MOBILE);
        PersistentUtil.getInstance().setPersistentValue(SdkConst.LAST_PASSWORD, "changed-elsewhere");
        login(SdkConst.GUEST_LOGIN_MODE_NORMAL);
        // The refusal clears the saved account, shows the error toast, leaves the user logged out
        // and falls back to the home screen.
        openedScreen(HomeActivity.class);
        assertNull(PersistentUtil.getInstance().getPersistentValue(SdkConst.LAST_ACCOUNT));
        assertEquals("账号或密码错误", ShadowToast.getTextOfLatestToast());
        assertFalse(QCAccountManager.getInstance().getUserBean().getIsLogin());
    }

    @Test
    public void logoutWhenLoggedOutOnlyShowsAMessageAndDebugClearDataForgetsAccounts() throws Exception {
        startChannel5(true);
        // Logging out with nobody logged in only shows a toast and sends no logoutSuccess.
        QCPlatform.getInstance().logout();
        settle();
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        assertNull(TestHost.lastUnityMessage("logoutSuccess"));

        QCAccountManager.getInstance().accountLogin(MOBILE, "secret1", null);
        // The account is cached and the list saved, so debugClearData has a saved account and a
        // non-empty list to clear. Afterwards the persisted count reads "0" rather than being
        // removed.
        QCAccountManager.getInstance().cacheLoginAccount(MOBILE, "secret1");
        QCAccountManager.getInstance().saveCachedLoginAccountList();
        settle();
        QCPlatform.getInstance().debugClearData();
        assertNull(PersistentUtil.getInstance().getPersistentValue(SdkConst.LAST_ACCOUNT));
        assertEquals(0, QCAccountManager.getInstance().getCacheAccountListSize());
        assertEquals("0", PersistentUtil.getInstance().getPersistentValue(SdkConst.CACHE_ACCOUNT_COUNT));
    }
}
