// Stand-in for xUtils 2 RequestParams (not served): the headers and form fields of one request.
package com.lidroid.xutils.http;

import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.RequestBody;

public class RequestParams {

    private final Headers.Builder headers = new Headers.Builder();
    private final FormBody.Builder body = new FormBody.Builder();

    public void addHeader(String name, String value) {
        headers.add(name, value);
    }

    public void addBodyParameter(String name, String value) {
        body.add(name, value);
    }

    public Headers getHeaders() {
        return headers.build();
    }

    public RequestBody getBody() {
        return body.build();
    }
}
