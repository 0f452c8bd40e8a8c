/*
 * Drives the education start screen and its home screen under Robolectric. The first test seeds
 * the "login" preferences and starts the start screen. It waits until that screen finishes, then
 * checks three things: about three seconds passed, the home activity was opened, and the stored
 * credentials were wiped. The second test clicks each home tile to see which ones start an
 * activity and which only show a toast. It then presses back repeatedly while a SecurityManager
 * turns System.exit into an exception, so the exit path can be observed without ending the test
 * JVM.
 */
package com.tordero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.KeyEvent;

import com.tordero.AppTestBase;
import com.tordero.android.ui.MoreActivity;
import com.tordero.ui.TestSubjectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.security.Permission;

/** The start screen and home of the other version. */
@RunWith(RobolectricTestRunner.class)
public class EducationTest extends AppTestBase {

	@Test
	public void startClearsLoginAndOpensHomeAfterThreeSeconds() throws Exception {
		SharedPreferences login = RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE);
		// Written with commit so the values are on disk before the activity reads them; each key
		// is checked again after the screen finishes.
		login.edit().putString("name", "n").putString("password", "p").putBoolean("isLoad", true).commit();
		long start = System.currentTimeMillis();
		MainEducationActivity a = Robolectric.setupActivity(MainEducationActivity.class);
		waitFor(a::isFinishing);
		// 2900 rather than 3000 leaves 100 ms of slack while still proving the screen waited
		// roughly three seconds before finishing.
		assertTrue(System.currentTimeMillis() - start >= 2900);
		assertEquals(EducationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		assertFalse(login.contains("name") || login.contains("password"));
		// With a default of true, this passes only if isLoad is stored as false, not if the key
		// was merely removed.
		assertFalse(login.getBoolean("isLoad", true));
	}

	@Test
	public void homeTilesAndDoubleBack() throws Exception {
		EducationActivity a = Robolectric.setupActivity(EducationActivity.class);
		a.findViewById(R.id.test_subject).performClick();
		assertEquals(TestSubjectActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.more_btn).performClick();
		assertEquals(MoreActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		for (int id : new int[] { R.id.askqustion_btn, R.id.diagnosis_btn, R.id.ruiba_btn, R.id.admin_center_btn }) {
			// Reset so the toast checked on each pass comes from that tile's click, not from the
			// previous one.
			ShadowToast.reset();
			a.findViewById(id).performClick();
			assertEquals("此功能暫未開放....", ShadowToast.getTextOfLatestToast());
			// getNextStartedActivity pops the queue, and the two earlier intents were already
			// taken, so null proves these tiles start nothing.
			assertNull(shadowOf(a).getNextStartedActivity());
		}

		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, back));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// a back 2.1 s later only warns again, the next one goes home and ends the process (caught)
		Thread.sleep(2100);
		// checkPermission is a no-op so the manager blocks nothing but exit; checkExit throws with
		// the status so the call can be caught below.
		SecurityManager sm = new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit " + status);
			}
		};
		System.setSecurityManager(sm);
		try {
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
			// The first press after the sleep falls outside the double-press window, so it only
			// warns again and the activity stays open.
			assertFalse(a.isFinishing());
			a.onKeyDown(KeyEvent.KEYCODE_BACK, back);
		} catch (SecurityException e) {
			// The second press calls System.exit with status 0, which the manager turns into this
			// exception.
			assertEquals("exit 0", e.getMessage());
		} finally {
			// Always removed, or every later test in the same JVM would run under this manager.
			System.setSecurityManager(null);
		}
		// Checked after exit has thrown, so the finish and the home-category intent must both have
		// happened before the exit call.
		assertTrue(a.isFinishing());
		assertTrue(shadowOf(a).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}
}
