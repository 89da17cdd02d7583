/*
 * Exercises the account screens against the stub server. It checks the login prompts when logged
 * out, that register and login store the server's user, that failures store nothing, the password
 * change, and logout. Each test reads GOLFPREF directly to see what the app stored, clearing it
 * wherever a step must start logged out.
 */
package com.obvitra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.example.my_golfs.R;
import com.obvitra.activiry.MainTabActivity;
import com.obvitra.activiry.UseActivity;
import com.obvitra.activiry.UseMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class AccountTest extends AppTestBase {

	/**
	 * Tab 2 is the more tab; idling lets its fragment attach before its view is looked up by the
	 * tag "更多".
	 */
	static View moreTab(MainTabActivity activity) {
		((TabHost) activity.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		idle();
		return activity.getSupportFragmentManager().findFragmentByTag("更多").getView();
	}

	static void assertStarted(FragmentActivity from, Class<?> activity) {
		// getNextStartedActivity removes the intent it returns, so two calls check two separate
		// starts.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(activity.getName(), intent.getComponent().getClassName());
	}

	@Test
	public void loggedOutThePostButtonAndTheLoginRowOpenUseActivity() {
		MainTabActivity activity = startApp();
		activity.findViewById(R.id.tab_image_search).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("如果你想发新的内容,请先登录!!", shadowOf(dialog).getMessage().toString());
		// In this dialog, the negative button is the one that leads to login.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertStarted(activity, UseActivity.class);

		View more = moreTab(activity);
		assertEquals("登录/注册", ((TextView) more.findViewById(R.id.usename)).getText());
		more.findViewById(R.id.mor_rel_01).performClick();
		assertStarted(activity, UseActivity.class);
	}

	@Test
	public void registerAndLoginStoreTheUserAndTheMoreTabShowsIt() throws Exception {
		String name = register();
		// Cleared so that the login below has to store the user again on its own.
		golfpref().edit().clear().commit();
		UseActivity use = useActivity(name, "pw", "", R.id.use_login);
		waitFor(() -> use.isFinishing());
		assertEquals(name, golfpref().getString("username", ""));
		assertEquals("pw", golfpref().getString("password", ""));
		// The login sent an empty phone, so this value can only have come from the server's reply.
		assertEquals("13800000000", golfpref().getString("phone", ""));
		Intent main = shadowOf(use).getNextStartedActivity();
		assertEquals(MainTabActivity.class.getName(), main.getComponent().getClassName());
		assertTrue((main.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

		// Rebuilding from the started intent makes the new screen read the freshly stored user.
		View more = moreTab(Robolectric.buildActivity(MainTabActivity.class, main).setup().get());
		assertEquals(name, ((TextView) more.findViewById(R.id.usename)).getText());
		assertEquals(View.VISIBLE, more.findViewById(R.id.zhuce_image).getVisibility());
		assertEquals(View.VISIBLE, more.findViewById(R.id.xiugei).getVisibility());
	}

	@Test
	public void aWrongPasswordOrAnEmptyFieldToastsAndStoresNothing() throws Exception {
		String name = register();
		golfpref().edit().clear().commit();
		useActivity(name, "wrong", "", R.id.use_login);
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A fresh name with an empty password checks the register path's own error.
		useActivity("u" + System.nanoTime(), "", "1", R.id.use_register);
		waitFor(() -> "用户名和密码不能为空".equals(ShadowToast.getTextOfLatestToast()));
		// GOLFPREF was cleared after register, so this shows neither failure wrote anything.
		assertTrue(golfpref().getAll().isEmpty());
	}

	@Test
	public void useMessageChangesThePassword() throws Exception {
		String name = register();
		UseMessage message = Robolectric.buildActivity(UseMessage.class).setup().get();
		// The name comes from the GOLFPREF values that register left behind.
		assertEquals(name, text(message, R.id.message_name));
		((TextView) message.findViewById(R.id.message_password)).setText("new");
		message.findViewById(R.id.message_send).performClick();
		waitFor(() -> message.isFinishing());
		assertEquals("new", golfpref().getString("password", ""));

		golfpref().edit().clear().commit();
		// The old password now fails, which shows the change reached the server too.
		useActivity(name, "pw", "", R.id.use_login);
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void logoutClearsTheUserAndOpensUseActivity() throws Exception {
		register();
		MainTabActivity activity = startApp();
		moreTab(activity).findViewById(R.id.zhuce_image).performClick();
		// Here the negative button confirms the logout.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertTrue(golfpref().getAll().isEmpty());
		assertStarted(activity, UseActivity.class);
		assertTrue(activity.isFinishing());
	}
}
