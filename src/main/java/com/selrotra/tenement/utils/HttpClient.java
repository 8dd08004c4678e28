package com.selrotra.tenement.utils;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import cz.msebera.android.httpclient.client.methods.HttpUriRequest;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;
import cz.msebera.android.httpclient.protocol.HttpContext;

public class HttpClient
{
	/**
	 * One shared client, so its headers and timeouts apply to every request.
	 */
	public final static AsyncHttpClient httpClient = new AsyncHttpClient() {
		// loopj hands its one HttpContext to every request; requests running at the same time then
		// take each other's connection ("Connection has been shut down"). Each gets its own context
		// on top of the shared one.
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext,
				HttpUriRequest uriRequest, String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(httpContext), uriRequest, contentType,
					responseHandler, context);
		}
	};

	public static void getUrl(String url, JsonHttpResponseHandler jsonHttpResponseHandler)
	{
		httpClient.get(url, jsonHttpResponseHandler);
	}

	/**
	 * This overload sends a POST with params, while the two-argument one sends a GET.
	 */
	public static void getUrl(String url, RequestParams params, JsonHttpResponseHandler jsonHttpResponseHandler)
	{
		httpClient.post(url, params, jsonHttpResponseHandler);
	}
}
