/*
 * Stand-in for the JavaScript bridge WebView library, which can't be had. The page calls
 * WVJBInterface.callHandler(name, data) to reach a handler registered with registerHandler; the
 * handler runs on the main thread, and its answer goes back to the page's
 * WVJBCallbacks[callbackId], as callHandler's calls to the page's WVJBHandlers[name] do.
 */
package com.elvilio.jsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class WVJBWebView extends WebView {

    public interface WVJBResponseCallback {
        void callback(Object data);
    }

    public interface WVJBHandler {
        void request(Object data, WVJBResponseCallback callback);
    }

    private final Map<String, WVJBHandler> handlers = new HashMap<>();
    private final Map<String, WVJBResponseCallback> callbacks = new HashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int nextCallbackId = 0;

    public WVJBWebView(Context context) {
        super(context);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public WVJBWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "WVJBInterface");
    }

    public void registerHandler(String name, WVJBHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * Calls the page's handler of that name; its answer, sent through respond, reaches callback.
     */
    public void callHandler(String name, Object data, WVJBResponseCallback callback) {
        String callbackId = "java_" + (nextCallbackId++);
        callbacks.put(callbackId, callback);
        evaluateJavascript("window.WVJBHandlers && WVJBHandlers[" + JSONObject.quote(name) + "] && WVJBHandlers["
                + JSONObject.quote(name) + "](" + JSONObject.quote(String.valueOf(data)) + ", " + JSONObject.quote(callbackId) + ")", null);
    }

    /**
     * The one interface the page sees.
     */
    public class Bridge {
        @JavascriptInterface
        public void callHandler(final String name, final String data, final String callbackId) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WVJBHandler handler = handlers.get(name);
                    if (handler == null) {
                        return;
                    }
                    handler.request(data, new WVJBResponseCallback() {
                        @Override
                        public void callback(Object answer) {
                            evaluateJavascript("window.WVJBCallbacks && WVJBCallbacks[" + JSONObject.quote(String.valueOf(callbackId))
                                    + "] && WVJBCallbacks[" + JSONObject.quote(String.valueOf(callbackId)) + "](" + JSONObject.quote(String.valueOf(answer)) + ")", null);
                        }
                    });
                }
            });
        }

        @JavascriptInterface
        public void respond(final String callbackId, final String data) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    WVJBResponseCallback callback = callbacks.remove(callbackId);
                    if (callback != null) {
                        callback.callback(data);
                    }
                }
            });
        }
    }
}
