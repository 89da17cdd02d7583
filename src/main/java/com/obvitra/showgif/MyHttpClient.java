/*
 * Makes a new DefaultHttpClient on each call, so no connections or settings are shared.
 */
package com.obvitra.showgif;

import android.content.Context;

import org.apache.http.impl.client.DefaultHttpClient;

public class MyHttpClient {

	/**
	 * 下载gif用的客户端, 每个任务一个
	 */
	public static DefaultHttpClient getHttpClient(Context context) {
		return new DefaultHttpClient();
	}
}
