package com.obvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.my_golfs.R;
import com.obvitra.activiry.ADVwebviewActivity;
import com.obvitra.activiry.MainTabActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MainTabActivityTest extends AppTestBase {

	@Test
	public void threeTabsWithIconsAndTheTitleFollowsTheTab() {
		MainTabActivity activity = startApp();
		TabHost tabHost = activity.findViewById(android.R.id.tabhost);
		View search = activity.findViewById(R.id.tab_image_search);
		String[] tabs = { "最新动态", "最新图集", "更多" };
		int[] icons = { R.drawable.conus_btn_click_01, R.drawable.conus_btn_click_02,
				R.drawable.conus_btn_click_03 };
		for (int i = 0; i < 3; i++) {
			View indicator = shadowOf(shadowOf(tabHost).getSpecByTag(tabs[i])).getIndicatorAsView();
			ImageView icon = indicator.findViewById(R.id.imageview);
			assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
		}
		tabHost.setCurrentTab(2);
		assertEquals("更多", text(activity, R.id.tab_tex));
		assertEquals(View.GONE, search.getVisibility());
		tabHost.setCurrentTab(1);
		assertEquals("最新图集", text(activity, R.id.tab_tex));
		assertEquals(View.VISIBLE, search.getVisibility());
	}

	@Test
	public void thePostingNoticeShowsOnTheFirstLaunchOnly() {
		startApp();
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString()
				.startsWith("亲爱的用户"));
		assertEquals("88888888", RuntimeEnvironment.getApplication()
				.getSharedPreferences("DATES", 0).getString("id", ""));
		ShadowAlertDialog.reset();
		startApp();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backOnceToastsAndTwiceFinishes() {
		MainTabActivity activity = startApp();
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void popupsShowOneAtATimeAndTheLoadingDialogAnimates() {
		MainTabActivity activity = startApp();
		activity.findViewById(R.id.tab_tex).performClick();
		PopupWindow message = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(message.isShowing());
		ArrayList<View> label = new ArrayList<>();
		AccountTest.moreTab(activity).findViewsWithText(label, "推荐应用", View.FIND_VIEWS_WITH_TEXT);
		label.get(0).performClick();
		PopupWindow image = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(image.isShowing());
		assertFalse(message.isShowing());
		assertNotEquals(((TextView) ((ViewGroup) message.getContentView()).getChildAt(0)).getText(),
				((TextView) ((ViewGroup) image.getContentView()).getChildAt(0)).getText());

		activity.showProgressDialog("正在加载...");
		assertTrue(activity.mDialog.isShowing());
		ProgressBar progress = activity.mDialog.findViewById(android.R.id.progress);
		assertEquals(2, ((AnimationDrawable) progress.getIndeterminateDrawable()).getNumberOfFrames());
	}

	@Test
	public void advertsPageAdvanceAndOpenTheirAddress() throws Exception {
		JSONArray adverts = new JSONObject(server("/golf/AdvList")).getJSONArray("info");
		MainTabActivity activity = startApp();
		ViewPager pager = activity.findViewById(R.id.viewPager);
		waitFor(() -> pager.getAdapter() != null);
		assertEquals(adverts.length(), pager.getAdapter().getCount());
		waitFor(() -> pager.getCurrentItem() == 1);

		View page = (View) pager.getAdapter().instantiateItem(pager, 0);
		page.performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(ADVwebviewActivity.class.getName(), intent.getComponent().getClassName());
		ADVwebviewActivity web = Robolectric.buildActivity(ADVwebviewActivity.class, intent).setup().get();
		ViewGroup content = web.findViewById(android.R.id.content);
		assertEquals(adverts.getJSONObject(0).getString("advAddress"),
				shadowOf((WebView) content.getChildAt(0)).getLastLoadedUrl());

		View strip = activity.findViewById(R.id.adv_line);
		strip.setVisibility(View.VISIBLE);
		activity.findViewById(R.id.ad_image).performClick();
		assertEquals(View.GONE, strip.getVisibility());
	}

	@Test
	public void advertsWrapToTheFirstAndStopWithTheActivity() throws Exception {
		ActivityController<MainTabActivity> app = launch();
		ViewPager pager = app.get().findViewById(R.id.viewPager);
		waitFor(() -> pager.getCurrentItem() == 2);
		waitFor(() -> pager.getCurrentItem() == 0);
		long wrapped = System.nanoTime();
		waitFor(() -> pager.getCurrentItem() == 1);
		assertTrue("the first advert shows for one step", System.nanoTime() - wrapped < 3e9);
		app.pause().stop().destroy();
		idle();
		int page = pager.getCurrentItem();
		Thread.sleep(4500);
		idle();
		assertEquals(page, pager.getCurrentItem());
	}
}
