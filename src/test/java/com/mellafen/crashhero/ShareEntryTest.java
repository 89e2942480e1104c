/*
 * Starts each share return activity with a command type and an extInfo extra, then checks what it
 * does. The WeChat one opens the game or shows the extInfo as a toast, and the Yixin and Alipay
 * ones finish.
 */
package com.mellafen.crashhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.bribenix.crashhero.MainActivity;
import com.mellafen.crashhero.apshare.ShareEntryActivity;
import com.mellafen.crashhero.wxapi.WXEntryActivity;
import com.mellafen.crashhero.yxapi.YXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The share return screens that WeChat, Yixin and Alipay start. */
@RunWith(RobolectricTestRunner.class)
public class ShareEntryTest {

    /**
     * Builds the entry activity through its full create-to-resume lifecycle, with the two extras
     * that each test sets.
     */
    private static <T extends Activity> T start(Class<T> cls, int command, String extInfo) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("_wxapi_command_type", command);
        intent.putExtra("_wxappextendobject_extInfo", extInfo);
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    @Test
    public void wechatMessageOpensTheGameOrShowsItsExtInfo() {
        // Command 3 launches MainActivity and finishes the entry screen.
        WXEntryActivity entry = start(WXEntryActivity.class, 3, null);
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), launched.getComponent().getClassName());
        assertTrue(entry.isFinishing());

        // Command 4 shows the extInfo text as a toast.
        start(WXEntryActivity.class, 4, "room=42");
        assertEquals("room=42", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void yixinAndAlipayReturnsFinish() {
        // Command 0 is enough for both screens to finish.
        assertTrue(start(YXEntryActivity.class, 0, null).isFinishing());
        assertTrue(start(ShareEntryActivity.class, 0, null).isFinishing());
    }
}
