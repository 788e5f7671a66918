/*
 * Callback that receives a service's reply as a string and may throw JSONException.
 */
package com.store.trolley.CallBackServices;

import org.json.JSONException;

public interface CallBackService {
    void onServiceCall(String message) throws JSONException;
}
