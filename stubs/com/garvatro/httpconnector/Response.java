/*
 * Stand-in for the payment SDK's gateway reply, which can't be had: a model or an error.
 */
package com.garvatro.httpconnector;

public class Response<T> {

    public static class ResponseError {
        public final String message;

        ResponseError(String message) {
            this.message = message;
        }
    }

    public final boolean hasError;
    public final ResponseError error;
    public final T model;

    private Response(T model, ResponseError error) {
        this.hasError = error != null;
        this.error = error;
        this.model = model;
    }

    public static <T> Response<T> success(T model) {
        return new Response<>(model, null);
    }

    public static <T> Response<T> failure(String message) {
        return new Response<>(null, new ResponseError(message));
    }
}
