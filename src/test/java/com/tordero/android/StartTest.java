package com.tordero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.tordero.AppTestBase;
import com.tordero.android.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** The two entries of the app: the launcher and the other version's start screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void launcherReachesHomeWithFourTiles() {
		RuntimeEnvironment.getApplication().getSharedPreferences("isFirst", Context.MODE_PRIVATE)
				.edit().putBoolean("isFirst", false).commit();
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		for (int id : new int[] { R.id.main_building, R.id.main_zige, R.id.main_caijing, R.id.main_yixue }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
	}

	@Test
	public void otherVersionStartReachesEducation() throws Exception {
		MainEducationActivity start = Robolectric.setupActivity(MainEducationActivity.class);
		waitFor(() -> shadowOf(start).peekNextStartedActivity() != null);
		Intent next = shadowOf(start).getNextStartedActivity();
		assertEquals(EducationActivity.class.getName(), next.getComponent().getClassName());
		assertNotNull(Robolectric.buildActivity(EducationActivity.class, next).setup().get()
				.findViewById(R.id.test_subject));
	}
}
