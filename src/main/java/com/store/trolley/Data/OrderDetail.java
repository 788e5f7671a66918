/*
 * Holds one product row of an order. populate copies each key into the field of the same name, and
 * toString lists them as key='value' pairs.
 */
package com.store.trolley.Data;

import com.store.trolley.CallBackServices.JSONPopulator;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetail implements JSONPopulator {
    /**
     * Fields start as empty strings, so an unpopulated instance holds "" rather than null.
     */
    public String order_product_id = "";
    public String order_id = "";
    public String product_id = "";
    public String name = "";
    public String model = "";
    public String quantity = "";
    public String price = "";
    public String total = "";
    public String tax = "";
    public String edit = "";
    public String refund = "";

    /**
     * A missing key makes getString throw JSONException; fields read before it keep their new
     * values and later ones keep "".
     */
    @Override
    public void populate(JSONObject obj) throws JSONException {
        order_product_id = obj.getString("order_product_id");
        order_id = obj.getString("order_id");
        product_id = obj.getString("product_id");
        name = obj.getString("name");
        model = obj.getString("model");
        quantity = obj.getString("quantity");
        price = obj.getString("price");
        total = obj.getString("total");
        tax = obj.getString("tax");
        edit = obj.getString("edit");
        refund = obj.getString("refund");
    }

    @Override
    public String toString() {
        return "OrderDetail{" +
                "order_product_id='" + order_product_id + '\'' +
                ", order_id='" + order_id + '\'' +
                ", product_id='" + product_id + '\'' +
                ", name='" + name + '\'' +
                ", model='" + model + '\'' +
                ", quantity='" + quantity + '\'' +
                ", price='" + price + '\'' +
                ", total='" + total + '\'' +
                ", tax='" + tax + '\'' +
                ", edit='" + edit + '\'' +
                ", refund='" + refund + '\'' +
                '}';
    }
}
