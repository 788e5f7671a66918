/*
 * Holds one shipping address as twelve public strings, all filled by populate from JSON keys of
 * the same names. User builds a list of these from a JSON array. toString prints every field for
 * logging.
 */
package com.store.trolley.Data;

import com.store.trolley.CallBackServices.JSONPopulator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ShippingAddress
 */
public class ShippingAddress implements JSONPopulator {



    /**
     * There are no defaults, so until populate succeeds these fields are null and toString prints
     * them as null.
     */
    public String firstname;
    public String lastname;

    public String address_id;
    public String zone_id;
    public String zone_name;
    public String apartment_number;
    public String address_1;
    public String address_2;
    public String country_id;
    public String country_name;
    public String areaname;
    public String zonecode;


    @Override
    public void populate(JSONObject data) throws JSONException {


        // getString throws JSONException at the first missing key, leaving later keys unread.
        // Every key, including apartment_number and address_2, must be present.
        firstname = data.getString("firstname");
        lastname = data.getString("lastname");
        address_id = data.getString("address_id");
        zone_id = data.getString("zone_id");
        zone_name = data.getString("zone_name");
        apartment_number = data.getString("apartment_number");
        address_1 = data.getString("address_1");
        address_2 = data.getString("address_2");
        country_id = data.getString("country_id");
        country_name = data.getString("country_name");
        areaname = data.getString("areaname");
        zonecode = data.getString("zonecode");




    }


    @Override
    public String toString() {
        return "ShippingAddress{" +
                "firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", address_id='" + address_id + '\'' +
                ", zone_id='" + zone_id + '\'' +
                ", zone_name='" + zone_name + '\'' +
                ", apartment_number='" + apartment_number + '\'' +
                ", address_1='" + address_1 + '\'' +
                ", address_2='" + address_2 + '\'' +
                ", country_id='" + country_id + '\'' +
                ", country_name='" + country_name + '\'' +
                ", areaname='" + areaname + '\'' +
                ", zonecode='" + zonecode + '\'' +
                '}';
    }
}
