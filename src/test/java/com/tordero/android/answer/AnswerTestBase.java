/*
 * Shared helpers that drive the answer screens under Robolectric on a paused main looper, so each
 * click is followed by idle or tick to run the work it posted. login writes the config preferences
 * with a fresh mobile. open and start build AnswerActivity from the intent its callers send and
 * wait until questions or a non-progress dialog appear. page and tap turn the pager and press
 * option rows. handIn goes from the answer card to the report screen. server queries the backend
 * with the mobile that login set.
 */
package com.tordero.android.answer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordero.AppTestBase;
import com.tordero.android.R;
import com.tordero.android.utils.StreamUtils;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** Drives the answer screens as a user does: open as the callers open them, tap options, hand in. */
abstract class AnswerTestBase extends AppTestBase {
	/**
	 * Static, so the counter is shared by every instance in the JVM and each login in one run gets
	 * the next number.
	 */
	private static int seq;
	protected String mobile;

	/** Logged in as LoginActivity leaves it, with a mobile of this test's own. */
	protected void login() {
		// %04d pads the counter to four digits, so the third login gives the prefix plus 0003,
		// eleven digits in all; past 9999 the number would grow to twelve digits.
		mobile = String.format("1390400%04d", ++seq);
		// commit writes synchronously, so an activity built right after already reads the
		// logged-in state.
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putBoolean("isLogin", true).putString("Mobile", mobile).commit();
	}

	/** As JieActivity (from -1, no "from" extra) or FourLevelActivity (-2, -3, -4) start it. */
	protected static AnswerActivity open(int from, String levelid, String name, int timeLimit) throws Exception {
		Bundle b = new Bundle();
		b.putString("levelid", levelid);
		b.putString("name", name);
		// Level id and name travel inside the Bundle under "data"; only "from" is a direct intent
		// extra.
		Intent i = new Intent().putExtra("data", b);
		// For -1 the category, time limit and "from" extra are all left out. For example, open(-2,
		// "201", name, 600) adds thirdCategoryId 31, time_limit 600 and from -2.
		if (from != -1) {
			b.putString("thirdCategoryId", "31");
			b.putInt("time_limit", timeLimit);
			i.putExtra("from", from);
		}
		return start(i);
	}

	protected static AnswerActivity start(Intent i) throws Exception {
		AnswerActivity a = Robolectric.buildActivity(AnswerActivity.class, i).setup().get();
		// Ends once the pager has an adapter or the latest dialog is not a progress dialog, such
		// as an error dialog; with no dialog shown at all the second test is also true.
		waitFor(() -> a.getmViewPager().getAdapter() != null || !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
		return a;
	}

	protected static void idle() {
		// Runs the tasks already due on the main looper without moving its clock.
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void tick(int seconds) {
		// Moves the main looper clock forward and runs what falls due, so a running countdown
		// advances by that many seconds.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	/** Taps a button of the dialog shown last. */
	protected static void confirm(int button) {
		// button is one of the AlertDialog BUTTON_ constants.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		idle();
	}

	/** Seconds the exam timer shows ("mm : ss"). */
	protected static int shown(AnswerActivity a) {
		String[] t = ((TextView) a.findViewById(R.id.title_timer)).getText().toString().split(" : ");
		// The timer text splits on " : " into minutes and seconds: "09 : 58" gives 9*60+58 = 578.
		return Integer.parseInt(t[0]) * 60 + Integer.parseInt(t[1]);
	}

	/** The list of question page p, shown. */
	protected static ListView page(AnswerActivity a, int p) {
		ViewPager vp = a.getmViewPager();
		// false turns off smooth scrolling so the page becomes current at once; idle then lets the
		// pager lay out its children.
		vp.setCurrentItem(p, false);
		idle();
		// The pager also keeps neighbouring pages as children, so the shown list is the child
		// whose adapter is the very instance the pager adapter reports.
		Object ad = ((AnswerPagerAdapter) vp.getAdapter()).getListAdapter();
		for (int k = 0; k < vp.getChildCount(); k++) {
			if (vp.getChildAt(k) instanceof ListView && ((ListView) vp.getChildAt(k)).getAdapter() == ad) {
				return (ListView) vp.getChildAt(k);
			}
		}
		throw new AssertionError("page " + p);
	}

	/** Taps options (0 = first) of question page p. */
	protected static ListView tap(AnswerActivity a, int p, int... options) {
		ListView lv = page(a, p);
		for (int o : options) {
			// The first two children come before the options, so option o is child o+2; getChildAt
			// counts only laid-out rows, so this needs the options on screen.
			lv.getChildAt(o + 2).performClick();
			idle();
		}
		return lv;
	}

	protected static boolean chosen(ListView lv, int option) {
		View ll = lv.getChildAt(option + 2).findViewById(R.id.item_answer_result_ll);
		// Chosen means the result row was drawn from the selected-back drawable; a row with no
		// background counts as not chosen.
		return ll.getBackground() != null
				&& shadowOf(ll.getBackground()).getCreatedFromResId() == R.drawable.item_ans_selected_back;
	}

	protected static String result() {
		// answerlists is static on AnswerActivity, so it lives on the class, not on one activity
		// instance.
		return StreamUtils.getResult(AnswerActivity.answerlists);
	}

	protected static void card(AnswerActivity a) {
		a.findViewById(R.id.title_image_card).performClick();
		idle();
	}

	/** Hands in with the card's button and opens the report as the app does, once its page is loaded. */
	protected static AnswerCommit handIn(AnswerActivity a) throws Exception {
		card(a);
		// The card's button hands in, which starts AnswerCommit instead of showing it in this
		// activity.
		a.findViewById(R.id.page_view_answer_card_btn).performClick();
		return report(shadowOf(a).getNextStartedActivity());
	}

	protected static AnswerCommit report(Intent next) throws Exception {
		assertEquals(AnswerCommit.class.getName(), next.getComponent().getClassName());
		AnswerCommit c = Robolectric.buildActivity(AnswerCommit.class, next).setup().get();
		// The report is ready once its web view has loaded any URL.
		waitFor(() -> loaded(c) != null);
		return c;
	}

	protected static String loaded(AnswerCommit c) {
		return shadowOf((WebView) c.findViewById(R.id.act_ans_commit_wv)).getLastLoadedUrl();
	}

	protected static String get(String url) throws Exception {
		// A blocking GET through the JVM's URL classes; try-with-resources closes the stream even
		// when reading fails.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	protected String server(String query) throws Exception {
		// mobile is set only by login; called before it, the query carries the text "null".
		return get("http://api.example/index.php?" + query + "&mobile=" + mobile);
	}
}
