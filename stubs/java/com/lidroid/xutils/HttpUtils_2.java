// Stand-in for the xUtils 2 HTTP client the app used under the name HttpUtils_2 (not served): send()
// really sends the request through loopj (the library utils/HttpClient uses), with its own client and
// the given timeout, and calls back on the main thread with the reply body as a String.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import cz.msebera.android.httpclient.Header;

public class HttpUtils_2 {

    private final AsyncHttpClient client = new AsyncHttpClient();

    public HttpUtils_2(int timeoutMs) {
        client.setTimeout(timeoutMs);
    }

    /** POST is the only method there is; the body is multipart when params hold a file. */
    public void send(HttpRequest.HttpMethod method, String url, RequestParams params,
            final RequestCallBack<String> callBack) {
        final com.loopj.android.http.RequestParams body;
        try {
            body = params == null ? null : params.toLoopjParams();
        } catch (final FileNotFoundException e) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callBack.onFailure(new HttpException(0, e.getMessage(), e), e.getMessage());
                }
            });
            return;
        }
        client.post(url, body, new AsyncHttpResponseHandler(Looper.getMainLooper()) {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                callBack.onSuccess(new ResponseInfo<String>(statusCode, text(responseBody)));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String msg = responseBody != null && responseBody.length > 0
                        ? text(responseBody) : (error == null ? null : error.getMessage());
                callBack.onFailure(new HttpException(statusCode, msg, error), msg);
            }

            private String text(byte[] bytes) {
                if (bytes == null) {
                    return null;
                }
                try {
                    return new String(bytes, getCharset());
                } catch (UnsupportedEncodingException e) {
                    return new String(bytes);
                }
            }
        });
    }
}
