/*
 * Exercises the main home activity: the sliding side menu toggled by the left button, the four
 * category tiles and their matching menu entries, the personal and more entries, and how back
 * treats the stored login. Both tests share the "config" preferences file through config(). The
 * personal entry depends on its isLogin flag, and the back test depends on isLogin and autoLogin.
 * startedClass clicks a view and pops the next started intent, so each call consumes exactly one
 * queued intent.
 */
package com.tordero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;

import com.tordero.AppTestBase;
import com.tordero.android.login.LoginActivity;
import com.tordero.android.ui.MoreActivity;
import com.tordero.android.ui.PersonalActivity;
import com.tordero.android.ui.TwoLevListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The home page, its side menu, its tiles and its bottom bar. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends AppTestBase {

	private static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	/**
	 * If the click started nothing, getNextStartedActivity returns null and the getComponent call
	 * throws.
	 */
	private static String startedClass(MainActivity main, int id) {
		main.findViewById(id).performClick();
		return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homeOpensMenuCategoriesPersonalAndMore() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// Runs pending main-looper work before the menu's scroll offset is read.
		shadowOf(Looper.getMainLooper()).idle();
		android.view.View menu = main.findViewById(R.id.slidingMenu);
		int closed = menu.getScrollX();
		// Closed means scrolled by a positive offset; one click scrolls to 0 (open), and a second
		// returns to the same offset.
		assertTrue(closed > 0);
		main.findViewById(R.id.btn_left).performClick();
		assertEquals(0, menu.getScrollX());
		main.findViewById(R.id.btn_left).performClick();
		assertEquals(closed, menu.getScrollX());

		int[] ids = { R.id.main_building, R.id.main_zige, R.id.main_caijing, R.id.main_yixue,
				R.id.menu_building, R.id.menu_zige, R.id.menu_caijing, R.id.menu_yixue };
		// The home tiles and the menu entries map to the same four level ids, hence i % 4. For
		// example, index 5 (menu_zige) expects level "2" and name 资格, just like index 1.
		String[] levels = { "1", "2", "3", "7" }, names = { "建筑", "资格", "财经", "医学" };
		for (int i = 0; i < ids.length; i++) {
			main.findViewById(ids[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(TwoLevListActivity.class.getName(), next.getComponent().getClassName());
			Bundle data = next.getBundleExtra("data");
			assertEquals(levels[i % 4], data.getString("levelid"));
			assertEquals(names[i % 4], data.getString("name"));
		}

		main.findViewById(R.id.lay_personal).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先登录", shadowOf(ask).getMessage().toString());
		// Confirming the please-login dialog should open the login screen once the main looper has
		// run.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

		// With isLogin true, the same entry skips the dialog and opens the personal page.
		config().edit().putBoolean("isLogin", true).putString("Mobile", "13100000000").commit();
		assertEquals(PersonalActivity.class.getName(), startedClass(main, R.id.lay_personal));
		assertEquals(MoreActivity.class.getName(), startedClass(main, R.id.lay_more));
	}

	@Test
	public void backClearsLoginUnlessAutoLogin() {
		config().edit().putBoolean("isLogin", true).putBoolean("autoLogin", true).commit();
		Robolectric.setupActivity(MainActivity.class).onBackPressed();
		// With autoLogin set, back leaves isLogin untouched.
		assertTrue(config().getBoolean("isLogin", false));

		config().edit().putBoolean("autoLogin", false).commit();
		SharedPreferences pli = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
		pli.edit().putBoolean("isLoad", true).commit();
		Robolectric.setupActivity(MainActivity.class).onBackPressed();
		// Defaults of true mean both checks pass only if the flags are stored as false, not merely
		// removed.
		assertFalse(config().getBoolean("isLogin", true));
		assertFalse(pli.getBoolean("isLoad", true));
	}
}
