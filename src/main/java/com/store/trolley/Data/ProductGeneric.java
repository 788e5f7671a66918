/*
 * Read-only accessors, all returning Strings, which Product implements so that callers can work
 * with products through this type.
 */
package com.store.trolley.Data;

/**
 * Common accessors shared by product types.
 */
public interface ProductGeneric {

    String getProduct_id();

    String getName();

    String getUnit();

    String getWeight();

    String getCategory_id();

    String getSort_order();

    String getImage();

    /**
     * In Product these two return paths derived from getImage's value rather than stored fields.
     */
    String getImage500();

    String getImage140();

    String getPrice();

    String getActualprice();

    String getOfferprice();

    String getMeta_description();

    String getStatus();

    String getWeight_class_id();

}
