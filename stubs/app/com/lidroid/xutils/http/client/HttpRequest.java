// Stand-in for xUtils 2 HttpRequest (not served): only its method enum is used.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        GET, POST, PUT
    }
}
