/*
 * Stand-in for the JavaScript bridge WebView library, which can't be had. The page calls
 * WVJBInterface.callHandler(name, data, callbackId) to reach a handler registered with
 * registerHandler; the handler runs on the main thread, and its answer goes back to the page's
 * WVJBCallbacks[callbackId]. callHandler calls the page's WVJBHandlers[name] with the data.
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
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public WVJBWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        addJavascriptInterface(new Bridge(), "WVJBInterface");
    }

    public void registerHandler(String name, WVJBHandler handler) {
        handlers.put(name, handler);
    }

    /**
     * Calls the page's handler of that name with the data.
     */
    public void callHandler(String name, Object data, WVJBResponseCallback callback) {
        evaluateJavascript("window.WVJBHandlers && WVJBHandlers[" + JSONObject.quote(name) + "] && WVJBHandlers["
                + JSONObject.quote(name) + "](" + JSONObject.quote(String.valueOf(data)) + ")", null);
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
    }
}
