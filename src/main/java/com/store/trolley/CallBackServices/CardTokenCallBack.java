/*
 * Callback that reports a card-token request's outcome as success or failure.
 */
package com.store.trolley.CallBackServices;

public interface CardTokenCallBack {
    void onCardTokenReceiveSuccess(String message);

    void onCardTokenReceiveFail(String message);
}
