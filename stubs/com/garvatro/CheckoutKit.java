/*
 * Stand-in for the payment SDK's gateway client, which can't be had. It is a billing service:
 * outside the tests it answers unpaid, with an error response for every card. Only code among
 * the tests, in this package, sets it to paid; it then gives the card a token of its own.
 */
package com.garvatro;

import com.garvatro.exceptions.CheckoutException;
import com.garvatro.httpconnector.Response;
import com.garvatro.models.Card;
import com.garvatro.models.CardToken;
import com.garvatro.models.CardTokenResponse;

import java.io.IOException;
import java.util.UUID;

public class CheckoutKit {

    public enum Environment {LIVE}

    /**
     * Unpaid unless a test of this package sets it.
     */
    static boolean paid = false;

    private Environment environment;

    public static CheckoutKit getInstance(String publicKey) throws CheckoutException {
        return new CheckoutKit();
    }

    public void setEnvironment(Environment environment) {
        this.environment = environment;
    }

    public Response<CardTokenResponse> createCardToken(Card card) throws IOException {
        if (!paid) {
            return Response.failure("Payment declined: the gateway (" + environment + ") is not paid.");
        }
        CardValidator.Cards type = CardValidator.getCardType(card.getNumber());
        CardToken token = new CardToken(card.getName(), type == null ? "" : type.name());
        return Response.success(new CardTokenResponse("card_tok_" + UUID.randomUUID(), token));
    }
}
