// Small stand-in written for this project (not the library's code), written from the app's calls.
package com.lzy.okgo.request.base;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;

/**
 * A request with url and tag; execute runs it asynchronously (call it on the main thread).
 */
@SuppressWarnings("unchecked")
public abstract class Request<T, R extends Request> {
    protected String url;
    protected Object tag;

    public Request(String url) {
        this.url = url;
    }

    public R tag(Object tag) {
        this.tag = tag;
        return (R) this;
    }

    public void execute(FileCallback callback) {
        callback.onStart((Request) this);
        // The okhttp3 request carries the tag, so OkGo.cancelTag finds the call.
        okhttp3.Request request = new okhttp3.Request.Builder().url(url).tag(tag).build();
        OkGo.getInstance().getOkHttpClient().newCall(request).enqueue(callback);
    }
}
