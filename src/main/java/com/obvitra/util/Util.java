/*
 * Two static helpers: a network check, and a date formatter for server timestamps.
 */
package com.obvitra.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Util {

	/**
	 * 判断网络是否可用
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as unavailable.
		return info != null && info.isAvailable();
	}

	/**
	 * 把服务器的时间(1970年起的毫秒数)格式化为 yyyy-MM-dd HH:mm; 其他文字原样返回
	 */
	public static String GEshiDate(String datetime) {
		try {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(
					Long.parseLong(datetime)));
		} catch (NumberFormatException e) {
			// Non-numeric text such as "刚刚", or a number too large for a long, fails parsing and
			// comes back unchanged.
			return datetime;
		}
	}
}
