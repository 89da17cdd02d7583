package com.obvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.obvitra.activiry.MainTabActivity;
import com.obvitra.javabean.GridBean;
import com.obvitra.javabean.MessageBean;
import com.obvitra.util.Cache;
import com.obvitra.util.ClientContext;
import com.obvitra.util.JsonHelp;
import com.obvitra.util.SharePerfenceUtil;
import com.obvitra.util.Util;

import java.io.File;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryTest {
	static final String ITEM = "{\"id\":\"%s\",\"datetime\":\"0\",\"support\":\"1\",\"dissupport\":\"2\","
			+ "\"share\":\"3\",\"content\":\"c\",\"source\":\"s\",\"link\":\"l\",\"biglink\":\"b\"}";

	@Test
	public void cacheReadsBackWithinADayAndForgetsAfterIt() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertNull(Cache.getNetInfo(context, Cache.DEPT_FILE));
		Cache.saveNetInfo(context, new JSONObject("{\"rs\":true}"), Cache.DEPT_FILE);
		assertEquals("{\"rs\":true}", Cache.getNetInfo(context, Cache.DEPT_FILE));
		File file = new File(context.getFilesDir() + Cache.DEPT_FILE);
		file.setLastModified(System.currentTimeMillis() - 86400000L - 60000);
		assertNull(Cache.getNetInfo(context, Cache.DEPT_FILE));
		assertFalse(file.exists());
	}

	@Test
	public void jsonHelpReturnsEmptyOnFailureAndStopsAtABadItem() {
		if (MainTabActivity.context == null) {
			MainTabActivity.context = RuntimeEnvironment.getApplication();
		}
		assertTrue(JsonHelp.parseHsmain("{\"rs\":false,\"info\":[]}").isEmpty());
		assertTrue(JsonHelp.parseHsmain_duanzi("not json").isEmpty());
		assertTrue(JsonHelp.parseAppInfo(null).isEmpty());
		String items = "{\"rs\":true,\"info\":[" + String.format(ITEM, "1") + ",{\"id\":\"2\"},"
				+ String.format(ITEM, "3") + "]}";
		List<MessageBean> beans = JsonHelp.parseHsmain_over(items);
		assertEquals(1, beans.size());
		assertEquals("b", beans.get(0).biglink);
		List<GridBean> apps = JsonHelp.parseAppInfo("{\"rs\":true,\"info\":[{\"id\":\"1\",\"logo\":\"l\","
				+ "\"name\":\"n\",\"summary\":\"s\",\"androidlink\":\"a\"},{\"id\":\"2\"}]}");
		assertEquals(1, apps.size());
		assertEquals("a", apps.get(0).androidlink);
	}

	@Test
	public void utilFormatsTheServersTimeAndLeavesOtherText() {
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		assertEquals("2025-12-06 05:46", Util.GEshiDate("1765000000000"));
		assertEquals("昨天", Util.GEshiDate("昨天"));
	}

	@Test
	public void likedIdsAreKeptPerListAndMatchWholeIds() {
		Activity activity = Robolectric.buildActivity(Activity.class).get();
		SharePerfenceUtil.setZanContentId(activity, "12", 0);
		SharePerfenceUtil.setZanContentId(activity, "34", 0);
		SharePerfenceUtil.setZanContentId(activity, "5", 1);
		assertEquals("12,34,", SharePerfenceUtil.getZanContentId(activity, 0));
		assertTrue(SharePerfenceUtil.hasZan(activity, "34", 0));
		assertFalse(SharePerfenceUtil.hasZan(activity, "2", 0));
		assertFalse(SharePerfenceUtil.hasZan(activity, "12", 1));
		assertTrue(SharePerfenceUtil.hasZan(activity, "5", 1));
		SharePerfenceUtil.clearZanContent(activity);
		assertEquals("", SharePerfenceUtil.getZanContentId(activity, 0));
		assertEquals("", SharePerfenceUtil.getZanContentId(activity, 1));
	}

	@Test
	public void clientContextIsOneSharedInstance() {
		ClientContext context = ClientContext.createClientContext();
		assertSame(context, ClientContext.createClientContext());
		context.addBusinessData("user", "小明");
		assertEquals("小明", ClientContext.createClientContext().getBusinessData("user"));
	}
}
