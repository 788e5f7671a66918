/*
 * Stand-in for the payment SDK's card exception, which can't be had.
 */
package com.garvatro.exceptions;

public class CardException extends Exception {

    public enum CardExceptionType {INVALID_NUMBER, INVALID_EXPIRY_DATE, INVALID_CVV}

    public CardException(CardExceptionType type) {
        super(type.name());
    }
}
