/*
 * Converts card details held in public string fields into a payment card token using CheckoutKit,
 * on a background AsyncTask. The result goes on the main thread to the callback given at
 * construction. Callers set cardNumber, name, expiryMonth, expiryYear and cVV before calling
 * getCardToken. On success, the token string goes to onCardTokenReceiveSuccess, and cardName and
 * cardType are filled from the response. An error response, or one of the three caught exception
 * types, leaves the result as the literal "fail", which goes to onCardTokenReceiveFail.
 */
package com.store.trolley.CheckOut;

import android.os.AsyncTask;
import android.util.Log;

import com.garvatro.CheckoutKit;
import com.garvatro.exceptions.CardException;
import com.garvatro.exceptions.CheckoutException;
import com.garvatro.httpconnector.Response;
import com.garvatro.models.Card;
import com.garvatro.models.CardToken;
import com.garvatro.models.CardTokenResponse;
import com.store.trolley.CallBackServices.CardTokenCallBack;

import java.io.IOException;

public class UserCardToken implements CardTokenCallBack {

    private String publicKey = "YOUR_CHECKOUT_PUBLIC_KEY";
    private String checkout_environment_live = "LIVE";
    public CardTokenCallBack cardTokenCallBack;
    public String cardNumber, name, expiryMonth, expiryYear, cVV, cardType, cardName;


    public UserCardToken(CardTokenCallBack cardTokenCallBack) {
        this.cardTokenCallBack = cardTokenCallBack;
        cardNumber = "";
        name = "";
        expiryMonth = "";
        expiryYear = "";
        cVV = "";
    }

    public void getCardToken() {
        new AsyncTask<String, Void, String>() {
            @Override
            protected String doInBackground(String... params) {
                // "fail" marks failure. Because onPostExecute compares ignoring case, any returned
                // string equal to it in any case is reported as a failure.
                String retVal = "fail";
                try {
                    Card card = new Card(cardNumber, name, expiryMonth, expiryYear, cVV);
                    CheckoutKit ck = CheckoutKit.getInstance(publicKey);
                    // The environment is fixed to LIVE on every call.
                    ck.setEnvironment(CheckoutKit.Environment.LIVE);
                    Response<CardTokenResponse> resp = ck.createCardToken(card);

                    if (resp.hasError) {
                        Log.e("UserCardroken",resp.error.message);
                    } else {
                        CardToken ct = resp.model.getCard();
                        // These fields are written before doInBackground returns, so AsyncTask
                        // ordering makes them visible when the success callback runs.
                        cardName = ct.getName();
                        cardType = ct.getPaymentMethod();
                        retVal = resp.model.getCardToken();
                    }
                } catch (CardException ce) {
                } catch (CheckoutException ce) {
                } catch (IOException e) {
                    e.printStackTrace();
                }
                return retVal;
            }

            @Override
            protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // This runs on the main thread after doInBackground, so the callback may touch
                // views.
                if (result.equalsIgnoreCase("fail")) {
                    cardTokenCallBack.onCardTokenReceiveFail(result);
                } else {
                    cardTokenCallBack.onCardTokenReceiveSuccess(result);
                }
            }
        }.execute();
    }


    /**
     * Results are delivered to the cardTokenCallBack field, not to these methods of the class
     * itself, which are left empty.
     */
    @Override
    public void onCardTokenReceiveSuccess(String message) {

    }

    @Override
    public void onCardTokenReceiveFail(String message) {

    }

    @Override
    public String toString() {
        return "UserCardToken{" +
                "cardTokenCallBack=" + cardTokenCallBack +
                ", cardNumber='" + cardNumber + '\'' +
                ", name='" + name + '\'' +
                ", expiryMonth='" + expiryMonth + '\'' +
                ", expiryYear='" + expiryYear + '\'' +
                ", cVV='" + cVV + '\'' +
                ", publicKey='" + publicKey + '\'' +
                '}';
    }
}
