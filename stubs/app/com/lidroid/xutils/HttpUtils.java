// Stand-in for xUtils 2 HttpUtils (not served): sends requests and downloads through OkHttp.
package com.lidroid.xutils;

import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class HttpUtils {

    // One connection pool and dispatcher for every HttpUtils; each instance only sets its timeout.
    private static final OkHttpClient BASE_CLIENT = new OkHttpClient();

    private final OkHttpClient client;

    public HttpUtils() {
        this(15 * 1000);
    }

    public HttpUtils(int connTimeout) {
        client = BASE_CLIENT.newBuilder()
                .connectTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .readTimeout(connTimeout, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Sends the request; the reply body arrives as a String in ResponseInfo.result. Body
     * parameters of a POST or PUT go out as a form body; GET sends none.
     */
    public <T> HttpHandler<T> send(HttpRequest.HttpMethod method, String url, RequestParams params, RequestCallBack<T> callBack) {
        Request request = new Request.Builder()
                .url(url)
                .headers(params.getHeaders())
                .method(method.name(), method == HttpRequest.HttpMethod.GET ? null : params.getBody())
                .build();
        return new HttpHandler<T>(client.newCall(request), callBack, null, 0).start();
    }

    /**
     * Downloads url into target. With autoResume, a non-empty target is continued with a Range
     * header; a server that answers 200 instead of 206 gets the file rewritten from the start.
     * autoRename is not supported: the file always keeps the name the caller gave.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        File file = new File(target);
        long have = autoResume && file.exists() ? file.length() : 0;
        Request.Builder builder = new Request.Builder().url(url);
        if (have > 0) {
            builder.header("Range", "bytes=" + have + "-");
        }
        return new HttpHandler<File>(client.newCall(builder.build()), callBack, file, have).start();
    }
}
