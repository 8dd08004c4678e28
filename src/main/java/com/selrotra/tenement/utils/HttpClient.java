package com.selrotra.tenement.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class HttpClient
{
	/**
	 * One shared client, so its headers and timeouts apply to every request.
	 */
	public final static AsyncHttpClient httpClient = new AsyncHttpClient();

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
