// Stand-in for xUtils 2 (not served): holds the request method the app passes to HttpUtils_2.send.
package com.lidroid.xutils.http.client;

public class HttpRequest {

    public enum HttpMethod {
        POST
    }
}
