package com.store.trolley.Fragment;

import android.content.Context;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

class WebAppInterface {
        Context mContext;

        /** Instantiate the interface and set the context */
        WebAppInterface(Context c) {
            mContext = c;
        }

        /** Show a toast from the web page */
        @JavascriptInterface
        public void showToast(String message) {
            // Concatenating with an empty string turns a null argument into the text "null".
            Toast.makeText(mContext, ""+message, Toast.LENGTH_SHORT).show();
        }
    }
