package com.obvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

import com.example.my_golfs.R;
import com.obvitra.activiry.MainTabActivity;
import com.obvitra.activiry.MessageActivity;

import java.io.File;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class MessageActivityTest extends AppTestBase {

	/** The picture view as MainTabActivity.Goto opens it, after the app has started. */
	static MessageActivity open(String picture) throws Exception {
		MainTabActivity app = startApp();
		app.Goto(new URL(new URL("http://joke.example/pic/"), picture).toString());
		Intent intent = shadowOf(app).getNextStartedActivity();
		return Robolectric.buildActivity(MessageActivity.class, intent).setup().get();
	}

	@Test
	public void aGifIsDownloadedAndShownInTheWebView() throws Exception {
		String url = "http://joke.example/pic/pic3.gif";
		File gif = new File(SDCARD, "ibuluo/" + url.hashCode() + ".gif");
		gif.delete();
		MessageActivity activity = open("pic3.gif");
		waitFor(() -> !activity.mDialog.isShowing());
		waitFor(() -> gif.length() > 0);
		WebView web = activity.findViewById(R.id.mgv);
		waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
		assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains(gif.getAbsolutePath()));
	}

	@Test
	public void aPngOrJpgShowsInTheImageView() throws Exception {
		for (String picture : new String[] { "pic1.png", "pic2.jpg" }) {
			MessageActivity activity = open(picture);
			ImageView image = activity.findViewById(R.id.imageview);
			waitFor(() -> !activity.mDialog.isShowing());
			assertNotNull(image.getDrawable());
			assertEquals(View.VISIBLE, image.getVisibility());
		}
	}

	@Test
	public void aMissingPictureToasts() throws Exception {
		for (String picture : new String[] { "none.png", "none.gif", "http://joke.example:1/a.gif" }) {
			ShadowToast.reset();
			open(picture);
			waitFor(() -> "加载图片失败!!".equals(ShadowToast.getTextOfLatestToast()));
		}
	}

	@Test
	public void saveWritesLeaoJpg() throws Exception {
		File saved = new File(SDCARD, "leao_data/leao.jpg");
		saved.delete();
		MessageActivity activity = open("pic1.png");
		activity.findViewById(R.id.savebutton).performClick();
		waitFor(() -> "你的图片已保存到本地leao文件中,请查看".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(saved.length() > 0);
	}

	@Test
	public void withoutANetworkTheDialogShows() throws Exception {
		offline();
		MessageActivity activity = open("pic1.png");
		assertEquals("网络不可用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		assertFalse(activity.mDialog != null);
	}
}
