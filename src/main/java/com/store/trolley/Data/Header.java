/*
 * Header type whose populate reads nothing from the given JSON.
 */
package com.store.trolley.Data;

import com.store.trolley.CallBackServices.JSONPopulator;

import org.json.JSONException;
import org.json.JSONObject;

public class Header implements JSONPopulator {
    @Override
    public void populate(JSONObject data) throws JSONException {
    }
}
