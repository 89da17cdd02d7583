/*
 * Drives MainTabActivity entirely from the test thread. The main looper only advances when it is
 * idled, so each wait is a loop of idling and short sleeps that lets network replies arrive.
 * Native graphics mode makes the final draw produce real pixels for the saved image.
 */
package com.obvitra;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.my_golfs.R;
import com.obvitra.activiry.MainTabActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.StubServer;

/**
 * The app's start under Robolectric, its host here: starts the stub server, launches
 * MainTabActivity, lets the text feed load, prints the screen and saves target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

	@Test
	public void start() throws Exception {
		StubServer.start();
		MainTabActivity activity = Robolectric.buildActivity(MainTabActivity.class).setup().get();
		ListView list = activity.findViewById(R.id.tab_list);
		// Runs up to 200 passes of 25 ms, about five seconds. The row loop below skips the first
		// and last children, the two entries that this "more than two" count allows for.
		for (int i = 0; i < 200 && list.getAdapter().getCount() <= 2; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(25);
		}
		System.out.println("notice: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		TabHost tabHost = activity.findViewById(android.R.id.tabhost);
		TextView title = activity.findViewById(R.id.tab_tex);
		// Walks the tabs from last to first, so the first tab is current when the screen is drawn.
		for (int i = 2; i >= 0; i--) {
			tabHost.setCurrentTab(i);
			System.out.println("tab " + tabHost.getCurrentTabTag() + ": title " + title.getText());
		}
		// Lets the tab switch finish before the rows are read and the view is drawn.
		shadowOf(Looper.getMainLooper()).idle();
		View root = activity.getWindow().getDecorView();
		for (int i = 1; i < list.getChildCount() - 1; i++) {
			System.out.println("row: " + ((TextView) list.getChildAt(i).findViewById(R.id.item_content)).getText()
					+ " | " + ((TextView) list.getChildAt(i).findViewById(R.id.item_datetime)).getText());
		}
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(new File("target/start.png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("screen saved: target/start.png");
	}
}
