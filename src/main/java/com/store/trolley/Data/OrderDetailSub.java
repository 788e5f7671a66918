/*
 * Holds one row keyed by order_total_id, with code, title, text, value and sort position. populate
 * fills it from the same-named JSON keys, and toString prints the fields in declaration order.
 */
package com.store.trolley.Data;

import com.store.trolley.CallBackServices.JSONPopulator;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailSub implements JSONPopulator {
    public String order_total_id = "";
    public String order_id = "";
    public String code = "";
    public String title = "";
    public String text = "";
    public String value = "";
    /**
     * sort_order is text, so ordering rows by it needs numeric parsing; compared as strings, "10"
     * sorts before "9".
     */
    public String sort_order = "";

    /**
     * A missing key throws JSONException and leaves the later fields at "".
     */
    @Override
    public void populate(JSONObject obj) throws JSONException {
        order_total_id = obj.getString("order_total_id");
        order_id = obj.getString("order_id");
        code = obj.getString("code");
        title = obj.getString("title");
        text = obj.getString("text");
        value = obj.getString("value");
        sort_order = obj.getString("sort_order");
    }

    @Override
    public String toString() {
        return "OrderDetailSub{" +
                "order_total_id='" + order_total_id + '\'' +
                ", order_id='" + order_id + '\'' +
                ", code='" + code + '\'' +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", value='" + value + '\'' +
                ", sort_order='" + sort_order + '\'' +
                '}';
    }
}
