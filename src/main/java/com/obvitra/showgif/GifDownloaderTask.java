/*
 * Downloads a GIF on a background thread into an ibuluo folder on external storage and shows it in
 * a WebView through a generated HTML page. doInBackground first hides the WebView, then fetches
 * the URL passed to execute and saves the body with writeToSDCard. On success it messages the
 * handler, which dismisses the dialog held by MessageActivity.messageActivity, and returns the
 * file name; otherwise it returns null. onPostExecute then either reports the failure or loads the
 * page and shows the WebView. doInBackground sets filePath and fileName, and onPostExecute reads
 * them, and MessageActivity.messageActivity and its mDialog must be set before the task runs.
 */
package com.obvitra.showgif;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;

import com.obvitra.activiry.MessageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 加载gif并展示在webview上
 */
public class GifDownloaderTask extends AsyncTask<String, Void, String> {

	Context mContext;
	WebView webView;

	/**
	 * Set in doInBackground and read again by onPostExecute; it stays null when imageUrl is empty,
	 * but onPostExecute returns before using it in that case.
	 */
	File filePath;
	private String fileName;
	String imageUrl;

	/**
	 * imageUrl only decides whether any request is made (null or empty means none); the address
	 * actually fetched is the first argument given to execute.
	 */
	public GifDownloaderTask(Context context, String imageUrl,
			WebView webView) {
		super();
		this.mContext = context;
		this.imageUrl = imageUrl;
		this.webView = webView;
	}

	/**
	 * Any message it receives dismisses the dialog held by MessageActivity.messageActivity. A
	 * successful download sends one, and so does onPostExecute after a failure.
	 */
	private final Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			msg.what = 1;
			MessageActivity.messageActivity.mDialog.dismiss();
		}
	};

	@Override
	protected String doInBackground(String... params) {
		Runnable hideWebView = new Runnable() {
			@Override
			public void run() {
				webView.setVisibility(View.GONE);
				webView.loadUrl("");
			}
		};
		// Created without a Looper argument, the handler runs on the thread that built the task,
		// so this moves the WebView change off the worker thread; zero delay only queues it.
		handler.postDelayed(hideWebView, 0);

		// An empty imageUrl ends the task with null after the hide was already queued, so
		// onPostExecute takes its failure path.
		if (imageUrl == null || imageUrl.length() <= 0) {
			return null;
		}
		final String url = params[0];
		// Names the file by the URL's hash, so one URL always maps to one file: "a".hashCode() is
		// 97, giving 97.gif, and a negative hash gives a name such as -5.gif.
		fileName = String.valueOf(url.hashCode()) + ".gif";
		File sdDir = Environment.getExternalStorageDirectory();
		filePath = new File(sdDir, "ibuluo");
		// The result of mkdirs is ignored; if the folder cannot be made, opening the file in
		// writeToSDCard fails, no file exists, and the task returns null.
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		DefaultHttpClient httpClient = MyHttpClient.getHttpClient(mContext);
		HttpGet httpGet = new HttpGet(url);
		httpGet.addHeader("user-agent", "android");
		try {

			HttpResponse response = httpClient.execute(httpGet);
			// Only status 200 writes a file. Any other status, and any error, returns null.
			if (HttpStatus.SC_OK == response.getStatusLine().getStatusCode()) {
				HttpEntity entity = response.getEntity();
				InputStream inputStream = entity.getContent();
				// If the file already exists, writeToSDCard leaves it alone and reads nothing, so
				// an earlier download of the same URL is reused; the stream is still closed here.
				writeToSDCard(fileName, inputStream);
				inputStream.close();
				// A copy that failed leaves no file, and the download counts as failed.
				if (!new File(filePath, fileName).exists()) {
					return null;
				}
				// Sent only on success, so the dialog is dismissed as soon as the file is ready.
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
				return fileName;
			}
			// A non-200 body is still consumed so the connection behind the response is released.
			if (response.getEntity() != null) {
				response.getEntity().consumeContent();
			}
			return null;
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Reached only after one of the caught exceptions; onPostExecute treats this null as a
		// failed download.
		return null;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);
		if (result == null) {
			// Nothing to show: the dialog goes and the user is told, as for a PNG or JPG.
			handler.sendEmptyMessage(1);
			MessageActivity.messageActivity.Toas("加载图片失败!!");
			return;
		}
		// filePath was set by doInBackground before it returned a non-null name.
		File file = new File(filePath, result);

		// The page stores the absolute file path in imgUrl. On window load, gifOnLoad loads it
		// into an off-screen Image to learn its natural width, sets that width in pixels on the
		// gagImg element and points the element at the file. The element sits in a table that
		// centres it on a black background.
		String html = "<html>\n<head>\n  <meta name=\"viewport\" content=\"width=device-width,initial-scale=0.5,user-scalable=yes\"/>   <style>\n          html,body{background:black;margin:0;padding:0;}              </style>\n     <script type=\"text/javascript\">\n     var imgUrl = \""
				+ file.getAbsolutePath()
				+ "\";     var objImage = new Image();\n     var realWidth = 0;\n     var realHeight = 0;\n\n     function gifOnLoad() {\n          objImage.onload = function() {\n               realWidth = objImage.width;\n               realHeight = objImage.height;\n\n\t\t\t\t  document.gagImg.style.width=realWidth+'px';\n               document.gagImg.src = imgUrl;\n          }\n          objImage.src = imgUrl;\n     }\n\n     function onResize() {\n          var scale = 1;\n          var newWidth = document.gagImg.width;\n          if (realWidth > newWidth) {\n               scale = realWidth / newWidth;\n          } else {\n               scale = newWidth / realWidth;\n          }\n\n          hiddenHeight = Math.ceil(30 * scale);\n          document.getElementById('hiddenBar').style.height = hiddenHeight + \"px\";\n          document.getElementById('hiddenBar').style.marginTop = -hiddenHeight + \"px\";\n     }\n     </script>\n</head>\n<body>\n     <table style=\"width: 100%;height:100%;\">\n          <tr style=\"width: 100%;\">\n               <td valign=\"middle\" align=\"center\" style=\"width: 100%;\">\n                         <img name=\"gagImg\" src=\"\"  style=\"\" />\n               </td>\n          </tr>\n     </table>\n</body>\n     <script type=\"text/javascript\">\n      window.onload=function(){gifOnLoad();}     </script>\n</html>";

		// Base URL for loadDataWithBaseURL, which gives the page a file: origin so it can refer to
		// files on storage.
		String baseUrl = "file:///mnt/sdcard/ibuluo/";
		webView.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null);
		Runnable showWebView = new Runnable() {
			@Override
			public void run() {
				webView.setVisibility(View.VISIBLE);
			}
		};
		// Made visible only after the page is loaded; the hide posted by doInBackground ran before
		// this.
		handler.postDelayed(showWebView, 0);
	}

	/**
	 * Copies the stream into filePath/fileName only when external storage is mounted and the file
	 * is not already there; otherwise it writes nothing and leaves the stream unread. filePath
	 * must be set first.
	 */
	public void writeToSDCard(String fileName, InputStream inputStream) {
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(filePath, fileName);
			if (!file.exists()) {
				try {
					FileOutputStream fileOutputStream = new FileOutputStream(
							file);
					int i = -1;
					// Copies in chunks of up to 2048 bytes; a 5000-byte body read in full chunks
					// is written as 2048, 2048 and 904 bytes before read returns -1.
					byte[] buf = new byte[2048];
					while (true) {
						i = inputStream.read(buf);
						if (i != -1) {
							fileOutputStream.write(buf, 0, i);
						} else {
							break;
						}
					}
					fileOutputStream.flush();
					fileOutputStream.close();
				} catch (FileNotFoundException e) {
					// The output file could not be opened, so no file exists and the caller's
					// existence check reports the failure.
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
					// A partial file would be taken for a finished download next time.
					file.delete();
				}
			}
		}
	}

}
