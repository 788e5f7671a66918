/*
 * Country record filled from a JSON object by reading ten keys as strings. Every field is an empty
 * string until populate runs.
 */
package com.store.trolley.Data;

import com.store.trolley.CallBackServices.JSONPopulator;

import org.json.JSONException;
import org.json.JSONObject;

public class Area implements JSONPopulator {
    public String country_id = "";
    public String name = "";
    public String iso_code_2 = "";
    public String iso_code_3 = "";
    public String address_format ="";
    public String postcode_required="";
    public String status = "";
    public String country_capacity="";
    public String zone_code="";
    public String outside = "";

    @Override
    public void populate(JSONObject data) throws JSONException {
        country_id = data.getString("country_id");
        name = data.getString("name");
        iso_code_2 = data.getString("iso_code_2");
        iso_code_3 = data.getString("iso_code_3");
        address_format = data.getString("address_format");
        postcode_required = data.getString("postcode_required");
        status = data.getString("status");
        country_capacity = data.getString("country_capacity");
        zone_code = data.getString("zone_code");
        outside = data.getString("outside");
    }
}
