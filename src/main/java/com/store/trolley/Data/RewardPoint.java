/*
 * Copies six string values from a JSON object into public fields that start empty, with toString
 * for logging.
 */
package com.store.trolley.Data;

import com.store.trolley.CallBackServices.JSONPopulator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * RewardPoint is just a basic object
 * that holds the information of a single
 * reward point entry
 */
public class RewardPoint implements JSONPopulator {


    public String customer_reward_id = "";
    public String customer_id = "";
    public String order_id = "";
    public String description = "";
    /**
     * points is kept as the text getString returns; no number parsing happens here.
     */
    public String points = "";
    public String date_added = "";



    @Override
    public void populate(JSONObject data) throws JSONException {

        // A missing key does not propagate: the stack trace is printed instead. The fields read
        // before the failure keep their new values and the rest keep their previous ones.
        try {

            customer_reward_id = data.getString("customer_reward_id");
            customer_id = data.getString("customer_id");
            order_id = data.getString("order_id");
            description = data.getString("description");
            points = data.getString("points");
            date_added = data.getString("date_added");

        }catch (JSONException ex){
            ex.printStackTrace();
        }
    }


    @Override
    public String toString() {
        return "RewardPoint{" +
                "customer_reward_id='" + customer_reward_id + '\'' +
                ", customer_id='" + customer_id + '\'' +
                ", order_id='" + order_id + '\'' +
                ", description='" + description + '\'' +
                ", points='" + points + '\'' +
                ", date_added='" + date_added + '\'' +
                '}';
    }
}
