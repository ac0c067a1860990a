// Stand-in for OkGo 3 (com.lzy.okgo): callback receiving the body as a String, on the main thread.
package com.lzy.okgo.callback;

import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.base.Request;

public abstract class StringCallback {

    /** Called before the request is sent. */
    public void onStart(Request<String, ? extends Request> request) {
    }

    /** HTTP 2xx. */
    public abstract void onSuccess(Response<String> response);

    /** A cached body for the request's cache key (only when a cache mode asks for it). */
    public void onCacheSuccess(Response<String> response) {
    }

    /** Non-2xx answer, or code -1 when the request failed without an answer. */
    public void onError(Response<String> response) {
    }
}
