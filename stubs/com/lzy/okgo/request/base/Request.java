// Stand-in for OkGo 3 (com.lzy.okgo): base of the chainable requests; sends through OkHttp and
// delivers StringCallback methods on the main thread.
package com.lzy.okgo.request.base;

import android.os.Handler;
import android.os.Looper;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Headers;
import okhttp3.HttpUrl;

@SuppressWarnings({"unchecked", "rawtypes"})
public abstract class Request<T, R extends Request> {

    /** When set (e.g. "http://host:port"), every request goes to that scheme/host/port instead. */
    public static final String REDIRECT_PROPERTY = "okgo.redirect";

    protected final String url;
    protected final Map<String, String> params = new LinkedHashMap<>();
    protected final Headers.Builder headers = new Headers.Builder();
    protected String cacheKey;

    protected Request(String url) {
        this.url = url;
    }

    /** A null value is skipped. */
    public R headers(String key, String value) {
        if (key != null && value != null) headers.set(key, value);
        return (R) this;
    }

    /** A null map is skipped; null values are skipped. */
    public R params(Map<String, String> params) {
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (e.getKey() != null && e.getValue() != null) this.params.put(e.getKey(), e.getValue());
            }
        }
        return (R) this;
    }

    /** Stored only: without a cache mode (none is offered) nothing is cached, as OkGo's NO_CACHE default. */
    public R cacheKey(String key) {
        this.cacheKey = key;
        return (R) this;
    }

    protected abstract okhttp3.Request.Builder generateRequest(HttpUrl url);

    public void execute(final StringCallback callback) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                callback.onStart((Request<String, ? extends Request>) Request.this);
                okhttp3.Request request;
                try {
                    request = buildRequest();
                } catch (RuntimeException e) {
                    callback.onError(new Response<String>(-1, null));
                    return;
                }
                OkGo.getOkHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        deliver(callback, -1, null);
                    }

                    @Override
                    public void onResponse(Call call, okhttp3.Response response) {
                        int code = response.code();
                        String body = null;
                        try {
                            if (response.body() != null) body = response.body().string();
                        } catch (IOException e) {
                            code = -1;
                        } finally {
                            response.close();
                        }
                        deliver(callback, code, body);
                    }
                });
            }
        });
    }

    private okhttp3.Request buildRequest() {
        HttpUrl target = HttpUrl.get(url);
        Headers.Builder h = headers.build().newBuilder();
        String redirect = System.getProperty(REDIRECT_PROPERTY);
        // OkGo has no such switch. The original host goes into X-Original-Host, with its port when
        // that is not the scheme's default (http on 8080 gives host:8080). Only the scheme, host
        // and port are replaced; the path and query stay.
        if (redirect != null && !redirect.isEmpty()) {
            HttpUrl to = HttpUrl.get(redirect);
            String host = target.host();
            if (target.port() != HttpUrl.defaultPort(target.scheme())) host += ":" + target.port();
            h.set("X-Original-Host", host);
            target = target.newBuilder().scheme(to.scheme()).host(to.host()).port(to.port()).build();
        }
        return generateRequest(target).headers(h.build()).build();
    }

    private static void deliver(final StringCallback callback, final int code, final String body) {
        runOnMain(new Runnable() {
            @Override
            public void run() {
                Response<String> r = new Response<>(code, body);
                // Only 2xx reaches onSuccess here; OkGo reports only 404 and 5xx codes as errors.
                if (code >= 200 && code < 300) {
                    callback.onSuccess(r);
                } else {
                    callback.onError(r);
                }
            }
        });
    }

    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }
}
