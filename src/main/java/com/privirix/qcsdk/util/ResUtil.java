package com.privirix.qcsdk.util;

import android.content.Context;

/**
 * Looks resources up by name in the app's package, so the SDK needs no R of its own.
 */
public class ResUtil {

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getColor(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    // 获取字符串内容
    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
