/*
 * Gathers static helpers that the SDK shares: app version, package name and manifest meta-data
 * lookups, URL query building, JSON conversion, toasts, UI-thread posting and opening links. Every
 * helper that touches Android goes through sCurrentActivity, so it must be set before any of them
 * run. The toast helpers post their work through runOnUIThread, so they may be called from any
 * thread.
 */
package com.privirix.qcsdk.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * Helpers shared by the SDK. They act on sCurrentActivity, the host's activity given to initSDK.
 */
public class QCSdkToolkit {
    private static final String TAG = "QCSdkToolkit";

    /**
     * While this is null, the helpers that use it throw, except GetBundleVersion and
     * getManifestData, whose catch blocks turn the failure into "" and null.
     */
    public static Activity sCurrentActivity = null;

    // 应用版本号
    public static String GetBundleVersion() {
        try {
            return sCurrentActivity.getPackageManager()
                    .getPackageInfo(sCurrentActivity.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    // 应用包名
    public static String getBundleIdentifier() {
        return sCurrentActivity.getPackageName();
    }

    // 生成 k=v&k=v 形式的参数，用于 GET 与 POST
    public static String generateUrlParams(Map<String, Object> params) {
        StringBuilder builder = new StringBuilder();
        try {
            // Pairs are joined in the map's iteration order, so a LinkedHashMap keeps the caller's
            // order; for example {a=1, b="x y"} gives "a=1&b=x+y", and a null value becomes
            // "null".
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                builder.append('=');
                builder.append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        } catch (Exception e) {
            // If encoding fails, the pairs built so far are still returned.
            e.printStackTrace();
        }
        return builder.toString();
    }

    public static String serializeJson(JSONObject object) {
        return object.toString();
    }

    // 无法解析时返回 null
    public static JSONObject deserializeJson(String text) {
        if (text == null) {
            // Null input returns early without logging; only text that cannot be parsed is logged.
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (Exception e) {
            QCLog.d(TAG, "deserializeJson failed: " + text);
            return null;
        }
    }

    // 显示本地化提示，key 为字符串资源名；没有该资源时不显示
    public static void showLocalizedMessage(final String key) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                // The lookup runs inside the runnable, on the UI thread; getIdentifier gives 0 for
                // an unknown name.
                int id = sCurrentActivity.getResources().getIdentifier(key, "string", sCurrentActivity.getPackageName());
                if (id != 0) {
                    Toast.makeText(sCurrentActivity, id, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    public static void showMessage(final String text) {
        runOnUIThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(sCurrentActivity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public static void runOnUIThread(Runnable runnable) {
        sCurrentActivity.runOnUiThread(runnable);
    }

    public static void openUrl(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        sCurrentActivity.startActivity(intent);
    }

    // 读取 AndroidManifest 中 application 的 meta-data
    public static String getManifestData(String key) {
        try {
            ApplicationInfo info = sCurrentActivity.getPackageManager()
                    .getApplicationInfo(sCurrentActivity.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString(key);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
