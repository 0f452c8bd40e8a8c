/*
 * Walks the launcher path. On first launch, the splash fades into a three-page guide; a left swipe
 * on the last page opens the home activity. On a second launch, the splash goes straight to home,
 * which must show its four category tiles. swipeLeft fakes the gesture as a single down/up pair.
 */
package com.tordero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import com.tordero.AppTestBase;
import com.tordero.android.login.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The launcher: splash, guide, home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestBase {

	@Test
	public void launcherReachesHomeWithFourTiles() {
		// 首次启动：渐显后三页引导，末页左滑进入首页
		SplashActivity guide = Robolectric.setupActivity(SplashActivity.class);
		// Four seconds of looper time covers the fade-in before the guide pager is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		ViewPager pager = (ViewPager) guide.findViewById(R.id.activity_welcome_vp);
		assertEquals(3, pager.getAdapter().getCount());
		swipeLeft(pager);
		// A swipe on the first page only turns the page, so nothing is started.
		assertNull(shadowOf(guide).getNextStartedActivity());
		// Jumps without animation to the last page (index 2 of 3), so the next swipe is the one
		// that leaves the guide.
		pager.setCurrentItem(2, false);
		swipeLeft(pager);
		assertEquals(MainActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// 再次启动：渐显后直接进入首页
		SplashActivity splash = Robolectric.setupActivity(SplashActivity.class);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The second splash skips the guide because the first run has already been through it.
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		for (int id : new int[] { R.id.main_building, R.id.main_zige, R.id.main_caijing, R.id.main_yixue }) {
			assertEquals(View.VISIBLE, main.findViewById(id).getVisibility());
		}
	}

	private static void swipeLeft(View v) {
		// Down at x=500 and up at x=350, 50 ms later, on the same y: a 150-pixel move to the left.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500, 300, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, 350, 300, 0));
	}
}
