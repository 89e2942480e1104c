package com.bribenix.crashhero;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import accountserver.AccountServer;

import com.privirix.qcsdk.QCAccountManager;
import com.privirix.qcsdk.QCConfigManager;
import com.privirix.qcsdk.QCPlatform;
import com.privirix.qcsdk.plugin.alipay.AlipayDelegate;
import com.privirix.qcsdk.plugin.wechat.WechatDelegate;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.PersistentUtil;
import com.privirix.qcsdk.util.ResUtil;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests and the example share: Unity's received messages, waiting for the work that a
 * call started (the account SDK's HTTP threads, then the main looper), and the account SDK's start.
 */
public class TestHost {
    /** The account that freshServer holds, with the password "secret1". */
    public static final String MOBILE = "13800000001";

    /** The account server stand-in, emptied but for one account, MOBILE. */
    public static AccountServer freshServer() throws Exception {
        AccountServer server = AccountServer.get();
        server.reset();
        server.addAccount(MOBILE, "secret1");
        return server;
    }

    /** The newest message that Unity got for func_name, or null. */
    public static JSONObject lastUnityMessage(String funcName) throws Exception {
        synchronized (UnityPlayer.sentMessages) {
            for (int i = UnityPlayer.sentMessages.size() - 1; i >= 0; --i) {
                String line = UnityPlayer.sentMessages.get(i);
                JSONObject msg = new JSONObject(line.substring(line.indexOf(' ') + 1));
                if (funcName.equals(msg.getString("func_name"))) {
                    return msg;
                }
            }
        }
        return null;
    }

    /** Runs the main looper until no thread that the code started is left running. */
    public static void settle() {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (!workerAlive()) {
                shadowOf(Looper.getMainLooper()).idle();
                if (!workerAlive()) {
                    return;
                }
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private static boolean workerAlive() {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.isAlive() && thread.getName().startsWith("Thread-")) {
                return true;
            }
        }
        return false;
    }

    /** As a new process would: the SDK's singletons are dropped, saved data stays. */
    public static void restartProcess() throws Exception {
        ActivityUtil.finishAllActivities();
        for (Class<?> cls : new Class<?>[] {QCPlatform.class, QCAccountManager.class, QCConfigManager.class,
                PersistentUtil.class, AlipayDelegate.class, WechatDelegate.class}) {
            Field field = cls.getDeclaredField("_instance");
            field.setAccessible(true);
            field.set(null, null);
        }
        Field field = SDKManager.class.getDeclaredField("sInstance");
        field.setAccessible(true);
        field.set(null, null);
        UnityPlayer.sentMessages.clear();
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    /** Starts the game on channel 5, with the storage permissions granted or not. */
    public static MainActivity startChannel5(boolean grantStorage) throws Exception {
        AccountServer.get();
        restartProcess();
        if (grantStorage) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.init("{\"channel_id\":5}");
        settle();
        return activity;
    }

    /** Builds the screen that was started last, which must be of the given class. */
    public static <T extends Activity> T openedScreen(Class<T> cls) {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    public static void click(Activity screen, String id) {
        screen.findViewById(ResUtil.getId(screen, id)).performClick();
        settle();
    }

    public static void type(Activity screen, String id, String text) {
        ((TextView) screen.findViewById(ResUtil.getId(screen, id))).setText(text);
    }

    public static String text(Activity screen, String id) {
        return ((TextView) screen.findViewById(ResUtil.getId(screen, id))).getText().toString();
    }
}
