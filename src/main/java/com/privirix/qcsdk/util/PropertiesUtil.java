/*
 * Loads key-value settings from an asset into one static Properties table that getPropertyValue
 * reads; init must run first, or every lookup returns null.
 */
package com.privirix.qcsdk.util;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * The SDK's settings, read from assets/qcsdk.properties.
 */
public class PropertiesUtil {

    private static final String FILE_NAME = "qcsdk.properties";

    private static Properties sProperties = new Properties();

    public static void init(Context context) {
        try {
            InputStream in = context.getAssets().open(FILE_NAME);
            sProperties.load(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getPropertyValue(String key) {
        return sProperties.getProperty(key);
    }
}
