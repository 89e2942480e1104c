package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the ad SDK (ad services are not rebuilt): init records the configuration it was
 * started with and shows no ads.
 */
public class TTAdSdk {
    private static TTAdConfig sConfig;

    public static void init(Context context, TTAdConfig config) {
        sConfig = config;
        Log.d("TTAdSdk", "init " + config.getAppName());
    }

    public static boolean isInitSuccess() {
        return sConfig != null;
    }
}
