/*
 * Stand-in for the payment SDK's card token reply, which can't be had.
 */
package com.garvatro.models;

public class CardTokenResponse {

    private final String cardToken;
    private final CardToken card;

    public CardTokenResponse(String cardToken, CardToken card) {
        this.cardToken = cardToken;
        this.card = card;
    }

    public String getCardToken() {
        return cardToken;
    }

    public CardToken getCard() {
        return card;
    }
}
