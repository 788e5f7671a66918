/*
 * Contract for model objects that fill their fields from a JSONObject.
 */
package com.store.trolley.CallBackServices;

import org.json.JSONException;
import org.json.JSONObject;

public interface JSONPopulator {
    void populate(JSONObject data) throws JSONException;
}
