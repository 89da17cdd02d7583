/*
 * Shows a single picture whose address arrives in the "BAIPENG" extra and lets the user save it to
 * external storage. onCreate checks connectivity and shows a progress dialog, then routes by
 * suffix: a gif goes to GifDownloaderTask with the WebView, and a png or jpg goes to ImageLoader
 * in the ImageView. The save button downloads the address again on a background thread, writes it
 * as JPEG through saveFile and reports the outcome to handler, which shows a toast on the main
 * thread.
 */
package com.obvitra.activiry;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.my_golfs.R;
import com.obvitra.showgif.GifDownloaderTask;
import com.obvitra.util.ShareUtil;
import com.obvitra.util.Util;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class MessageActivity extends Activity {

	private TextView saveButton;
	private Context context;
	private WebView mWebView;
	private Bitmap bitmap;
	private String urlString;
	public static MessageActivity messageActivity;
	public ProgressDialog mDialog;
	private ImageView imageView;
	/**
	 * Folder under the external storage root where saveFile writes its file.
	 */
	private static final String ALBUM_PATH = Environment
			.getExternalStorageDirectory() + "/leao_data/";
	/**
	 * Codes sent by the save thread; handler tells the outcome apart by msg.what.
	 */
	private int GETPIC_OK = 0x123;
	private int GETPIC_FAIL = 0x124;
	/**
	 * Created on the main thread, so the toasts it shows appear there.
	 */
	Handler handler = new Handler()
	{
		public void handleMessage(android.os.Message msg) {
			if (msg.what == GETPIC_OK)
			{
				Toas("你的图片已保存到本地leao文件中,请查看");
			} else if (msg.what == GETPIC_FAIL) {
				Toas("保存图片失败!!");
			}
		};
	};
	
	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		messageActivity = this;
		setContentView(R.layout.meaagee_main);
		initView();
		// When offline nothing is loaded and ShareUtil.Dil is called instead.
		if (Util.isNetworkConnected(context)) {
			// 显示进度条对话框
			mDialog = new ProgressDialog(this);
			mDialog.setIndeterminateDrawable(getResources().getDrawable(
					R.anim.anim_ico_loading2));
			mDialog.setMessage("正在加载图片..");
			mDialog.setIndeterminate(true);
			mDialog.setCancelable(true);
			mDialog.show();
			Bundle bundle = getIntent().getExtras();
			if (bundle != null) {
				urlString = bundle.getString("BAIPENG");
				Log.e("访问图片地址为", "" + urlString);
			}
			if (!urlString.equals("") && urlString != null) {
				// Matching uses the end of the whole string and is case-sensitive: ".../a.gif"
				// goes to the gif task, while ".../a.JPG" matches no branch and loads nothing.
				if (urlString.endsWith("gif")) {
					GifDownloaderTask task = new GifDownloaderTask(this,
							urlString, mWebView);
					task.execute(urlString);
				} else if (urlString.endsWith("png")
						|| urlString.endsWith("jpg")) {
					// The ImageView replaces the WebView for still pictures.
					imageView.setVisibility(View.VISIBLE);
					mWebView.setVisibility(View.GONE);
					ImageLoader.getInstance().displayImage(urlString,
							imageView, new ImageLoadingListener() {

								@Override
								public void onLoadingStarted(String arg0,
										View arg1) {
									
								}

								@Override
								public void onLoadingFailed(String arg0,
										View arg1, FailReason arg2) {
									Toas("加载图片失败!!");
								}

								@Override
								public void onLoadingComplete(String arg0,
										View arg1, Bitmap arg2) {
									// The progress dialog is dismissed only when loading
									// completes.
									mDialog.dismiss();
								}

								@Override
								public void onLoadingCancelled(String arg0,
										View arg1) {
									
								}
							});
				}
			}
		} else {
			ShareUtil.Dil(context);
		}
	}

	/**
	 * 初始化组件
	 */
	@SuppressLint("SetJavaScriptEnabled")
	private void initView() {
		imageView = (ImageView) findViewById(R.id.imageview);
		mWebView = (WebView) findViewById(R.id.mgv);
		mWebView.getSettings().setLayoutAlgorithm(
				WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.getSettings().setLoadWithOverviewMode(false);
		mWebView.getSettings().setBuiltInZoomControls(false);
		mWebView.setVerticalScrollBarEnabled(false);
		mWebView.setHorizontalScrollBarEnabled(false);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(false);
		// Consuming every action except ACTION_BUTTON_RELEASE keeps the WebView from scrolling or
		// zooming.
		mWebView.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				// 除ACTION_BUTTON_RELEASE外的触摸事件都被拦截
				if (event.getAction() != MotionEvent.ACTION_BUTTON_RELEASE)
					return true;
				return false;
			}
		});

		saveButton = (TextView) findViewById(R.id.savebutton);
		saveButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Network and file work run on a new thread because Android rejects network access
				// on the main thread; results return through handler.
				new Thread(new Runnable() {
					@Override
					public void run() {
						URL url;
						try {
							// Downloads the address again instead of reusing what was displayed.
							url = new URL(urlString);
							InputStream is = url.openStream();
							bitmap = BitmapFactory.decodeStream(is);
							is.close();
							// The fixed name means each save overwrites the previous leao.jpg.
							saveFile(bitmap, "leao.jpg");
							handler.sendEmptyMessage(GETPIC_OK);
						} catch (MalformedURLException e) {
							e.printStackTrace();
							Log.e("**********","保存图片异常");
						} catch (IOException e) {
							e.printStackTrace();
							// Covers read and write errors, including the not-a-picture case
							// thrown by saveFile.
							handler.sendEmptyMessage(GETPIC_FAIL);
						}
				}}).start();
			}
		});
	}

	/**
	 * 
	 * @param bm
	 *            图片对象
	 * @param fileName
	 *            文件名
	 * @throws IOException
	 */
	public void saveFile(Bitmap bm, String fileName) throws IOException {
		// Data that is no picture, such as an error page, decodes to null and is not saved.
		if (bm == null) {
			throw new IOException("not a picture");
		}
		File dirFile = new File(ALBUM_PATH);
		// mkdir creates only the last folder level and needs the parent to exist.
		if (!dirFile.exists()) {
			dirFile.mkdir();
		}
		File myCaptureFile = new File(ALBUM_PATH + fileName);
		BufferedOutputStream bos = new BufferedOutputStream(
				new FileOutputStream(myCaptureFile));
		// Always JPEG at quality 80, so a png source is stored as a JPEG.
		bm.compress(Bitmap.CompressFormat.JPEG, 80, bos);
		bos.flush();
		bos.close();
	}
	/**
	 * 
	 * @param message
	 *            提示内容
	 */
	public void Toas(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}
}
