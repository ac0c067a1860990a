/*
 * Wraps OkGo to send GET, POST and multipart upload requests and passes each request's lifecycle
 * to one RequestListener. Every callback carries the integer id the caller supplied, so a single
 * listener can tell concurrent requests apart. The listener and context are fixed at construction
 * and shared by all calls. Each method configures a request and calls execute. Results then arrive
 * later through OkGo's StringCallback: requestStart from onStart, then requestSuccess or
 * requestError with the response body.
 */
package test.liruimin.utils.http;

import android.content.Context;
import android.widget.Toast;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.base.Request;

import java.io.File;
import java.util.Map;

import test.liruimin.utils.utils.StringUtils;

/**
 *content: 请求网络工具类，查看OkGO网络请求框架
 */
public class RequestController {

    /**
     * Receives start, success and error events for every request made through this instance; it is
     * not null-checked before the callbacks use it.
     */
    private RequestListener requestListener;
    /**
     * Used only by post's error path, to show a Toast.
     */
    private Context context;

    public RequestController(RequestListener requestListener, Context context) {
        this.requestListener = requestListener;
        this.context = context;
    }

    /**
     * post 方法
     * @param params 参数
     * @param url 服务器地址
     * @param id 判断唯一标识
     */
    public void post(Map<String, String> params, String url, String token, final int id) {
        // A null params map sends no form fields, and a token that StringUtils.isEmpty rejects
        // leaves out the "token" header.
        PostRequest<String> post = OkGo.post(url);
        if (params != null) {
            post.params(params);
        }
        if (!StringUtils.isEmpty(token)) {
            post.headers("token", token);
        }
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // The raw body string is handed over as-is; the id lets the listener route it to
                // the request that produced it.
                requestListener.requestSuccess(response.body(), id);
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                requestListener.requestStart(id);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                requestListener.requestError(response.body(), id);
                // Only post shows this connectivity Toast, with the same text for every error; get
                // and uploadFile report errors through the listener alone.
                Toast.makeText(context, "请检查网络连接", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * get 方法
     * @param params 参数
     * @param url 服务器地址
     * @param id 判断唯一标识
     */
    public void get(Map<String, String> params, String url, String token, final int id) {
        GetRequest<String> get = OkGo.get(url);
        // The URL alone is the cache key, so GETs to one URL with different params or tokens share
        // the same key.
        get.cacheKey(url);
        if (!StringUtils.isEmpty(token)) {
            get.headers("token", token);
        }
        if (params != null) {
            get.params(params);
        }
        get.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                requestListener.requestSuccess(response.body(), id);
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                requestListener.requestStart(id);
            }

            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                // No Toast here, unlike post; the listener must show any message itself.
                requestListener.requestError(response.body(), id);
            }
        });
    }

    /**
     * 上传文件
     * @param params 参数
     * @param url 地址
     * @param file 文件
     * @param fileUpload key
     * @param id 判断唯一标识
     */
    public void uploadFile(Map<String, String> params, String url, File file,
                           String fileUpload, final int id) {
        PostRequest<String> post = OkGo.post(url);
        // fileUpload is the form field name for the file part; with a null file the request goes
        // out with form params only.
        if (file != null) {
            post.params(fileUpload, file);
        }
        // Forces multipart encoding even when no file is attached, so params are sent as multipart
        // parts.
        post.isMultipart(true);
        post.params(params);
        post.execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                requestListener.requestSuccess(response.body(), id);
            }

            @Override
            public void onStart(Request<String, ? extends Request> request) {
                super.onStart(request);
                requestListener.requestStart(id);
            }
            @Override
            public void onCacheSuccess(Response<String> response) {
                // Only uploadFile overrides onCacheSuccess, and it reports a cached body through
                // requestSuccess, so the listener cannot tell cached results from network results.
                super.onCacheSuccess(response);
                requestListener.requestSuccess(response.body(), id);
            }
            @Override
            public void onError(Response<String> response) {
                super.onError(response);
                requestListener.requestError(response.body(), id);
            }
        });
    }


    /**
     * Callback contract shared by all three request methods; id is the value passed to the method
     * that started the request.
     */
    public interface RequestListener {
        void requestSuccess(String content, int id);

        void requestError(String content, int id);

        void requestStart(int id);
    }
}
