/*
 * Forwards debug messages to Android's Log.d under the caller's tag.
 */
package com.privirix.qcsdk.util;

import android.util.Log;

public class QCLog {

    // 调试日志
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
