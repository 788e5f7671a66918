/*
 * Holds one search-result product as strings, filled by populate from JSON and read through the
 * ProductGeneric getters. populate never sets sort_order, offerprice, meta_description, status or
 * weight_class_id, so these stay empty strings. actualprice is derived from price rather than
 * read. The image getters build sized variants from the stored, space-encoded path.
 */
package com.store.trolley.Data;

import com.store.trolley.CallBackServices.JSONPopulator;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Represents a single product's data
 * returned by a search
 */
public class SearchProduct implements JSONPopulator, ProductGeneric {

    /**
     * Each field defaults to "", so fields that are never read still return an empty string rather
     * than null.
     */
    String product_id = "" ;
    String name = "";
    String unit = "";
    String weight = "";
    String category_id = "" ;
    String orginal_catid = "" ;
    String sort_order = "";
    String image = "";
    String price = "";
    String actualprice = "";
    String offerprice = "";
    String meta_description = "";
    String status = "";
    String weight_class_id = "";
    String productstock = "";
    String sku = "" ;
    String sort_order2 = "";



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
        // The suffix goes before the extension's dot, e.g. "a.png" becomes "a-500x500.png".
        return image.replaceFirst("\\.(?=[^.]*$)", "-500x500.");
    }

    @Override
    public String getImage140() {
        // Only the last dot is replaced, e.g. "dir/x.jpg" becomes "dir/x-140x140.jpg". A path with
        // no dot is returned as is.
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

    /**
     * A missing key among those read throws JSONException partway through, leaving the earlier
     * fields already overwritten.
     */
    @Override
    public void populate(JSONObject obj) throws JSONException{


        product_id = obj.getString("product_id");
        name = obj.getString("name");
        unit = obj.getString("unit");
        weight = obj.getString("weight");
        category_id = obj.getString("category_id");
        orginal_catid = obj.getString("orginal_catid");
        image = obj.getString("image");
        // Spaces are percent-encoded, e.g. "a b.png" becomes "a%20b.png", before the image getters
        // add size suffixes.
        image = image.replace(" ", "%20");
        // US symbols keep the decimal separator a dot, so Float.parseFloat can read the formatted
        // text back.
        DecimalFormat df = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
        float priceFloat = Float.parseFloat(obj.getString("price"));
        priceFloat = Float.parseFloat(df.format(priceFloat));
        price = String.format(Locale.US, "%.2f", priceFloat);
        // This reuses the rounded price, but float-to-string concatenation drops trailing zeros. A
        // price of "7.499" gives price "7.50" but actualprice "7.5".
        actualprice = Float.parseFloat(df.format(priceFloat))+"";
        productstock = obj.getString("productstock");
        sku = obj.getString("sku");
        sort_order2 = obj.getString("orginal_catid");

    }

    /**
     * Labels itself Product and omits orginal_catid, productstock, sku and sort_order2.
     */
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
