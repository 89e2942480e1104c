package com.bribenix.crashhero;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import accountserver.AccountServer;

import com.android.vending.billing.PlayBillingService;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Does Unity's part: launches MainActivity and calls it with the lines of the file named by
 * -Dcalls, one "method json" a line, printing what Unity got back and each screen that opened.
 * Run: mvn test -Dtest=UnityHostExample -Dcalls=calls.txt
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // The Android host's part: the storage permissions the account SDK asks for are granted.
        shadowOf(RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        // The Play Store's billing service, with a small catalogue (it answers unpaid).
        new PlayBillingService()
                .addProduct("1001", "Gems", "100 gems", "$1.99", "USD")
                .addProduct("1002", "Coins", "500 coins", "$0.99", "USD")
                .install(RuntimeEnvironment.getApplication());

        // The account SDK's server, on this machine at -Dqcsdk.server.
        AccountServer.get();

        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();

        List<String> lines = Files.readAllLines(Paths.get(System.getProperty("calls", "calls.txt")), StandardCharsets.UTF_8);
        for (String line : lines) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            int space = line.indexOf(' ');
            String method = space < 0 ? line : line.substring(0, space);
            String json = space < 0 ? "" : line.substring(space + 1).trim();
            System.out.println("Unity -> " + method + " " + json);

            AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
            if (json.isEmpty() && method.equals("getNation")) {
                System.out.println("getNation returned " + activity.getNation());
            } else {
                Method call = MainActivity.class.getMethod(method, String.class);
                call.invoke(activity, json);
            }
            TestHost.settle();

            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != null && dialog != before) {
                TextView message = dialog.findViewById(android.R.id.message);
                System.out.println("dialog: " + shadowOf(dialog).getTitle() + " / " + message.getText());
            }
            Intent started;
            while ((started = shadowOf(activity).getNextStartedActivity()) != null) {
                System.out.println("screen opened: " + started.getComponent().getClassName());
            }
        }
        controller.pause().stop().destroy();
    }
}
