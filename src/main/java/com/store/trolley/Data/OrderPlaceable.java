/*
 * Collects what is sent to place an order and turns it into JSON. The populate methods copy data
 * from Global.user, a ShippingAddress, a TimeSlot and the card or payment details. getAsJSON reads
 * those fields together with the live Cart. The payment JSONObject is shared state: populateCard
 * writes its keys, getAsJSON embeds it and clear replaces it. The populate calls may come in any
 * order before getAsJSON, and any field not populated goes out at its starting value.
 */
package com.store.trolley.Data;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * This Class would be used to place Order at server.
 */
public class OrderPlaceable {

    /**
     * Text fields start as "" so that an order built without a given populate step sends empty
     * strings for it rather than null.
     */
    public String customer_id = "";
    public String firstname = "";
    public String lastname = "";
    public String email = "";
    public String telephone = "";
    /**
     * order_reward_claimed and payment_value_need2save start at "0", and clear restores "0" for
     * both, not "".
     */
    public String order_reward_claimed = "0";
    public String couponcode = "";

    public String shipping_apartmentno = "";
    public String shipping_zonecode = "";
    public String shipping_country = "";
    public String shipping_zone = "";
    public String shipping_zoneid = "";
    public String shipping_countryid = "";

    public String payment_type = "";
    public String payment_value_cvv = "";
    public String payment_value_exp = "";
    public String payment_value_token = "";
    public String payment_value_name = "";
    public String payment_value_need2save = "0";
    /**
     * These private card fields start null and are set only in populateCard's card branch, which
     * copies them into the nested card JSON.
     */
    private String payment_value_last4;
    private String payment_value_expMonth;
    private String payment_value_expYear;

    public String order_subtotal = "";
    public String order_finaltotal = "";
    public String order_date = "";

    public String timeslot_id = "";
    public String timeslot_date = "";

    /**
     * Sent under the "payment" key; populateCard puts "type" and "value" into it, and a later call
     * replaces earlier values under the same names.
     */
    public JSONObject payment;

    public OrderPlaceable() {
        payment = new JSONObject();
    }

    /**
     * Puts every field back to its starting value, as a new order begins.
     */
    public void clear() {
        customer_id = firstname = lastname = email = telephone = couponcode = "";
        order_reward_claimed = "0";
        shipping_apartmentno = shipping_zonecode = shipping_country = shipping_zone = shipping_zoneid = shipping_countryid = "";
        payment_type = payment_value_cvv = payment_value_exp = payment_value_token = payment_value_name = "";
        payment_value_need2save = "0";
        payment_value_last4 = payment_value_expMonth = payment_value_expYear = null;
        order_subtotal = order_finaltotal = order_date = timeslot_id = timeslot_date = "";
        // A fresh JSONObject, so card keys from the previous order cannot reach the next request.
        payment = new JSONObject();
    }

    /**
     * Builds the request in this key order from the fields, the payment object and Cart. On a
     * JSONException it prints the stack trace and returns the object built so far.
     */
    public JSONObject getAsJSON() {
        JSONObject obj = new JSONObject();
        try {
            obj.put("customer_id", customer_id);
            obj.put("firstname", firstname);
            obj.put("lastname", lastname);
            obj.put("email", email);
            obj.put("telephone", telephone);
            obj.put("order_reward_claimed", order_reward_claimed);
            obj.put("couponcode", couponcode);
            obj.put("shipping_apartmentno", shipping_apartmentno);
            obj.put("shipping_zonecode", shipping_zonecode);
            obj.put("shipping_country", shipping_country);
            obj.put("shipping_zone", shipping_zone);
            obj.put("shipping_zoneid", shipping_zoneid);
            obj.put("shipping_countryid", shipping_countryid);
            obj.put("payment", payment);
            // Both totals are built from Cart at call time rather than from the order_subtotal and
            // order_finaltotal fields, so the request reflects the cart at the moment getAsJSON
            // runs.
            obj.put("order_subtotal", Cart.getTotal());
            obj.put("order_finaltotal", Cart.getTotal() + Cart.deliveryCharges);
            // order_date is today's date in the default time zone, formatted year-month-day; the
            // order_date field is not used.
            Calendar c = Calendar.getInstance();
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            obj.put("order_date", df.format(c.getTime()));
            obj.put("timeslot_id", timeslot_id);
            obj.put("timeslot_date", timeslot_date);

            JSONArray orderItems = new JSONArray();
            // Adds one item per Cart line, with product_id, quantity and category_id turned into
            // text by concatenation with "". An empty cart gives an empty order_items array.
            for (LineItem li : Cart.lineItems) {
                JSONObject item = new JSONObject();
                item.put("product_id", "" + li.getProduct().getProduct_id());
                item.put("quantity", "" + li.getQuantity());
                item.put("category_id", "" + li.getProduct().getCategory_id());
                orderItems.put(item);
            }
            obj.put("order_items", orderItems);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Reads Global.user, which must be non-null when this is called.
     */
    public void populateUser() {
        customer_id = Global.user.customer_id;
        firstname = Global.user.firstname;
        lastname = Global.user.lastname;
        email = Global.user.email;
        // Prefix and number are joined as text: prefix "+9" and telephone "123" give "+9123". A
        // null part appears as the text "null".
        telephone = Global.user.prefix + Global.user.telephone;
    }

    /**
     * Copies six address fields; the names differ between the classes, for example
     * apartment_number goes into shipping_apartmentno.
     */
    public void populateShipping(ShippingAddress tempShipping) {
        shipping_apartmentno = tempShipping.apartment_number;
        shipping_zonecode = tempShipping.zonecode;
        shipping_country = tempShipping.country_name;
        shipping_zone = tempShipping.zone_name;
        shipping_zoneid = tempShipping.zone_id;
        shipping_countryid = tempShipping.country_id;
    }

    public void populateTimeSlot(TimeSlot ts) {
        timeslot_id = ts.timeslot_id;
        timeslot_date = ts.date;
    }

    /**
     * Sets the payment type first. When value is null, a card object built from the card arguments
     * becomes payment's "value". Otherwise the value string itself is stored there, the card
     * arguments are ignored and the card fields keep their earlier contents.
     */
    public void populateCard(String paymenttype, String cvv, String expMonth, String expYear, String token, String name, String need2save, String last4, String cardType, String value) {
        payment_type = paymenttype;
        try {
            payment.put("type", payment_type);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (value == null) {
            JSONObject cardValue = new JSONObject();
            payment_value_cvv = cvv;
            payment_value_expMonth = expMonth;
            payment_value_expYear = expYear;
            payment_value_token = token;
            payment_value_name = name;
            payment_value_need2save = need2save;
            payment_value_last4 = last4;
            try {
                cardValue.put("card_type", cardType);
                cardValue.put("card_last4", payment_value_last4);
                cardValue.put("card_cvv", payment_value_cvv);
                cardValue.put("card_expiry_month", payment_value_expMonth);
                cardValue.put("card_expiry_year", payment_value_expYear);
                cardValue.put("card_token", payment_value_token);
                cardValue.put("card_name", name);
                // need2save must be an integer string: "1" becomes the number 1. Any other text
                // makes parseInt throw NumberFormatException, which the JSONException catch does
                // not handle, after the card fields above have already been assigned.
                cardValue.put("card_need2save", Integer.parseInt(payment_value_need2save));
                payment.put("value", cardValue);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            try {
                payment.put("value", value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public String toString() {
        return "OrderPlaceable{" +
                "customer_id='" + customer_id + '\'' +
                ", firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", email='" + email + '\'' +
                ", telephone='" + telephone + '\'' +
                ", order_reward_claimed='" + order_reward_claimed + '\'' +
                ", couponcode='" + couponcode + '\'' +
                ", shipping_apartmentno='" + shipping_apartmentno + '\'' +
                ", shipping_zonecode='" + shipping_zonecode + '\'' +
                ", shipping_country='" + shipping_country + '\'' +
                ", shipping_zone='" + shipping_zone + '\'' +
                ", shipping_zoneid='" + shipping_zoneid + '\'' +
                ", shipping_countryid='" + shipping_countryid + '\'' +
                ", payment_type='" + payment_type + '\'' +
                ", payment_value_cvv='" + payment_value_cvv + '\'' +
                ", payment_value_exp='" + payment_value_exp + '\'' +
                ", payment_value_token='" + payment_value_token + '\'' +
                ", payment_value_name='" + payment_value_name + '\'' +
                ", payment_value_need2save='" + payment_value_need2save + '\'' +
                ", order_subtotal='" + order_subtotal + '\'' +
                ", order_finaltotal='" + order_finaltotal + '\'' +
                ", order_date='" + order_date + '\'' +
                ", timeslot_id='" + timeslot_id + '\'' +
                ", timeslot_date='" + timeslot_date + '\'' +
                ", payment=" + payment +
                '}';
    }
}
