/*
 * A JSON-populatable type whose constructor and populate do nothing, so populating it has no
 * effect.
 */
package com.store.trolley.Data;

import com.store.trolley.CallBackServices.JSONPopulator;

import org.json.JSONException;
import org.json.JSONObject;

public class SavedCart implements JSONPopulator {



    public SavedCart() {

    }


    @Override
    public void populate(JSONObject data) throws JSONException {


    }


}
