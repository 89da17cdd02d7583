/*
 * Fills the activity with a single WebView built in code, with no layout file, and loads into it
 * the address found under the intent extra "BAIPENG".
 */
package com.obvitra.activiry;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 显示广告: 地址在"BAIPENG"里
 */
public class ADVwebviewActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		// 链接在本页内打开, 不跳到浏览器
		webView.setWebViewClient(new WebViewClient());
		setContentView(webView);
		webView.loadUrl(getIntent().getExtras().getString("BAIPENG"));
	}
}
