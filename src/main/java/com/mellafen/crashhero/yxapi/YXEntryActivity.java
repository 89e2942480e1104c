/*
 * Yixin callback entry activity built on ShareSDK's handler; incoming messages are ignored.
 */
package com.mellafen.crashhero.yxapi;

import cn.sharesdk.yixin.utils.YXMessage;
import cn.sharesdk.yixin.utils.YixinHandlerActivity;

/**
*Yixin Leaving App class
**/
public class YXEntryActivity extends YixinHandlerActivity {
	
	@Override
	public void onReceiveMessageFromYX(YXMessage msg) {}
}
