/*
 * Holds one product as strings filled from a JSON object and read back through the ProductGeneric
 * getters. Either populate or populatePurchasedProduct must run before the getters return anything
 * but empty defaults. Both methods read the same keys and normalise the image path and the three
 * prices the same way. They differ only in where quantity comes from. The image getters build
 * sized variants from the stored path on each call.
 */
package com.store.trolley.Data;

import com.store.trolley.CallBackServices.JSONPopulator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a single purchased product's data
 */
public class PurchasedProduct implements JSONPopulator, ProductGeneric {

    /**
     * Every field starts as an empty string, so a getter called before population returns ""
     * rather than null.
     */
    String product_id = "";
    String name = "";
    String unit = "";
    String weight = "";
    String category_id = "";
    String sort_order = "";
    String image = "";
    String price = "";
    String actualprice = "";
    String offerprice = "";
    String meta_description = "";
    String status = "";
    String weight_class_id = "";
    String quantity = "";



    @Override
    public String getProduct_id() {
        return product_id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getUnit() {
        return unit;
    }

    @Override
    public String getWeight() {
        return weight;
    }

    @Override
    public String getCategory_id() {
        return category_id;
    }

    @Override
    public String getSort_order() {
        return sort_order;
    }

    @Override
    public String getImage() {
        return image;
    }

    @Override
    public String getImage500() {
        // The suffix goes before the extension's dot, e.g. "img/a.jpg" becomes "img/a-500x500.jpg".
        return image.replaceFirst("\\.(?=[^.]*$)", "-500x500.");
    }

    @Override
    public String getImage140() {
        // Only the last dot is matched, so "a.b/c.jpg" gives "a.b/c-140x140.jpg". A path with no
        // dot comes back unchanged.
        return image.replaceFirst("\\.(?=[^.]*$)", "-140x140.");
    }

    @Override
    public String getPrice() {
        return price;
    }

    @Override
    public String getActualprice() {
        return actualprice;
    }

    @Override
    public String getOfferprice() {
        return offerprice;
    }

    @Override
    public String getMeta_description() {
        return meta_description;
    }

    @Override
    public String getStatus() {
        return status;
    }

    @Override
    public String getWeight_class_id() {
        return weight_class_id;
    }

    public String getQuantity() {
        return quantity;
    }


    /**
     * Every key is read with getString, including quantity, so a missing key throws JSONException.
     * The fields before it are already overwritten and the rest keep their old values.
     */
    @Override
    public void populate(JSONObject obj) throws JSONException{

        product_id = obj.getString("product_id");
        name = obj.getString("name");
        unit = obj.getString("unit");
        weight = obj.getString("weight");
        category_id = obj.getString("category_id");
        sort_order = obj.getString("sort_order");
        image = obj.getString("image");
        // Spaces become %20 so the path can go into a URL, e.g. "my img.jpg" becomes
        // "my%20img.jpg". The image getters then work on this encoded form.
        image = image.replace(" ", "%20");
        // US symbols force a dot as the decimal separator, which Float.parseFloat on the next
        // lines needs. A comma-decimal default locale would yield "3,46" and a
        // NumberFormatException.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        float priceFloat = Float.parseFloat(obj.getString("price"));
        // The round trip through text rounds to two places. For example, "3.456" formats to
        // "3.46", parses back to 3.46f and is printed below as "3.46", while "5" ends as "5.00".
        priceFloat = Float.parseFloat(df.format(priceFloat));
        price = String.format(Locale.US, "%.2f", priceFloat);
        offerprice = obj.getString("offerprice");
        // A literal "null" in any case skips parsing and stays stored as that text. Any other
        // non-numeric text throws NumberFormatException.
        if(!offerprice.equalsIgnoreCase("null")) {
            float offerPriceFloat = Float.parseFloat(offerprice);
            offerPriceFloat = Float.parseFloat(df.format(offerPriceFloat));
            offerprice = String.format(Locale.US, "%.2f", offerPriceFloat);
        }
        // Unlike offerprice, actualprice has no "null" check, so it must be numeric.
        float actualPriceFloat = Float.parseFloat(obj.getString("actualprice"));
        actualPriceFloat = Float.parseFloat(df.format(actualPriceFloat));
        actualprice = String.format(Locale.US, "%.2f", actualPriceFloat);
        meta_description = obj.getString("meta_description");
        status = obj.getString("status");
        weight_class_id = obj.getString("weight_class_id");
        quantity = obj.getString("quantity");

    }

    /**
     * Parses the same way as populate, but the quantity key is not read and quantity is set to
     * "0", so objects without that key are accepted.
     */
    public void populatePurchasedProduct(JSONObject obj) throws JSONException{

        product_id = obj.getString("product_id");
        name = obj.getString("name");
        unit = obj.getString("unit");
        weight = obj.getString("weight");
        category_id = obj.getString("category_id");
        sort_order = obj.getString("sort_order");
        image = obj.getString("image");
        image = image.replace(" ", "%20");
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        float priceFloat = Float.parseFloat(obj.getString("price"));
        priceFloat = Float.parseFloat(df.format(priceFloat));
        price = String.format(Locale.US, "%.2f", priceFloat);
        offerprice = obj.getString("offerprice");
        if(!offerprice.equalsIgnoreCase("null")) {
            float offerPriceFloat = Float.parseFloat(offerprice);
            offerPriceFloat = Float.parseFloat(df.format(offerPriceFloat));
            offerprice = String.format(Locale.US, "%.2f", offerPriceFloat);
        }
        float actualPriceFloat = Float.parseFloat(obj.getString("actualprice"));
        actualPriceFloat = Float.parseFloat(df.format(actualPriceFloat));
        actualprice = String.format(Locale.US, "%.2f", actualPriceFloat);
        meta_description = obj.getString("meta_description");
        status = obj.getString("status");
        weight_class_id = obj.getString("weight_class_id");
        quantity = "0";

    }

    @Override
    public String toString() {
        return "PurchasedProduct{" +
                "product_id='" + product_id + '\'' +
                ", name='" + name + '\'' +
                ", unit='" + unit + '\'' +
                ", weight='" + weight + '\'' +
                ", category_id='" + category_id + '\'' +
                ", sort_order='" + sort_order + '\'' +
                ", image='" + image + '\'' +
                ", price='" + price + '\'' +
                ", actualprice='" + actualprice + '\'' +
                ", offerprice='" + offerprice + '\'' +
                ", meta_description='" + meta_description + '\'' +
                ", status='" + status + '\'' +
                ", weight_class_id='" + weight_class_id + '\'' +
                ", quantity='" + quantity + '\'' +
                '}';
    }
}
