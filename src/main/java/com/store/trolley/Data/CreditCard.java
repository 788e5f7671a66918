/*
 * Saved-card record filled from JSON: the record and customer ids, card id, last four digits,
 * expiry month and year, payment method and a recurring flag, all held as strings. Each field
 * starts with a preset value, and populate overwrites all eight. A missing key throws
 * JSONException partway through, leaving the later fields at their presets.
 */
package com.store.trolley.Data;

import com.store.trolley.CallBackServices.JSONPopulator;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditCard implements JSONPopulator {

    public String id = "2608";
    public String customer_id = "169";
    public String  card_id = "card_00000000-0000-0000-0000-000000000000";
    public String last4 = "6012";
    public String expiry_month = "6";
    public String expiry_year = "2018";
    public String payment_method = "MasterCard";
    public String recurring = "0";

    @Override
    public void populate(JSONObject jsonObject) throws JSONException {
        id = jsonObject.getString("id");
        customer_id = jsonObject.getString("customer_id");
        card_id = jsonObject.getString("card_id");
        last4 = jsonObject.getString("last4");
        expiry_month = jsonObject.getString("expiry_month");
        expiry_year = jsonObject.getString("expiry_year");
        payment_method = jsonObject.getString("payment_method");
        recurring = jsonObject.getString("recurring");
    }

    /**
     * Lists all eight fields in declaration order.
     */
    @Override
    public String toString() {
        return "CreditCard{" +
                "id='" + id + '\'' +
                ", customer_id='" + customer_id + '\'' +
                ", card_id='" + card_id + '\'' +
                ", last4='" + last4 + '\'' +
                ", expiry_month='" + expiry_month + '\'' +
                ", expiry_year='" + expiry_year + '\'' +
                ", payment_method='" + payment_method + '\'' +
                ", recurring='" + recurring + '\'' +
                '}';
    }
}
