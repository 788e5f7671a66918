/*
 * Carries the device fields and customer credentials for a request and turns them into a JSON
 * object with getAsJSON. The three device fields have fixed defaults that populate sets again.
 * Only customer_id and accesstoken come from the input.
 */
package com.store.trolley.Data;

import com.store.trolley.CallBackServices.JSONPopulator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RequestHeader
 */
public class RequestHeader implements JSONPopulator {


    public String device_os = "android";
    public String device_type = "Android|Mobile";
    public String app_version = "1.1.2";

    /**
     * These stay null until populate runs. getAsJSON then passes null to put, which org.json
     * treats as removing the key, so the key is left out.
     */
    public String customer_id;
    public String accesstoken;




    @Override
    public void populate(JSONObject data) throws JSONException {
        device_os = "android";
        device_type = "Android|Mobile";
        app_version = "1.1.2";
        customer_id = data.getString("customer_id");
        accesstoken = data.getString("accesstoken");
    }

    /**
     * @return The JSONObject that represents the current request header
     */
    public JSONObject getAsJSON(){
        JSONObject object = new JSONObject();
        try {
            object.put("device_os", device_os);
            object.put("device_type", device_type);
            object.put("app_version", app_version);
            object.put("customer_id", customer_id);
            object.put("accesstoken", accesstoken);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return object;
    }



    @Override
    public String toString() {
        return "RequestHeader{" +
                "device_os='" + device_os + '\'' +
                ", device_type='" + device_type + '\'' +
                ", app_version='" + app_version + '\'' +
                ", customer_id='" + customer_id + '\'' +
                ", accesstoken='" + accesstoken + '\'' +
                '}';
    }
}
