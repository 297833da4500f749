// Small stand-in written for this project (not the library's code), written from the app's calls.
package com.lzy.okgo.model;

/** Result handed to the callbacks; body is null on error. */
public class Response<T> {
    private final T body;

    public Response(T body) {
        this.body = body;
    }

    public T body() {
        return body;
    }
}
