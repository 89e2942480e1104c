/*
 * Blocking HTTP POST and GET calls that return the response body as one string on status 200 and
 * null otherwise. Each opens a fresh connection with the same timeouts, waits for the reply on the
 * calling thread, and swallows every exception. Android refuses network calls on the main thread,
 * which is why WechatDelegate runs httpPost on its own thread.
 */
package com.privirix.qcsdk.util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

public class HttpUtil {

    private final static String TAG = "HttpUtil";

    /**
     * Milliseconds, applied to connecting and to reading separately, so a slow call can take about
     * twice this long.
     */
    private final static int TIME_OUT = 5000;

    // http参数请求
    public static String httpPost(String url, String params) {
        return httpPost(url, params, TIME_OUT);
    }

    public static String httpPost(String url, String params, int timeout) {
        try {
            URL serverUrl = new URL(url);
            String protocol = serverUrl.getProtocol();
            HttpURLConnection conn;

            // The scheme is compared lowercased, so "HTTPS" also takes this branch; after this
            // both kinds are used through the HttpURLConnection methods.
            if (protocol.toLowerCase().equals("https")) {
                conn = (HttpsURLConnection) serverUrl.openConnection();
            } else {
                conn = (HttpURLConnection) serverUrl.openConnection();
            }
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            // setDoOutput must be set before getOutputStream is called, or the request body cannot
            // be written.
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            // params is sent as-is, UTF-8 encoded, as the raw request body; it is expected to be
            // already formatted.
            conn.getOutputStream().write(params.getBytes("utf-8"));
            conn.getOutputStream().flush();
            conn.getOutputStream().close();

            String resStr = null;

            // getResponseCode sends the request and waits for the reply; any status other than 200
            // leaves resStr null.
            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                InputStream in = conn.getInputStream();
                StringBuilder sbResp = new StringBuilder();
                BufferedReader bf = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                // Lines are joined without line breaks, which suits single-line JSON replies.
                while ((line = bf.readLine()) != null) {
                    sbResp.append(line);
                }

                resStr = sbResp.toString();
                bf.close();
                if (conn != null) {
                    conn.disconnect();
                }

                QCLog.d(TAG, "post response:" + resStr);
            }

            return resStr;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }

    // http Get
    public static String httpGet(String url) {
        return httpGet(url, TIME_OUT);
    }

    public static String httpGet(String url, int timeout) {
        try {
            URL serverUrl = new URL(url);
            String protocol = serverUrl.getProtocol();
            HttpURLConnection conn;

            if (protocol.toLowerCase().equals("https")) {
                conn = (HttpsURLConnection) serverUrl.openConnection();
            } else {
                conn = (HttpURLConnection) serverUrl.openConnection();
            }

            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            conn.setRequestMethod("GET");
            // The explicit connect only opens the link; the request goes out when the response
            // code is read.
            conn.connect();

            if (HttpURLConnection.HTTP_OK == conn.getResponseCode()) {
                InputStream in = conn.getInputStream();
                StringBuilder sbResp = new StringBuilder();
                BufferedReader bf = new BufferedReader(new InputStreamReader(in, "UTF-8"));
                String line;
                while ((line = bf.readLine()) != null) {
                    sbResp.append(line);
                }

                String resStr = sbResp.toString();
                bf.close();
                if (conn != null) {
                    conn.disconnect();
                }

                QCLog.d(TAG, "get response:" + resStr);
                // Only a 200 reply returns a body; every other path falls through to null.
                return resStr;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return null;
    }
}
