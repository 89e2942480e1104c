package cn.sharesdk.yixin.utils;

import android.app.Activity;
import android.os.Bundle;

/**
 * Stand-in for the share SDK's Yixin return screen (the share SDK is not served): started by
 * Yixin, it hands the launch intent's "_yxmessage_data" on as a message, then finishes.
 */
public class YixinHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YXMessage msg = new YXMessage();
        msg.messageData = getIntent().getStringExtra("_yxmessage_data");
        onReceiveMessageFromYX(msg);
        finish();
    }

    public void onReceiveMessageFromYX(YXMessage msg) {
    }
}
