/*
 * Robolectric tests for the assessment flow. The intro screen loads a web page and opens the
 * questionnaire, and the questionnaire pages through question views held in viewItems. Handing in
 * goes to login when logged out, and to the result screen with a scoring URL once logged in. The
 * helpers read VoteSubmitActivity's viewPager and viewItems fields and act on the page the pager
 * currently shows. Web content is checked by fetching the loaded URL directly, because the shadow
 * WebView records the URL without rendering it.
 */
package com.tordero.appraisal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordero.AppTestBase;
import com.tordero.android.R;
import com.tordero.android.login.LoginActivity;
import com.tordero.ui.CommentActivity;
import com.tordero.ui.TestSubjectActivity;
import com.tordero.ui.VoteSubForResultActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The test intro, the questionnaire (with the login join) and the result page. */
@RunWith(RobolectricTestRunner.class)
public class VoteSubmitTest extends AppTestBase {

	static String fetch(String url) throws Exception {
		// A blocking GET through the JVM; try-with-resources closes the stream on any outcome.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	public static VoteSubmitActivity open() throws Exception {
		VoteSubmitActivity a = Robolectric.buildActivity(VoteSubmitActivity.class).setup().get();
		// A set viewPager is taken as the sign that the question pages have been built.
		waitFor(() -> a.viewPager != null);
		return a;
	}

	static View page(VoteSubmitActivity a, int i) {
		// viewItems holds one view per question in pager order, so i is both the page and the
		// question index.
		return a.viewItems.get(i);
	}

	static void pick(VoteSubmitActivity a, int option) {
		ListView list = page(a, a.viewPager.getCurrentItem()).findViewById(R.id.vote_submit_listview);
		// A null view with position and id both equal to option runs the list's item listener as a
		// tap on that row would.
		list.performItemClick(null, option, option);
	}

	static void tap(VoteSubmitActivity a, int button) {
		page(a, a.viewPager.getCurrentItem()).findViewById(button).performClick();
	}

	static boolean marked(VoteSubmitActivity a, int pageIndex, int option) {
		ListView list = page(a, pageIndex).findViewById(R.id.vote_submit_listview);
		// Builds a fresh row from the adapter, so the checked state comes from the adapter's data
		// even for a page not on screen.
		return ((CheckedTextView) list.getAdapter().getView(option, null, list)).isChecked();
	}

	/** Answers the four topics with A, C, B, D and hands in. */
	public static Intent answerAll(VoteSubmitActivity a) {
		// Indexes 0, 2, 1, 3 are A, C, B, D, which hand in as "0_A,1_C,2_B,3_D,".
		int[] picks = { 0, 2, 1, 3 };
		for (int i = 0; i < picks.length; i++) {
			pick(a, picks[i]);
			// No next tap after the last question; the commit button hands in from there.
			if (i < picks.length - 1) {
				tap(a, R.id.vote_submit_linear_next);
			}
		}
		a.findViewById(R.id.vote_commit).performClick();
		// Returns the intent the hand-in started: login or result, depending on the login state.
		return shadowOf(a).getNextStartedActivity();
	}

	@Test
	public void testIntroLoadsPageAndOpensQuestionnaire() throws Exception {
		TestSubjectActivity a = Robolectric.buildActivity(TestSubjectActivity.class).setup().get();
		String url = shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
		assertTrue(fetch(url).contains("PLI职业潜能测评"));
		a.findViewById(R.id.commit_immediatelytest).performClick();
		assertEquals(VoteSubmitActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void questionnaireHandsInThroughLoginToResult() throws Exception {
		VoteSubmitActivity a = open();
		assertEquals(4, a.viewItems.size());
		assertEquals("我喜欢主动承担有挑战的任务。",
				((TextView) page(a, 0).findViewById(R.id.vote_submit_question)).getText().toString());
		// Logged out, so hand-in starts the login screen first.
		Intent login = answerAll(a);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		LoginActivity l = Robolectric.buildActivity(LoginActivity.class, login).setup().get();
		((TextView) l.findViewById(R.id.edt_phonenumber)).setText("13100000000");
		((TextView) l.findViewById(R.id.edt_password)).setText("123456");
		l.findViewById(R.id.btn_login).performClick();
		// Login runs asynchronously and finishes the screen on success, which is the signal to go
		// on.
		waitFor(l::isFinishing);

		// A new questionnaire answered the same way after login now reaches the result screen.
		Intent result = answerAll(open());
		assertEquals(VoteSubForResultActivity.class.getName(), result.getComponent().getClassName());
		String url = result.getStringExtra("url");
		// Each question index is joined to its letter with a trailing comma, followed by the
		// mobile just logged in.
		assertTrue(url, url.contains("m=PliExamTopic&a=computeScore&examId=1&result=0_A,1_C,2_B,3_D,&mobile=13100000000"));
		// the questionnaire keeps the app's own login
		SharedPreferences config = l.getSharedPreferences("config", Context.MODE_PRIVATE);
		// Logging in from the questionnaire wrote the same config keys the rest of the app reads.
		assertTrue(config.getBoolean("isLogin", false));
		assertEquals("13100000000", config.getString("Mobile", ""));

		VoteSubForResultActivity r = Robolectric.buildActivity(VoteSubForResultActivity.class, result).setup().get();
		assertEquals(url, shadowOf((WebView) r.findViewById(R.id.webview)).getLastLoadedUrl());
		// The server scored the picks A, C, B, D as 10 of 16.
		assertTrue(fetch(url).contains("得分：10 / 16 分"));
		r.findViewById(R.id.commit_immediatelytest).performClick();
		// The result screen's button leads on to the comment screen.
		assertEquals(CommentActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nextNeedsAnAnswerAndPreviousKeepsIt() throws Exception {
		VoteSubmitActivity a = open();
		TextView total = a.findViewById(R.id.total);
		// Next without a pick is refused with a toast, and the counter stays at 1/4.
		tap(a, R.id.vote_submit_linear_next);
		assertEquals("请选择答案", ShadowToast.getTextOfLatestToast());
		assertEquals("1/4", total.getText().toString());

		pick(a, 0);
		assertTrue(marked(a, 0, 0));
		// Each page has its own adapter, so a pick on page 0 leaves page 3 unmarked.
		assertFalse(marked(a, 3, 0));
		tap(a, R.id.vote_submit_linear_next);
		assertEquals("2/4", total.getText().toString());
		tap(a, R.id.vote_submit_linear_previous);
		assertEquals("1/4", total.getText().toString());
		// Going back keeps the earlier pick marked.
		assertTrue(marked(a, 0, 0));
	}
}
