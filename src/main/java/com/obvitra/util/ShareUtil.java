/*
 * Shows a dialog that offers to open the system's wireless settings when no network is available.
 */
package com.obvitra.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

public class ShareUtil {

	/**
	 * 网络不可用时的提示框
	 */
	public static void Dil(final Context context) {
		new AlertDialog.Builder(context).setTitle("网络不可用")
				.setMessage("当前网络不可用,是否设置网络?")
				.setPositiveButton("设置", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Started from the given context. The cancel button has no listener and
						// only closes the dialog.
						context.startActivity(new Intent(
								Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton("取消", null).create().show();
	}
}
