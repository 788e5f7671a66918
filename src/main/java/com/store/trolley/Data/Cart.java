/*
 * Holds the shopping cart as static state shared across the app: the line items plus discount,
 * reward, delivery charge, coupon code and reward points. Products enter through addLineItem,
 * which merges by numeric product id or appends a new line. They leave through removeLineItem,
 * which drops a line once its quantity reaches zero. getTotal recomputes the sum of subtotals on
 * every call, sets the delivery charge from it and recolors the shared Global.totalAmount view.
 * That view must therefore be assigned before any total is requested.
 */
package com.store.trolley.Data;

import android.graphics.Color;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;
import java.util.ArrayList;
import java.util.List;

public class Cart {

    public static List<LineItem> lineItems = new ArrayList<>();
    public static double total;
    public static double discount = 0;
    public static double reward = 0;
    public static double deliveryCharges = 0;
    public static String couponCode = "";
    public static String reward_points = "0";

    public static void addLineItem(ProductGeneric product) {

        // A product already in the cart only gains one unit; otherwise its fields are copied into
        // a new Product, and the new line starts at quantity 1.
        LineItem li = findLineItemByProductId(product.getProduct_id());
        if (li != null) {
            li.incrementQuantity();
        } else {
            Product p = new Product();
            p.product_id = product.getProduct_id();
            p.name = product.getName();
            p.unit = product.getUnit();
            p.category_id = product.getCategory_id();
            p.sort_order = product.getSort_order();
            p.image = product.getImage();
            p.price = product.getPrice();
            p.actualprice = product.getActualprice();
            p.offerprice = product.getOfferprice();
            p.meta_description = product.getMeta_description();
            p.status = product.getStatus();
            p.weight = product.getWeight();
            p.weight_class_id = product.getWeight_class_id();
            lineItems.add(new LineItem(p, 1));
        }
    }

    public static void removeLineItem(ProductGeneric product) {
        LineItem li = findLineItemByProductId(product.getProduct_id());
        if (li != null) {
            li.decrementQuantity();
            // A product that has no line in the cart is ignored.
            if (li.getQuantity() <= 0) {
                //delete it from arraylist
                lineItems.remove(li);
            }
        }
    }

    private static LineItem findLineItemByProductId(String productId) {
        // Ids are compared as ints, so "07" and "7" match; a non-numeric id throws
        // NumberFormatException.
        int pid = Integer.parseInt(productId);
        for (LineItem item : lineItems) {
            int id = Integer.parseInt(item.getProduct().getProduct_id());
            if (pid == id) {
                return item;
            }
        }
        return null;
    }

    public static List<LineItem> getLineItems() {
        return lineItems;
    }

    public static double getTotal() {
        // The total is rebuilt from the lines on every call, so no earlier value carries over.
        total = 0.0;
        for (LineItem li : lineItems) {
            total += li.getSubTotal();
        }

        // The delivery charge depends only on the subtotal and is not added to the returned total;
        // for example, a sum of 100 gives 10 and a sum of 100.01 gives 0.
        if (total <= 100) {
            deliveryCharges = 10;
        } else {
            deliveryCharges = 0;
        }

        // A positive total shows in one color and an empty cart in another, and this side effect
        // happens on every getTotal call.
        if (total > 0) {
            Global.totalAmount.setTextColor(Color.parseColor("#f58521"));
        } else {
            Global.totalAmount.setTextColor(Color.parseColor("#bfbfbf"));
        }
        // The ".##" pattern rounds to at most two decimals, so 12.3456 becomes "12.35". US symbols
        // keep the decimal separator a dot so that parseDouble reads the result in any locale.
        DecimalFormat df2 = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df2.format(total));

    }

    public static String toMyString() {
        // Calling getTotal here also resets the delivery charge and recolors the total view.
        return "LineItems: " + lineItems + "\nTotal: " + getTotal();
    }

    /**
     * Resets the lines, the amounts, the coupon and the redeemed points.
     */
    public static void clear() {
        lineItems.clear();
        total = 0.0;
        deliveryCharges = 0;
        discount = 0;
        reward = 0;
        couponCode = "";
        reward_points = "0";
    }

    /**
     * The stored value is rounded the same way as in getTotal but is not changed.
     */
    public static double getDiscount() {
        DecimalFormat df2 = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df2.format(discount));
    }

    public static double getReward() {
        DecimalFormat df2 = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df2.format(reward));
    }

    public static double getDeliveryCharges() {
        DecimalFormat df2 = new DecimalFormat(".##", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df2.format(deliveryCharges));
    }

    /**
     * Adds the quantity to the product's line when it is already in the cart, else appends a line.
     */
    public static void addLineItem(PurchasedProduct purchasedProduct, int quantity) {
        LineItem li = findLineItemByProductId(purchasedProduct.getProduct_id());
        if (li != null) {
            // Units are added one at a time. A quantity of 0 or less adds nothing to an existing
            // line, yet a new line is created with that quantity as given.
            for (int i = 0; i < quantity; i++) li.incrementQuantity();
            return;
        }
        // The new line is given the purchased product directly, not a Product built field by field
        // as in the other overload.
        LineItem lineItem = new LineItem(purchasedProduct, quantity);
        lineItems.add(lineItem);

    }
}
