package com.mellafen.crashhero.apshare;

import cn.sharesdk.alipay.utils.AlipayHandlerActivity;

/**
*Alipay Leaving App Entry class
**/
public class ShareEntryActivity extends AlipayHandlerActivity {}
