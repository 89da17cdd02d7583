package com.obvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.my_golfs.R;
import com.obvitra.activiry.CacheCleanActivity;
import com.obvitra.activiry.MainTabActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class MoreTabTest extends AppTestBase {

	@Test
	public void theGridShowsTheServersAppsAndATapOpensTheBrowser() throws Exception {
		JSONArray apps = new JSONObject(server("/golf/AppList")).getJSONArray("info");
		MainTabActivity activity = startApp();
		GridView grid = AccountTest.moreTab(activity).findViewById(R.id.tab_list);
		waitFor(() -> grid.getAdapter().getCount() == apps.length() && grid.getChildCount() > 0);
		View cell = grid.getChildAt(0);
		assertEquals(apps.getJSONObject(0).getString("name"),
				((TextView) cell.findViewById(R.id.grid_name)).getText());
		grid.performItemClick(cell, 0, 0);
		Intent browser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://" + apps.getJSONObject(0).getString("androidlink"), browser.getDataString());
	}

	@Test
	public void loggedInTheCacheScreenListsAnAppWithACache() throws Exception {
		PackageInfo info = new PackageInfo();
		info.packageName = "com.example.cached";
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = info.packageName;
		info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
		info.applicationInfo.nonLocalizedLabel = "有缓存的应用";
		PackageStats stats = new PackageStats(info.packageName);
		stats.cacheSize = 2048;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
		register();
		MainTabActivity activity = startApp();
		AccountTest.moreTab(activity).findViewById(R.id.tab_rel_03).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		CacheCleanActivity cache = Robolectric.buildActivity(CacheCleanActivity.class, intent).setup().get();
		ListView list = cache.findViewById(R.id.cache_list);
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("有缓存的应用", ((TextView) row.findViewById(R.id.cache_name)).getText());
		assertTrue(((TextView) row.findViewById(R.id.cache_size)).getText().toString().startsWith("2"));
	}

	@Test
	public void loggedOutTheCacheScreenAsksForALogin() {
		MainTabActivity activity = startApp();
		AccountTest.moreTab(activity).findViewById(R.id.tab_rel_03).performClick();
		assertEquals("你还没有登录,请登录!!", ShadowToast.getTextOfLatestToast());
		assertEquals(null, shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void clearingTheCacheShowsProgressThenToastsUnlessTheUserLeft() throws Exception {
		ActivityController<MainTabActivity> app = launch();
		MainTabActivity activity = app.get();
		View clear = AccountTest.moreTab(activity).findViewById(R.id.tab_rel_02);
		clear.performClick();
		assertTrue(activity.mDialog.isShowing());
		waitFor(() -> "已清除完毕!!".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.mDialog.isShowing());
		clear.performClick();
		app.pause().stop().destroy();
		waitFor(() -> !activity.mDialog.isShowing());
	}
}
