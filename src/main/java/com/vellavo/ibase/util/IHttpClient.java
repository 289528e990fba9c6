/*
 * A static facade over one shared AsyncHttpClient with a 20-second timeout. Each get and post
 * overload forwards to the client and returns its RequestHandle, and the response reaches the
 * handler that was passed in.
 */
package com.vellavo.ibase.util;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.Header;
import org.apache.http.HttpEntity;

public class IHttpClient {


	/**
	 * Shared by every call and exposed by getClient, so any setting changed on it affects all
	 * later requests.
	 */
	private static AsyncHttpClient client = new AsyncHttpClient();
	
	static{
		client.setTimeout(1000*20); //20秒超时
	}

	public static RequestHandle get(String urlString, ResponseHandlerInterface res) {
		return client.get(urlString, res);
	}

	public static RequestHandle get(String urlString, RequestParams params, ResponseHandlerInterface res) {
		return client.get(urlString, params, res);
	}

	public static RequestHandle get(String url, Header[] headers, RequestParams params, ResponseHandlerInterface responseHandler) {
		// The null first argument fills the client's Context parameter, so no Context is attached
		// to these requests.
		return client.get(null, url, headers, params, responseHandler);
	}


	public static RequestHandle post(String urlString, ResponseHandlerInterface res) {
		return client.post(urlString, res);
	}

	public static RequestHandle post(String urlString, RequestParams params, ResponseHandlerInterface res) {
		return client.post(urlString, params, res);
	}

	public static RequestHandle post(String url, HttpEntity entity, String contentType, ResponseHandlerInterface responseHandler) {
		return client.post(null, url, entity, contentType, responseHandler);
	}

	public static RequestHandle post(String url, Header[] headers, RequestParams params, String contentType, ResponseHandlerInterface responseHandler) {
		return client.post(null, url, headers, params, contentType, responseHandler);
	}

	public static RequestHandle post(String url, Header[] headers, HttpEntity entity, String contentType, ResponseHandlerInterface responseHandler) {
		return client.post(null, url, headers, entity, contentType, responseHandler);
	}
	
	public static RequestHandle post(String url, Header[] headers, HttpEntity entity, ResponseHandlerInterface responseHandler) {
		// Same as the overload above except that it passes a null content type.
		return client.post(null, url, headers, entity, null, responseHandler);
	}
	
	public static AsyncHttpClient getClient() {
		return client;
	}
}
