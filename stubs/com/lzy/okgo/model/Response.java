// Stand-in for OkGo 3 (com.lzy.okgo): result handed to the callbacks (HTTP code and body).
package com.lzy.okgo.model;

public class Response<T> {

    private final int code;
    private final T body;

    /** code is the HTTP status, or -1 when no HTTP answer arrived (IO failure). */
    public Response(int code, T body) {
        this.code = code;
        this.body = body;
    }

    public int code() {
        return code;
    }

    public T body() {
        return body;
    }
}
