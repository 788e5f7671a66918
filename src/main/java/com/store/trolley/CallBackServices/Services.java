package com.store.trolley.CallBackServices;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends one request off the main thread and hands the body text to the callback on the main
 * thread: "" when the request failed. The system property shop.server, where set, replaces the
 * scheme and host of every URL.
 */
public class Services {

    private final CallBackService callBackService;

    public Services(CallBackService callBackService) {
        this.callBackService = callBackService;
    }

    /**
     * GET when params is null, else a POST of params as JSON.
     */
    public void getJSONObj(final String url, final JSONObject params) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String body = fetch(url, params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            callBackService.onServiceCall(body);
                        } catch (JSONException e) {
                            Log.e("Services", "Bad reply from " + url, e);
                        }
                    }
                });
            }
        }).start();
    }

    private static String fetch(String url, JSONObject params) {
        String server = System.getProperty("shop.server");
        if (server != null && !server.isEmpty()) {
            url = url.replaceFirst("^[a-zA-Z]+://[^/]+", server);
        }
        // A space in the URL is sent encoded.
        url = url.replace(" ", "%20");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            if (params != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
                OutputStream out = connection.getOutputStream();
                out.write(params.toString().getBytes("UTF-8"));
                out.close();
            }
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) != -1; ) {
                bytes.write(buffer, 0, n);
            }
            in.close();
            connection.disconnect();
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            Log.e("Services", "Request to " + url + " failed", e);
            return "";
        }
    }
}
