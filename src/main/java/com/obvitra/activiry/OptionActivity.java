/*
 * Posts a new item for the stored user. The picture button opens a system chooser and keeps the
 * picked image's Uri. The send button builds the request from the saved user id and the typed
 * text. Without a picture the request is a GET that carries the fields in its query string; with a
 * picture, the image stream is added and the fields go in a POST. Both paths report through
 * sendHandler, which closes the screen only when the server answers rs true.
 */
package com.obvitra.activiry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.example.my_golfs.R;
import com.obvitra.util.Const;
import com.obvitra.util.HttpDetail;
import com.obvitra.util.HttpUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.FileNotFoundException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发布新内容: 只有文字时用ClientAddContent, 带图片时用ClientAddContentAndPic
 */
public class OptionActivity extends Activity implements View.OnClickListener {
	private static final int PICK_IMAGE = 1;
	private EditText contentEditText;
	private Button picButton;
	private Uri picUri;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.option_main);
		contentEditText = (EditText) findViewById(R.id.option_content);
		picButton = (Button) findViewById(R.id.option_pic);
		picButton.setOnClickListener(this);
		findViewById(R.id.option_send).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Any click that is not the picture button is treated as send.
		if (v.getId() == R.id.option_pic) {
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(Intent.createChooser(intent, "选择图片"),
					PICK_IMAGE);
			return;
		}
		RequestParams params = new RequestParams();
		// An empty id is sent when no user is stored.
		params.put("id", getSharedPreferences("GOLFPREF", Context.MODE_PRIVATE).getString("id", ""));
		params.put("content", contentEditText.getText().toString());
		if (picUri == null) {
			HttpDetail.requestByUrl(AsyncHttpClient.getUrlWithQueryString(true,
					Const.SEND, params), sendHandler);
			return;
		}
		try {
			// Opening the stream can still fail after the pick; then nothing is sent.
			params.put("pic", getContentResolver().openInputStream(picUri),
					picUri.getLastPathSegment());
		} catch (FileNotFoundException e) {
			Toas("图片读取失败!!");
			return;
		}
		HttpUtil.post(Const.SEND_image, params, sendHandler);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK
				&& data != null) {
			// The Uri stays set for every later send from this screen, and a cancelled pick leaves
			// any earlier choice in place.
			picUri = data.getData();
			picButton.setText("已选择图片");
		}
	}

	private AsyncHttpResponseHandler sendHandler = new AsyncHttpResponseHandler() {

		@Override
		public void onFailure(Throwable error) {
			Toas("连接服务器失败!!");
		}

		@Override
		public void onSuccess(String content) {
			try {
				JSONObject jsonObject = new JSONObject(content);
				// A reply lacking rs or info throws JSONException and shows the parse-failure
				// toast instead.
				if (jsonObject.getBoolean("rs")) {
					Toas("发布成功!!");
					finish();
				} else {
					Toas(jsonObject.getString("info"));
				}
			} catch (JSONException e) {
				Toas("数据解析失败!!");
			}
		}
	};

	public void Toas(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
