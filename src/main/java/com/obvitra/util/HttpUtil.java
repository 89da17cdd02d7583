/*
 * Holds one AsyncHttpClient for the whole app, with get and post passing straight to it. Its
 * thread pool is replaced so that each request stays reachable until its results are handled.
 */
package com.obvitra.util;

import android.os.Handler;
import android.os.Looper;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.Future;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class HttpUtil {
	private static AsyncHttpClient client = new AsyncHttpClient();
	private static final Handler mainHandler = new Handler(Looper.getMainLooper());

	static {
		/*
		 * loopj 1.4.4 posts a handler's results to the main looper but holds the handler only
		 * weakly, so a garbage collection before they arrive loses them. Each finished request,
		 * which holds its handler, rides in a message queued after them.
		 */
		client.setThreadPool(new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS,
				new SynchronousQueue<Runnable>()) {
			@Override
			public Future<?> submit(final Runnable request) {
				// Each request gets its own thread: core size 0 with a SynchronousQueue means
				// nothing waits in a queue, and idle threads end after 60 seconds.
				return super.submit(new Runnable() {
					@Override
					public void run() {
						request.run();
						// This Handler has no handleMessage of its own, so the message does
						// nothing when delivered; it only holds request until then.
						mainHandler.sendMessage(mainHandler.obtainMessage(0, request));
					}
				});
			}
		});
	}

	public static void get(String url, AsyncHttpResponseHandler handler) {
		client.get(url, handler);
	}

	/**
	 * 带文件的请求以multipart方式提交
	 */
	public static void post(String url, RequestParams params,
			AsyncHttpResponseHandler handler) {
		client.post(url, params, handler);
	}
}
