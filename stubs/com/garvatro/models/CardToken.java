/*
 * Stand-in for the payment SDK's tokenised card, which can't be had.
 */
package com.garvatro.models;

public class CardToken {

    private final String name;
    private final String paymentMethod;

    public CardToken(String name, String paymentMethod) {
        this.name = name;
        this.paymentMethod = paymentMethod;
    }

    public String getName() {
        return name;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }
}
