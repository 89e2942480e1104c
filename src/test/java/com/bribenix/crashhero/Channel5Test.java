/*
 * Checks channel 5's account flow under Robolectric. Each test starts MainActivity through
 * TestHost.startChannel5 and calls it as Unity would. It then waits with settle for the SDK's
 * threads and the main looper, and reads the screens that were started and the messages Unity got.
 * setUp resets the account server to the single MOBILE account.
 */
package com.bribenix.crashhero;

import static com.bribenix.crashhero.TestHost.MOBILE;
import static com.bribenix.crashhero.TestHost.click;
import static com.bribenix.crashhero.TestHost.openedScreen;
import static com.bribenix.crashhero.TestHost.settle;
import static com.bribenix.crashhero.TestHost.startChannel5;
import static com.bribenix.crashhero.TestHost.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;

import accountserver.AccountServer;

import com.privirix.qcsdk.QCAccountManager;
import com.privirix.qcsdk.activity.LoginActivity;
import com.privirix.qcsdk.activity.UserCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Channel 5: Unity's calls reach the account SDK through QcPay. */
@RunWith(RobolectricTestRunner.class)
public class Channel5Test {
    private AccountServer server;

    @Before
    public void setUp() throws Exception {
        server = TestHost.freshServer();
    }

    @Test
    public void loginWaitsForThePermissionResult() throws Exception {
        MainActivity activity = startChannel5(false);
        // Without storage permission, start-up already requests it with request code 3, the code
        // that the later result must carry.
        assertEquals(3, shadowOf(activity).getLastRequestedPermission().requestCode);

        activity.login("{}");
        settle();
        // only the permission request was started
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS",
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
        // A login before the permission result queues no login screen: the permission request is
        // the only activity started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // Even a denied result lets the pending login go on to LoginActivity.
        activity.onRequestPermissionsResult(3, new String[] {"android.permission.READ_EXTERNAL_STORAGE"},
                new int[] {PackageManager.PERMISSION_DENIED});
        settle();
        openedScreen(LoginActivity.class);
    }

    @Test
    public void loginScreenSendsLoginSuccessAndTheSavedAccountLogsInAfterARestart() throws Exception {
        MainActivity activity = startChannel5(true);
        activity.login("{}");
        settle();
        LoginActivity login = openedScreen(LoginActivity.class);
        type(login, "input_account", MOBILE);
        type(login, "input_password", "secret1");
        click(login, "btnSubmit");
        // Submitting the form sends loginSuccess with the user id that the account manager now
        // holds, and closes the login screen.
        String userId = TestHost.lastUnityMessage("loginSuccess").getString("user_id");
        assertEquals(QCAccountManager.getInstance().getUserBean().getUserId(), userId);
        assertTrue(login.isFinishing());

        // startChannel5 drops the SDK singletons but keeps saved data, so this second login finds
        // the saved account: no screen opens, and loginSuccess repeats the same id.
        activity = startChannel5(true);
        activity.login("{}");
        settle();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals(userId, TestHost.lastUnityMessage("loginSuccess").getString("user_id"));
    }

    @Test
    public void logoutAndUserInfo() throws Exception {
        MainActivity activity = startChannel5(true);
        activity.logout("{}");
        settle();
        // Logging out while no user is logged in sends no logoutSuccess.
        assertNull(TestHost.lastUnityMessage("logoutSuccess"));

        // Logs in directly through the account manager, without the login screen and with no
        // callback.
        QCAccountManager.getInstance().accountLogin(MOBILE, "secret1", null);
        settle();
        activity.showUserInfo("{}");
        openedScreen(UserCenterActivity.class);
        activity.logout("{}");
        settle();
        assertNotNull(TestHost.lastUnityMessage("logoutSuccess"));
    }
}
