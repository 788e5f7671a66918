/*
 * Gates a network fetch on connectivity. It reads the active network from ConnectivityManager and
 * calls the fetcher's getData() directly only when a network exists and is connected. Otherwise it
 * shows a short toast and getData() is not called, so the caller gets no callback at all.
 */
package com.store.trolley.CallBackServices;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * Asks the fetcher for its data only while the device is online.
 */
public class NetworkChecker {

    public void networkCheckAndGet(Activity activity, DataFetcher dataFetcher) {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            dataFetcher.getData();
        } else {
            Toast.makeText(activity, "No internet connection.", Toast.LENGTH_SHORT).show();
        }
    }
}
