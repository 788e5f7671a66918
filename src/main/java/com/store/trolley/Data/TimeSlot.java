/*
 * Holds one time slot entry as seven strings read from JSON by populate, with toString for
 * logging.
 */
package com.store.trolley.Data;

import com.store.trolley.CallBackServices.JSONPopulator;

import org.json.JSONException;
import org.json.JSONObject;

/**
* Timeslot
*/
public class TimeSlot implements JSONPopulator {



   /**
    * Every field starts as "". Values such as price, capacity and ordercount are kept as text, and
    * no numeric parsing happens here.
    */
   public String timeslot_desc = "";
   public String timeslot_price = "";
   public String timeslot_capacity = "";
    public String ordercount = "";
    public String calender_id = "";

    public String date = "";
    public String timeslot_id = "";




    @Override
    public void populate(JSONObject data) throws JSONException {


        // Each key must exist. getString throws JSONException at the first missing one, leaving
        // the fields before it updated and those after it unchanged.
        timeslot_desc = data.getString("timeslot_desc");
        timeslot_price = data.getString("timeslot_price");
        timeslot_capacity = data.getString("timeslot_capacity");
        ordercount = data.getString("ordercount");
        calender_id = data.getString("calender_id");

        date = data.getString("date");
        timeslot_id = data.getString("timeslot_id");


    }

   @Override
    public String toString() {
        return "TimeSlot{" +
                "timeslot_desc='" + timeslot_desc + '\'' +
                ", timeslot_price='" + timeslot_price + '\'' +
                ", timeslot_capacity='" + timeslot_capacity + '\'' +
                ", ordercount='" + ordercount + '\'' +
                ", calender_id='" + calender_id + '\'' +
                ", date='" + date + '\'' +
                ", timeslot_id='" + timeslot_id + '\'' +
                '}';
    }
}
