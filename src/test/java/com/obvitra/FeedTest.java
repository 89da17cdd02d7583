package com.obvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.my_golfs.R;
import com.obvitra.activiry.MainTabActivity;
import com.obvitra.activiry.MessageActivity;
import com.obvitra.javabean.MessageBean;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

public class FeedTest extends AppTestBase {
	static final String CACHED = "{\"rs\":true,\"info\":[{\"id\":\"9\",\"datetime\":\"0\",\"support\":\"1\","
			+ "\"dissupport\":\"2\",\"share\":\"3\",\"content\":\"缓存的段子\",\"source\":\"s\",\"link\":\"\",\"biglink\":\"\"}]}";

	static JSONArray page(int index, int type) throws Exception {
		return new JSONObject(server("/golf/ContentList?index=" + index + "&type=" + type))
				.getJSONArray("info");
	}

	/** The feed's rows, between XListView's header and footer. */
	static int rows(ListView list) {
		return list.getAdapter().getCount() - 2;
	}

	static MessageBean row(ListView list, int i) {
		return (MessageBean) list.getAdapter().getItem(i + 1);
	}

	static ListView feed(MainTabActivity activity, int count) throws Exception {
		ListView list = activity.findViewById(R.id.tab_list);
		waitFor(() -> rows(list) == count);
		return list;
	}

	@Test
	public void textFeedShowsPageOneWithDates() throws Exception {
		JSONArray page = page(1, 1);
		ListView list = feed(startApp(), page.length());
		assertEquals(page.getJSONObject(0).getString("content"), row(list, 0).content);
		list.layout(0, 0, 320, 2000);
		TextView date = list.getChildAt(1).findViewById(R.id.item_datetime);
		assertTrue(date.getText().toString().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
	}

	@Test
	public void pullingTheListBringsPageOneAgain() throws Exception {
		MainTabActivity activity = startApp();
		ListView list = feed(activity, page(1, 1).length());
		register();
		String id = golfpref().getString("id", "");
		server("/golf/ClientAddContent?id=" + id + "&content=fresh" + id);
		pull(list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> rows(list) > 0 && ("fresh" + id).equals(row(list, 0).content));
	}

	@Test
	public void loadMoreAppendsTheNextPageAndAPullStartsAgainFromPageOne() throws Exception {
		MainTabActivity activity = startApp();
		int first = page(1, 1).length();
		JSONArray second = page(2, 1);
		ListView list = feed(activity, first);
		for (int round = 0; round < 2; round++) {
			list.getAdapter().getView(first + 1, null, list).performClick();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			waitFor(() -> rows(list) == first + second.length());
			assertEquals(second.getJSONObject(0).getString("id"), row(list, first).id);
			pull(list);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
			feed(activity, first);
		}
		int[] changes = { 0 };
		list.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		offline();
		pull(list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(0, rows(list));
		assertEquals(1, changes[0]);
	}

	@Test
	public void aFreshCacheIsShownWithoutARequestAndAStaleOneIsNot() throws Exception {
		File cache = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dept.txt");
		Files.write(cache.toPath(), CACHED.getBytes("UTF-8"));
		MainTabActivity activity = startApp();
		ListView list = activity.findViewById(R.id.tab_list);
		Thread.sleep(300);
		idle();
		assertEquals(1, rows(list));
		assertEquals("缓存的段子", row(list, 0).content);

		cache.setLastModified(System.currentTimeMillis() - 25 * 3600 * 1000L);
		list = feed(startApp(), page(1, 1).length());
		assertEquals(page(1, 1).getJSONObject(0).getString("id"), row(list, 0).id);
	}

	@Test
	public void withoutANetworkTheDialogShows() {
		offline();
		startApp();
		assertEquals("网络不可用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
	}

	@Test
	public void pictureFeedShowsTypeTwoAndOpensAPictureLarge() throws Exception {
		JSONArray page = page(1, 2);
		MainTabActivity activity = startApp();
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		idle();
		ListView list = feed(activity, page.length());
		assertEquals(page.getJSONObject(0).getString("link"), row(list, 0).link);
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_picture).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(MessageActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals(page.getJSONObject(0).getString("biglink"), intent.getStringExtra("BAIPENG"));
	}
}
