// Small stand-in written for this project (not the library's code), written from the app's calls.
package com.lzy.okgo.request;

import com.lzy.okgo.request.base.Request;

/** GET request. */
public class GetRequest<T> extends Request<T, GetRequest<T>> {
    public GetRequest(String url) {
        super(url);
    }
}
