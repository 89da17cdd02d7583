/*
 * Logs in or registers through one click handler. Both buttons send the username and password;
 * only the register button adds the phone and switches to the register address. The reply goes to
 * saveUse, which UseMessage also calls, so the stored user always mirrors what the server last
 * returned. On success the main tab screen is reopened and this screen finishes.
 */
package com.obvitra.activiry;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.example.my_golfs.R;
import com.obvitra.util.Const;
import com.obvitra.util.HttpDetail;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录/注册: 成功后用户存入"GOLFPREF", 回到主界面
 */
public class UseActivity extends Activity implements View.OnClickListener {
	private EditText usenameEditText, passwordEditText, phoneEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.use_main);
		usenameEditText = (EditText) findViewById(R.id.use_name);
		passwordEditText = (EditText) findViewById(R.id.use_password);
		phoneEditText = (EditText) findViewById(R.id.use_phone);
		findViewById(R.id.use_login).setOnClickListener(this);
		findViewById(R.id.use_register).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Each click builds fresh params from the fields as they are at that moment.
		RequestParams params = new RequestParams();
		params.put("username", usenameEditText.getText().toString());
		params.put("password", passwordEditText.getText().toString());
		String url = Const.DL_URL;
		if (v.getId() == R.id.use_register) {
			params.put("phone", phoneEditText.getText().toString());
			url = Const.ZHUCE;
		}
		HttpDetail.requestByUrl(
				AsyncHttpClient.getUrlWithQueryString(true, url, params),
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error) {
						Toast.makeText(UseActivity.this, "连接服务器失败!!",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onSuccess(String content) {
						String reason = saveUse(UseActivity.this, content);
						// A non-null reason means nothing was stored, so the screen stays open for
						// another try.
						if (reason != null) {
							Toast.makeText(UseActivity.this, reason,
									Toast.LENGTH_SHORT).show();
							return;
						}
						// 主界面在onCreate里读取登录状态, 所以重新打开它, 不留旧的在下面
						Intent intent = new Intent(UseActivity.this,
								MainTabActivity.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						finish();
					}
				});
	}

	/**
	 * 服务器返回的用户存入"GOLFPREF"; 成功返回null, 否则返回原因
	 */
	public static String saveUse(Context context, String content) {
		// Example: {"rs":false,"info":"用户名或密码错误"} returns that text, while
		// {"rs":true,"info":{"id":..,"username":..,"password":..,"phone":..}} stores all four
		// values and returns null.
		try {
			JSONObject jsonObject = new JSONObject(content);
			if (!jsonObject.getBoolean("rs")) {
				return jsonObject.getString("info");
			}
			JSONObject info = jsonObject.getJSONObject("info");
			// Every getString runs before commit, so a reply missing any of the four keys throws
			// first and leaves GOLFPREF unchanged.
			context.getSharedPreferences("GOLFPREF", Context.MODE_PRIVATE).edit()
					.putString("id", info.getString("id"))
					.putString("username", info.getString("username"))
					.putString("password", info.getString("password"))
					.putString("phone", info.getString("phone")).commit();
			return null;
		} catch (JSONException e) {
			return "数据解析失败!!";
		}
	}
}
