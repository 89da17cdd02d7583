/*
 * Shared helpers for the app tests. Before each test they start the stub server and mount a fake
 * storage folder. Activities are then driven on the test thread, with the main looper advanced
 * only through idle() and network replies awaited with waitFor. Forms are filled and buttons
 * pressed as a user would, so the real click handlers run.
 */
package com.obvitra;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.example.my_golfs.R;
import com.obvitra.activiry.MainTabActivity;
import com.obvitra.activiry.UseActivity;

import java.io.File;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.StubServer;

/** Starts the stub server once a JVM and drives the app through its main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	/**
	 * Resolved against the working directory once, when the class loads.
	 */
	static final File SDCARD = new File("target/tmp/sdcard").getAbsoluteFile();

	@Before
	public void startServer() throws Exception {
		StubServer.start();
		// MessageActivity keeps its album path in a static field: one storage folder for all tests
		SDCARD.mkdirs();
		ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Up to 400 passes of 25 ms, about ten seconds, before the timeout assertion fails.
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			idle();
			Thread.sleep(25);
			System.gc(); // loopj 1.4.4 keeps its handlers weakly: they must outlive this
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	static ActivityController<MainTabActivity> launch() {
		return Robolectric.buildActivity(MainTabActivity.class).setup();
	}

	static MainTabActivity startApp() {
		return launch().get();
	}

	static void offline() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network info, Util.isNetworkConnected reports false.
		shadowOf(cm).setActiveNetworkInfo(null);
	}

	static String server(String path) throws Exception {
		// Fetches a path from the stub host directly, bypassing the app, and returns the body as
		// UTF-8 text.
		return new String(new URL("http://joke.example" + path).openStream().readAllBytes(),
				StandardCharsets.UTF_8);
	}

	static SharedPreferences golfpref() {
		// Mode 0 is Context.MODE_PRIVATE, so this is the same file the activities use.
		return RuntimeEnvironment.getApplication().getSharedPreferences("GOLFPREF", 0);
	}

	/** Fills UseActivity's fields and presses the given button, as a user does. */
	static UseActivity useActivity(String name, String password, String phone, int button) {
		UseActivity use = Robolectric.buildActivity(UseActivity.class).setup().get();
		((TextView) use.findViewById(R.id.use_name)).setText(name);
		((TextView) use.findViewById(R.id.use_password)).setText(password);
		((TextView) use.findViewById(R.id.use_phone)).setText(phone);
		// The phone field is filled even for login; UseActivity only sends it when register is
		// pressed.
		use.findViewById(button).performClick();
		return use;
	}

	/** Registers a new user through UseActivity and returns its name. */
	static String register() throws Exception {
		// nanoTime gives each call a fresh name, so repeated registrations do not collide.
		String name = "u" + System.nanoTime();
		useActivity(name, "pw", "13800000000", R.id.use_register);
		// Waits on the stored name rather than on the activity, since success shows up in
		// GOLFPREF.
		waitFor(() -> name.equals(golfpref().getString("username", "")));
		return name;
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** A finger pulling the list down from its top and letting go. */
	static void pull(View list) {
		// Raw Y equals Y for these events. In XListView the two moves grow the header by
		// (150-10)/2 = 70 and then (300-150)/2 = 75, reaching 145. That is above REFRESH_HEIGHT
		// 80, so the release at UP starts a refresh, provided the list is showing its first row.
		list.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 50, 150, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 50, 300, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(0, 30, MotionEvent.ACTION_UP, 50, 300, 0));
	}
}
