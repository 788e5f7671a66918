/*
 * Holds one product and exposes it through ProductGeneric's getters. populate fills the fields
 * from JSON, encodes spaces in the image path and normalizes price, offerprice and actualprice to
 * two-decimal text. The image getters derive sized file names from the stored path. The fields are
 * package-private, so code outside the package reaches them only through the getters.
 */
package com.store.trolley.Data;

import com.store.trolley.CallBackServices.JSONPopulator;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class Product implements JSONPopulator, ProductGeneric, Serializable {
    String product_id = "";
    String name= "";
    String unit= "";
    String weight= "";
    String category_id= "";
    String sort_order= "";
    String image= "";
    String price= "";
    String actualprice= "";
    String offerprice= "";
    String meta_description= "";
    String status= "";
    String weight_class_id= "";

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

    /**
     * The size marker goes before the extension's dot: "fruit/apple.jpg" becomes
     * "fruit/apple-500x500.jpg".
     */
    @Override
    public String getImage500() {
        return image.replaceFirst("\\.(?=[^.]*$)", "-500x500.");
    }

    @Override
    public String getImage140() {
        // Uses the same last-dot rule as getImage500. A path with no dot gives no match and is
        // returned unchanged, with no size marker.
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

    @Override
    public void populate(JSONObject obj) throws JSONException {
        product_id = obj.getString("product_id");
        name= obj.getString("name");
        unit= obj.getString("unit");
        weight= obj.getString("weight");
        category_id= obj.getString("category_id");
        sort_order= obj.getString("sort_order");
        image= obj.getString("image");
        // Spaces become %20 before the size getters run, so "red apple.jpg" yields
        // "red%20apple-140x140.jpg".
        image= image.replace(" ","%20");
        // US symbols force a dot as the decimal separator, so Float.parseFloat can read the
        // formatted text back under any default locale.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        float priceFloat = Float.parseFloat(obj.getString("price"));
        // Rounds to two places and parses the result again; with the "%.2f" format after it,
        // "12.5" ends as "12.50" and "3.456" as "3.46". A non-numeric price makes parseFloat throw
        // NumberFormatException, which populate neither declares nor catches.
        priceFloat = Float.parseFloat(df.format(priceFloat));
        price= String.format(Locale.US, "%.2f", priceFloat);
        offerprice= obj.getString("offerprice");
        // The text "null", in any letter case, is kept as it is instead of being parsed. price and
        // actualprice get no such check.
        if (!offerprice.equalsIgnoreCase("null")) {
            float offerPriceFloat = Float.parseFloat(offerprice);
            offerPriceFloat = Float.parseFloat(df.format(offerPriceFloat));
            offerprice = String.format(Locale.US, "%.2f", offerPriceFloat);
        }
        float actualPriceFloat = Float.parseFloat(obj.getString("actualprice"));
        actualPriceFloat = Float.parseFloat(df.format(actualPriceFloat));
        actualprice= String.format(Locale.US, "%.2f", actualPriceFloat);
        meta_description= obj.getString("meta_description");
        status= obj.getString("status");
        weight_class_id= obj.getString("weight_class_id");
    }

    @Override
    public String toString() {
        return "Product{" +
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
                '}';
    }
}
