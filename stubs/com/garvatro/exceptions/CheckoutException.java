/*
 * Stand-in for the payment SDK's gateway exception, which can't be had.
 */
package com.garvatro.exceptions;

public class CheckoutException extends Exception {

    public CheckoutException(String message) {
        super(message);
    }
}
