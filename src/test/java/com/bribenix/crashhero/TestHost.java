package com.bribenix.crashhero;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.unity3d.player.UnityPlayer;

import java.util.HashSet;
import java.util.Set;

import org.json.JSONObject;

/**
 * What the tests and the example share: Unity's received messages, and waiting for the work that
 * a call started (the account SDK's HTTP threads, then the main looper).
 */
public class TestHost {
    private static final Set<Thread> sBaseline = new HashSet<Thread>(Thread.getAllStackTraces().keySet());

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
            if (thread.isAlive() && !sBaseline.contains(thread) && thread.getName().startsWith("Thread-")) {
                return true;
            }
        }
        return false;
    }
}
