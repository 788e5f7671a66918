/*
 * Holds a request string and a response string in package-private fields.
 */
package com.store.trolley.Data;

public class Api {
    String response;
    String request;
}
