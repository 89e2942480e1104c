/*
 * Shows a web page inside the activity's WebView under a title bar. The intent's url and title
 * extras choose the page and the heading, and each one falls back on its own to
 * SdkConst.URL_SERVICE or to the qc_manual_service string when it is absent. The layout, views and
 * strings are found by name through ResUtil.
 */
package com.privirix.qcsdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.privirix.qcsdk.SdkConst;
import com.privirix.qcsdk.util.ActivityUtil;
import com.privirix.qcsdk.util.ResUtil;

/**
 * Customer service page. The "url" and "title" extras choose another page, such as the protocol.
 */
public class ServiceActivity extends Activity {
    private static final String TAG = "ServiceActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResUtil.getLayout(this, "qc_service"));

        String url = getIntent().getStringExtra("url");
        if (url == null) {
            url = SdkConst.URL_SERVICE;
        }
        String title = getIntent().getStringExtra("title");
        if (title == null) {
            title = ResUtil.getString(this, "qc_manual_service");
        }

        TextView labelTitle = (TextView) findViewById(ResUtil.getId(this, "labelTitle"));
        labelTitle.setText(title);

        WebView webView = (WebView) findViewById(ResUtil.getId(this, "webView"));
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);

        ActivityUtil.addActivity(this);
    }

    public void onClickBackButton(View view) {
        ActivityUtil.finishActivity(this);
    }
}
