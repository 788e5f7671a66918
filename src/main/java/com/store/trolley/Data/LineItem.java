package com.store.trolley.Data;

/**
 * One cart line: a product and how many of it.
 */
public class LineItem {

    private final ProductGeneric product;
    private int quantity;

    public LineItem(ProductGeneric product, int quantity) {
        this.product = product;
        this.quantity = quantity;
    }

    public ProductGeneric getProduct() {
        return product;
    }

    public int getQuantity() {
        return quantity;
    }

    public void incrementQuantity() {
        quantity++;
    }

    public void decrementQuantity() {
        quantity--;
    }

    /**
     * quantity times the price, what the product sells for.
     */
    public double getSubTotal() {
        return quantity * Double.parseDouble(product.getPrice());
    }

    @Override
    public String toString() {
        return "LineItem{" + product.getProduct_id() + " x " + quantity + '}';
    }
}
