/*
 * Opens ServiceActivity directly with an intent carrying url and title extras. It checks that the
 * title label shows the title and the WebView loaded the url, with no SDK login or host start
 * involved.
 */
package com.privirix.qcsdk.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.privirix.qcsdk.util.ResUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceActivityTest {

    @Test
    public void showsTheGivenUrlAndTitle() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceActivity.class);
        intent.putExtra("url", "http://127.0.0.1/agreement");
        intent.putExtra("title", "Agreement");
        // setup() takes the activity through create, start and resume, so the page has read its
        // extras and loaded the url before the assertions.
        ServiceActivity activity = Robolectric.buildActivity(ServiceActivity.class, intent).setup().get();

        TextView title = activity.findViewById(ResUtil.getId(activity, "labelTitle"));
        WebView webView = activity.findViewById(ResUtil.getId(activity, "webView"));
        assertEquals("Agreement", title.getText().toString());
        assertEquals("http://127.0.0.1/agreement", shadowOf(webView).getLastLoadedUrl());
    }
}
