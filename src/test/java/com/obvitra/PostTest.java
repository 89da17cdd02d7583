package com.obvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.my_golfs.R;
import com.obvitra.activiry.MainTabActivity;
import com.obvitra.activiry.MessageActivity;
import com.obvitra.activiry.OptionActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class PostTest extends AppTestBase {

	/** Logged in, the post button opens OptionActivity; the text is typed into it. */
	static OptionActivity option(MainTabActivity activity, String content) {
		activity.findViewById(R.id.tab_image_search).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(OptionActivity.class.getName(), intent.getComponent().getClassName());
		OptionActivity option = Robolectric.buildActivity(OptionActivity.class, intent).setup().get();
		((TextView) option.findViewById(R.id.option_content)).setText(content);
		return option;
	}

	@Test
	public void aTextPostShowsFirstInTheTextFeed() throws Exception {
		register();
		MainTabActivity activity = startApp();
		ListView list = FeedTest.feed(activity, FeedTest.page(1, 1).length());
		String content = "text post " + System.nanoTime();
		OptionActivity option = option(activity, content);
		option.findViewById(R.id.option_send).performClick();
		waitFor(() -> option.isFinishing());
		assertEquals("发布成功!!", ShadowToast.getTextOfLatestToast());
		pull(list);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		waitFor(() -> FeedTest.rows(list) > 0 && content.equals(FeedTest.row(list, 0).content));
	}

	@Test
	public void aPicturePostShowsFirstInThePictureFeedAndOpensLarge() throws Exception {
		register();
		MainTabActivity activity = startApp();
		String content = "picture post " + System.nanoTime();
		OptionActivity option = option(activity, content);
		option.findViewById(R.id.option_pic).performClick();
		Intent chooser = shadowOf(option).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		File picture = Paths.get("stubs/data/pic/pic1.png").toAbsolutePath().toFile();
		shadowOf(option).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		option.findViewById(R.id.option_send).performClick();
		waitFor(() -> option.isFinishing());

		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		idle();
		ListView list = activity.findViewById(R.id.tab_list);
		waitFor(() -> FeedTest.rows(list) > 0 && content.equals(FeedTest.row(list, 0).content));
		list.getAdapter().getView(1, null, list).findViewById(R.id.item_picture).performClick();
		Intent large = shadowOf(activity).getNextStartedActivity();
		MessageActivity message = Robolectric.buildActivity(MessageActivity.class, large).setup().get();
		waitFor(() -> !message.mDialog.isShowing());
		assertNotNull(((ImageView) message.findViewById(R.id.imageview)).getDrawable());
		assertEquals(Files.size(picture.toPath()), new java.net.URL(FeedTest.row(list, 0).biglink)
				.openStream().readAllBytes().length);
	}

	@Test
	public void anEmptyTextIsRefused() throws Exception {
		register();
		OptionActivity option = option(startApp(), "");
		option.findViewById(R.id.option_send).performClick();
		waitFor(() -> "内容不能为空".equals(ShadowToast.getTextOfLatestToast()));
	}
}
