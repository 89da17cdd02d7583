/*
 * Lets the stored user set a new password. The name shown comes from GOLFPREF, and the send button
 * posts the stored id with the typed password. The reply goes to UseActivity.saveUse, so on
 * success the user the server returns, new password included, replaces what GOLFPREF held and the
 * screen closes. On failure the server's reason is shown.
 */
package com.obvitra.activiry;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.my_golfs.R;
import com.obvitra.util.Const;
import com.obvitra.util.HttpDetail;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 修改用户资料: 显示用户名, 设置新密码
 */
public class UseMessage extends Activity {
	private EditText passwordEditText;
	private SharedPreferences sharedPreferences;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_message);
		// Kept as a field so that sendPassword reads the id from the same preferences that gave
		// the name.
		sharedPreferences = getSharedPreferences("GOLFPREF", Context.MODE_PRIVATE);
		((TextView) findViewById(R.id.message_name)).setText(sharedPreferences
				.getString("username", ""));
		passwordEditText = (EditText) findViewById(R.id.message_password);
		findViewById(R.id.message_send).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						sendPassword();
					}
				});
	}

	private void sendPassword() {
		RequestParams params = new RequestParams();
		// With no stored user, this sends an empty id.
		params.put("id", sharedPreferences.getString("id", ""));
		params.put("password", passwordEditText.getText().toString());
		HttpDetail.requestByUrl(AsyncHttpClient.getUrlWithQueryString(true,
				Const.SEND_PASSWORLD, params), new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(Throwable error) {
				Toas("连接服务器失败!!");
			}

			@Override
			public void onSuccess(String content) {
				String reason = UseActivity.saveUse(UseMessage.this, content);
				if (reason != null) {
					Toas(reason);
				} else {
					Toas("密码修改成功!!");
					finish();
				}
			}
		});
	}

	public void Toas(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}
}
