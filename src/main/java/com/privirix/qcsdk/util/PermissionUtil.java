/*
 * Asks for storage permissions on Android 6 and later, choosing them by bit flags. The bits of
 * requestCode select entries of requestPermissions, already granted ones are dropped, and the rest
 * go to the system dialog with requestCode as the request code. The return value says whether a
 * dialog was actually requested.
 */
package com.privirix.qcsdk.util;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PermissionUtil {
    private final String TAG = PermissionUtil.class.getSimpleName();

    /**
     * Each flag's bit position is the index of its permission in requestPermissions.
     */
    public final static int CODE_READ_EXTERNAL_STORAGE = 1 << 0;
    public final static int CODE_WRITE_EXTERNAL_STORAGE = 1 << 1;

    public final static String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public final static String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";

    private final static String[] requestPermissions = new String[] {
        PERMISSION_READ_EXTERNAL_STORAGE,
        PERMISSION_WRITE_EXTERNAL_STORAGE,
    };

    @TargetApi(Build.VERSION_CODES.M) public static boolean requestPermission(Activity activity, int requestCode) {
        if (activity == null) {
            return false;
        }

        // Below Android 6 permissions are granted at install, so there is nothing to request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        List<String> lists = new ArrayList<>();
        // Bit i picks entry i: requestCode 3 (binary 11) selects both permissions, 2 only write;
        // only bits that have an entry may be set.
        for (int i = 0; i < 10; i ++) {
            if (((requestCode >> i) & 1) ==1) {
                lists.add(requestPermissions[i]);
            }
        }

        Iterator<String> iterator = lists.iterator();
        // An Iterator is used so granted entries can be removed while walking the list.
        while (iterator.hasNext()) {
            String requestPermission = iterator.next();

            int hasPermission = activity.checkSelfPermission(requestPermission);
            if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                iterator.remove();
            }
        }

        if (lists.size() > 0) {
            String[] strings = lists.toArray(new String[0]);
            // The answer reaches the activity's onRequestPermissionsResult with the same
            // requestCode, for example 3 when both flags were passed.
            activity.requestPermissions(strings, requestCode);
            return true;
        }

        // false also means every selected permission was already granted or no bit was set.
        return false;
    }
}
