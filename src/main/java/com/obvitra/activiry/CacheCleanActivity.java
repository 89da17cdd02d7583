/*
 * Builds the list of installed apps that hold cache. onCreate asks the package manager for every
 * installed package and requests each one's size. The sizes arrive later through a callback, and
 * each size above zero becomes a row added to the shared adapter. Rows therefore appear one at a
 * time, in whatever order the answers return, and the empty view shows until the first row
 * arrives.
 */
package com.obvitra.activiry;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Bundle;
import android.text.format.Formatter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.my_golfs.R;
import com.obvitra.javabean.CacheClean;

import java.lang.reflect.Method;

/**
 * 列出有缓存的应用: 图标、名称和缓存大小
 */
public class CacheCleanActivity extends Activity {
	/**
	 * Kept in a field because the size callbacks and addCache use it after onCreate has returned.
	 */
	private PackageManager pm;
	private ArrayAdapter<CacheClean> adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cache_main);
		pm = getPackageManager();
		// Resource id 0 is passed because getView below inflates cache_item itself instead of
		// letting ArrayAdapter do it.
		adapter = new ArrayAdapter<CacheClean>(this, 0) {

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.cache_item, parent, false);
				}
				CacheClean info = getItem(position);
				((ImageView) convertView.findViewById(R.id.cache_icon))
						.setImageDrawable(info.getIv_icon());
				((TextView) convertView.findViewById(R.id.cache_name))
						.setText(info.getTv_name());
				((TextView) convertView.findViewById(R.id.cache_size))
						.setText(info.getTv_size());
				return convertView;
			}
		};
		ListView listView = (ListView) findViewById(R.id.cache_list);
		listView.setEmptyView(findViewById(R.id.cache_empty));
		listView.setAdapter(adapter);
		// This only starts the requests; none of them has answered when onCreate finishes.
		for (PackageInfo info : pm.getInstalledPackages(0)) {
			getCacheSize(info.packageName);
		}
	}

	/**
	 * 通过反射获取应用缓存大小, 结果在回调里返回
	 */
	private void getCacheSize(final String packname) {
		try {
			Method method = pm.getClass().getMethod("getPackageSizeInfo",
					String.class, IPackageStatsObserver.class);
			method.invoke(pm, packname, new IPackageStatsObserver.Stub() {

				@Override
				public void onGetStatsCompleted(final PackageStats pStats,
						boolean succeeded) {
					// Apps with no cache are dropped here, so they never reach the list.
					if (pStats.cacheSize > 0) {
						// The answer can come on another thread, while the adapter must be changed
						// on the UI thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								addCache(packname, pStats.cacheSize);
							}
						});
					}
				}
			});
		} catch (Exception e) {
			// If the method is missing or the call fails, the error is only printed and that
			// package is left out.
			e.printStackTrace();
		}
	}

	private void addCache(String packname, long cacheSize) {
		try {
			ApplicationInfo appinfo = pm.getApplicationInfo(packname, 0);
			CacheClean info = new CacheClean();
			info.setPackname(packname);
			info.setIv_icon(appinfo.loadIcon(pm));
			info.setTv_name(appinfo.loadLabel(pm).toString());
			info.setTv_size(Formatter.formatFileSize(this, cacheSize));
			adapter.add(info);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
