package com.garvatro;

/**
 * For tests only: makes the payment gateway stand-in answer paid, and back to unpaid afterwards.
 */
public final class PaidGateway {

    private PaidGateway() {
    }

    public static void set(boolean paid) {
        CheckoutKit.paid = paid;
    }
}
