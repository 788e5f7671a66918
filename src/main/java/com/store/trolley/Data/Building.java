/*
 * Zone record with ids, code, name, status and coordinates, all kept as strings and filled from
 * JSON.
 */
package com.store.trolley.Data;

import com.store.trolley.CallBackServices.JSONPopulator;

import org.json.JSONException;
import org.json.JSONObject;

public class Building implements JSONPopulator {
    public String zone_id = "";
    public String country_id = "";
    public String code = "";
    public String name = "";
    public String status = "";
    public String cor_lat = "";
    public String cor_lon = "";

    @Override
    public void populate(JSONObject jsonObject) throws JSONException {
        zone_id = jsonObject.getString("zone_id");
        country_id = jsonObject.getString("country_id");
        code = jsonObject.getString("code");
        name = jsonObject.getString("name");
        status = jsonObject.getString("status");
        cor_lat = jsonObject.getString("cor_lat");
        cor_lon = jsonObject.getString("cor_lon");
    }
}
