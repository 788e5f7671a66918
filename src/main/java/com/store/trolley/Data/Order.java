/*
 * Holds one order as the server describes it, kept entirely as text. A caller creates an Order and
 * then calls populate with a JSON object; populate copies each key into the field with the same
 * name. toString then prints every field for inspection. The class shares no state with other
 * classes and keeps no state beyond its public fields, which any code may read or overwrite after
 * populate.
 */
package com.store.trolley.Data;

import com.store.trolley.CallBackServices.JSONPopulator;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implementing JSONPopulator means an instance is filled by calling populate after construction
 * rather than through a constructor. Serializable lets a filled order be written out as a whole,
 * and every field is a String, which is itself serializable.
 */
public class Order implements JSONPopulator, Serializable {
    /**
     * No field has an initializer, so each stays null until populate assigns it. Because every
     * field is a String, ids, amounts and flags keep the server's text form and must be parsed
     * before any arithmetic or numeric comparison.
     */
    public String order_id;
    public String invoice_no;
    public String invoice_prefix;
    public String store_id;
    public String store_name;
    public String store_url;
    public String customer_id;
    public String customer_group_id;

    public String firstname;
    public String lastname;
    public String email;
    public String telephone;
    public String fax;

    /**
     * The shipping and payment blocks have parallel fields, each read from its own prefixed key,
     * so the two addresses can differ in every part.
     */
    public String shipping_firstname;
    public String shipping_lastname;
    public String shipping_company;
    public String shipping_address_1;
    public String shipping_address_2;
    public String shipping_city;
    public String shipping_postcode;
    public String shipping_country;
    public String shipping_country_id;
    public String shipping_zone;
    public String shipping_zone_id;
    public String shipping_address_format;
    public String shipping_method;

    public String payment_firstname;
    public String payment_lastname;
    public String payment_company;
    public String payment_address_1;
    public String payment_address_2;
    public String payment_city;
    public String payment_postcode;
    public String payment_country;
    public String payment_country_id;
    public String payment_zone;
    public String payment_zone_id;
    public String payment_address_format;
    public String payment_method;

    /**
     * comment, total, reward and the currency values arrive as raw strings; nothing here checks
     * that numeric ones hold numbers.
     */
    public String comment;
    public String total;
    public String reward;
    public String order_status_id;
    public String affiliate_id;
    public String commission;
    public String language_id;
    public String currency_id;
    public String currency_code;
    public String currency_value;
    public String date_added;
    public String date_modified;
    public String ip;

    /**
     * Delivery date and time stay as the server's strings; nothing here parses them or checks
     * their format.
     */
    public String delivery_date;
    public String delivery_time;

    public String shopper_id;
    public String driver_id;
    public String addtional;
    /**
     * cancelled and paid are text, not booleans, so a caller testing them must compare strings.
     */
    public String cancelled;
    public String outside;
    public String aswaaq;
    public String paid;
    public String preference;
    public String source;

    public String eretail_id;

    /**
     * The timeslot fields are read from top-level keys of the order object, not from a nested
     * timeslot object.
     */
    public String timeslot_id;
    public String timeslot_desc;
    public String timeslot_price;
    public String timeslot_capacity;
    public String name;

    /**
     * Copies the keys in declaration order. getString throws JSONException when a key is absent,
     * which stops the copy at that key: fields read earlier keep their new values and later ones
     * keep what they held before, which is null on a fresh instance. A caller that catches the
     * exception can therefore hold a partly filled Order.
     */
    @Override
    public void populate(JSONObject obj) throws JSONException {
        // order_id is read first, so an object missing it fails before any field changes.
        order_id = obj.getString("order_id");
        invoice_no = obj.getString("invoice_no");
        invoice_prefix = obj.getString("invoice_prefix");
        store_id = obj.getString("store_id");
        store_name = obj.getString("store_name");
        store_url = obj.getString("store_url");
        customer_id = obj.getString("customer_id");
        customer_group_id = obj.getString("customer_group_id");
        firstname = obj.getString("firstname");
        lastname = obj.getString("lastname");
        email = obj.getString("email");
        telephone = obj.getString("telephone");
        fax = obj.getString("fax");
        shipping_firstname = obj.getString("shipping_firstname");
        shipping_lastname = obj.getString("shipping_lastname");
        shipping_company = obj.getString("shipping_company");
        shipping_address_1 = obj.getString("shipping_address_1");
        shipping_address_2 = obj.getString("shipping_address_2");
        shipping_city = obj.getString("shipping_city");
        shipping_postcode = obj.getString("shipping_postcode");
        shipping_country = obj.getString("shipping_country");
        shipping_country_id = obj.getString("shipping_country_id");
        shipping_zone = obj.getString("shipping_zone");
        shipping_zone_id = obj.getString("shipping_zone_id");
        shipping_address_format = obj.getString("shipping_address_format");
        shipping_method = obj.getString("shipping_method");
        payment_firstname = obj.getString("payment_firstname");
        payment_lastname = obj.getString("payment_lastname");
        payment_company = obj.getString("payment_company");
        payment_address_1 = obj.getString("payment_address_1");
        payment_address_2 = obj.getString("payment_address_2");
        payment_city = obj.getString("payment_city");
        payment_postcode = obj.getString("payment_postcode");
        payment_country = obj.getString("payment_country");
        payment_country_id = obj.getString("payment_country_id");
        payment_zone = obj.getString("payment_zone");
        payment_zone_id = obj.getString("payment_zone_id");
        payment_address_format = obj.getString("payment_address_format");
        payment_method = obj.getString("payment_method");
        comment = obj.getString("comment");
        total = obj.getString("total");
        reward = obj.getString("reward");
        order_status_id = obj.getString("order_status_id");
        affiliate_id = obj.getString("affiliate_id");
        commission = obj.getString("commission");
        language_id = obj.getString("language_id");
        currency_id = obj.getString("currency_id");
        currency_code = obj.getString("currency_code");
        currency_value = obj.getString("currency_value");
        date_added = obj.getString("date_added");
        date_modified = obj.getString("date_modified");
        ip = obj.getString("ip");
        delivery_date = obj.getString("delivery_date");
        delivery_time = obj.getString("delivery_time");
        shopper_id = obj.getString("shopper_id");
        driver_id = obj.getString("driver_id");
        addtional = obj.getString("addtional");
        cancelled = obj.getString("cancelled");
        outside = obj.getString("outside");
        aswaaq = obj.getString("aswaaq");
        paid = obj.getString("paid");
        preference = obj.getString("preference");
        source = obj.getString("source");
        eretail_id = obj.getString("eretail_id");
        timeslot_id = obj.getString("timeslot_id");
        timeslot_desc = obj.getString("timeslot_desc");
        timeslot_price = obj.getString("timeslot_price");
        timeslot_capacity = obj.getString("timeslot_capacity");
        // This is the last key, so an object lacking only this key still throws, but only after
        // every other field has been overwritten.
        name = obj.getString("name");
    }

    /**
     * Lists every field as key='value' in declaration order. A field that was never populated
     * prints as null inside the quotes, because Java string concatenation renders null that way.
     */
    @Override
    public String toString() {
        return "Order{" +
                "order_id='" + order_id + '\'' +
                ", invoice_no='" + invoice_no + '\'' +
                ", invoice_prefix='" + invoice_prefix + '\'' +
                ", store_id='" + store_id + '\'' +
                ", store_name='" + store_name + '\'' +
                ", store_url='" + store_url + '\'' +
                ", customer_id='" + customer_id + '\'' +
                ", customer_group_id='" + customer_group_id + '\'' +
                ", firstname='" + firstname + '\'' +
                ", lastname='" + lastname + '\'' +
                ", email='" + email + '\'' +
                ", telephone='" + telephone + '\'' +
                ", fax='" + fax + '\'' +
                ", shipping_firstname='" + shipping_firstname + '\'' +
                ", shipping_lastname='" + shipping_lastname + '\'' +
                ", shipping_company='" + shipping_company + '\'' +
                ", shipping_address_1='" + shipping_address_1 + '\'' +
                ", shipping_address_2='" + shipping_address_2 + '\'' +
                ", shipping_city='" + shipping_city + '\'' +
                ", shipping_postcode='" + shipping_postcode + '\'' +
                ", shipping_country='" + shipping_country + '\'' +
                ", shipping_country_id='" + shipping_country_id + '\'' +
                ", shipping_zone='" + shipping_zone + '\'' +
                ", shipping_zone_id='" + shipping_zone_id + '\'' +
                ", shipping_address_format='" + shipping_address_format + '\'' +
                ", shipping_method='" + shipping_method + '\'' +
                ", payment_firstname='" + payment_firstname + '\'' +
                ", payment_lastname='" + payment_lastname + '\'' +
                ", payment_company='" + payment_company + '\'' +
                ", payment_address_1='" + payment_address_1 + '\'' +
                ", payment_address_2='" + payment_address_2 + '\'' +
                ", payment_city='" + payment_city + '\'' +
                ", payment_postcode='" + payment_postcode + '\'' +
                ", payment_country='" + payment_country + '\'' +
                ", payment_country_id='" + payment_country_id + '\'' +
                ", payment_zone='" + payment_zone + '\'' +
                ", payment_zone_id='" + payment_zone_id + '\'' +
                ", payment_address_format='" + payment_address_format + '\'' +
                ", payment_method='" + payment_method + '\'' +
                ", comment='" + comment + '\'' +
                ", total='" + total + '\'' +
                ", reward='" + reward + '\'' +
                ", order_status_id='" + order_status_id + '\'' +
                ", affiliate_id='" + affiliate_id + '\'' +
                ", commission='" + commission + '\'' +
                ", language_id='" + language_id + '\'' +
                ", currency_id='" + currency_id + '\'' +
                ", currency_code='" + currency_code + '\'' +
                ", currency_value='" + currency_value + '\'' +
                ", date_added='" + date_added + '\'' +
                ", date_modified='" + date_modified + '\'' +
                ", ip='" + ip + '\'' +
                ", delivery_date='" + delivery_date + '\'' +
                ", delivery_time='" + delivery_time + '\'' +
                ", shopper_id='" + shopper_id + '\'' +
                ", driver_id='" + driver_id + '\'' +
                ", addtional='" + addtional + '\'' +
                ", cancelled='" + cancelled + '\'' +
                ", outside='" + outside + '\'' +
                ", aswaaq='" + aswaaq + '\'' +
                ", paid='" + paid + '\'' +
                ", preference='" + preference + '\'' +
                ", source='" + source + '\'' +
                ", eretail_id='" + eretail_id + '\'' +
                ", timeslot_id='" + timeslot_id + '\'' +
                ", timeslot_desc='" + timeslot_desc + '\'' +
                ", timeslot_price='" + timeslot_price + '\'' +
                ", timeslot_capacity='" + timeslot_capacity + '\'' +
                ", name='" + name + '\'' +
                '}';
    }
}
