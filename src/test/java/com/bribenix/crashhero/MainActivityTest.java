/*
 * Checks two MainActivity entry points: getNation answers the default locale's country code, and
 * init without a channel_id key reports an error to Unity.
 */
package com.bribenix.crashhero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Locale;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void getNationAnswersTheLocaleCountry() {
        // The default locale is changed before the activity is built, and it stays set for the
        // rest of the JVM.
        Locale.setDefault(Locale.FRANCE);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("FR", activity.getNation());
    }

    @Test
    public void initWithoutChannelIdSendsException() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.init("{\"channel\":1}");
        JSONObject msg = TestHost.lastUnityMessage("getException");
        assertTrue(msg.getString("error").contains("channel_id"));
    }
}
