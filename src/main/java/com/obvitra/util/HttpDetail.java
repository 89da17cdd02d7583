/*
 * Logs each requested URL, then passes the request and its response handler to HttpUtil.get.
 */
package com.obvitra.util;

import android.util.Log;

import com.loopj.android.http.AsyncHttpResponseHandler;

public class HttpDetail {
	public static void requestByUrl(String url,
			AsyncHttpResponseHandler mHttpResponseHandler) {
		Log.e("molin----", "........................."+url);
		HttpUtil.get(url, mHttpResponseHandler);
	}
}
