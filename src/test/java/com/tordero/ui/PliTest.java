/*
 * Robolectric tests that drive the registration, comment, admin centre, forum and hotline screens
 * through their views, then check the toasts, the started intents and the lines that StubServer
 * logs for each request. Four small helpers support the tests. names reads a region spinner's
 * entries, text fills a field, logged writes the "login" preferences that mark a user as signed
 * in, and logLine waits for a server log line. Work that finishes later, such as spinner loads,
 * server replies and image downloads, is awaited with waitFor before anything is asserted on it.
 */
package com.tordero.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.tordero.AppTestBase;
import com.tordero.android.EducationActivity;
import com.tordero.android.R;
import com.tordero.android.login.LoginActivity;
import com.tordero.assisent.LinkageLevel;
import com.tordero.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Register, comment, admin centre, forum and hotlines of the other version. */
@RunWith(RobolectricTestRunner.class)
public class PliTest extends AppTestBase {

	/**
	 * Every adapter item must be a LinkageLevel, since each one is cast to read its name; the list
	 * keeps the adapter's order.
	 */
	static List<String> names(Spinner s) {
		List<String> l = new ArrayList<String>();
		for (int i = 0; i < s.getAdapter().getCount(); i++) {
			l.add(((LinkageLevel) s.getAdapter().getItem(i)).getName());
		}
		return l;
	}

	static void text(Activity a, int id, String value) {
		((TextView) a.findViewById(id)).setText(value);
	}

	/**
	 * commit writes synchronously, so an activity built right after this call already sees isLoad
	 * true and the given mobile.
	 */
	static void logged(String mobile) {
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putBoolean("isLoad", true).putString("mobile", mobile).commit();
	}

	/**
	 * Returns the earliest matching line, so tests put a distinct mobile number in the prefix to
	 * avoid picking up another request's line.
	 */
	static String logLine(String prefix) throws Exception {
		waitFor(() -> StubServer.log().stream().anyMatch(l -> l.startsWith(prefix)));
		return StubServer.log().stream().filter(l -> l.startsWith(prefix)).findFirst().get();
	}

	/** Picks a row of the country and province spinners and checks what the next one lists. */
	static void checkRegions(Activity a) throws Exception {
		// The lists load after each selection, so each check first waits until the spinner has an
		// adapter holding an expected name.
		Spinner country = a.findViewById(R.id.reg_country), city = a.findViewById(R.id.reg_city),
				area = a.findViewById(R.id.reg_area);
		assertEquals("[中国, 美国]", names(country).toString());
		// Index 1 is 美国, whose provinces replace the city list; index 1 there is 纽约, which fills
		// the area list.
		country.setSelection(1);
		waitFor(() -> city.getAdapter() != null && names(city).contains("纽约"));
		assertEquals("[加利福尼亚, 纽约]", names(city).toString());
		city.setSelection(1);
		waitFor(() -> area.getAdapter() != null && names(area).contains("布法罗"));
		assertEquals("[纽约市, 布法罗]", names(area).toString());
	}

	@Test
	public void registerWithCodeAndRegions() throws Exception {
		String mobile = "13955500001";
		RegisterActivity a = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		checkRegions(a);
		text(a, R.id.reg_phone, mobile);
		// The code button makes the server log "sms <mobile> <4 digits>"; the test later types the
		// last four characters of that line, e.g. "sms 13955500001 4821" gives "4821".
		a.findViewById(R.id.pass).performClick();
		String sms = logLine("sms " + mobile);
		assertTrue(sms.matches("sms " + mobile + " \\d{4}"));
		waitFor(() -> ShadowToast.showedToast("验证码發送成功"));

		text(a, R.id.reg_name, "王五");
		text(a, R.id.reg_pass, "123456");
		text(a, R.id.reg_email, "w@example.com");
		text(a, R.id.reg_school, "示例学校");
		// With the code field still empty, registration is refused at once with a toast, so no
		// waitFor is needed before the assert.
		a.findViewById(R.id.register_btn).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		text(a, R.id.reg_native, sms.substring(sms.length() - 4));
		a.findViewById(R.id.register_btn).performClick();
		// The register line carries only the mobile and the name, not the password, email or
		// school.
		assertEquals("register " + mobile + " 王五", logLine("register " + mobile));
		waitFor(() -> "已注册成功,请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// Submitting the same data a second time must fail as a duplicate user name.
		a.findViewById(R.id.register_btn).performClick();
		waitFor(() -> "注册失败,用户名重复,请重新注册".equals(ShadowToast.getTextOfLatestToast()));
		Spinner country = a.findViewById(R.id.reg_country), city = a.findViewById(R.id.reg_city);
		// Going back to index 0 must replace the US provinces with Chinese ones such as 北京.
		country.setSelection(0);
		waitFor(() -> names(city).contains("北京"));

		LoginActivity l = Robolectric.buildActivity(LoginActivity.class).setup().get();
		text(l, R.id.edt_phonenumber, mobile);
		text(l, R.id.edt_password, "123456");
		l.findViewById(R.id.btn_login).performClick();
		// The login screen finishes only after a successful login.
		waitFor(l::isFinishing);
		assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).getBoolean("isLoad", false));
		ChangeDatumActivity d = Robolectric.buildActivity(ChangeDatumActivity.class).setup().get();
		// The profile screen shows stored values as hints, so the name 王五 proves the registration
		// was saved on the server.
		waitFor(() -> ((EditText) d.findViewById(R.id.reg_name)).getHint() != null);
		assertEquals("王五", ((EditText) d.findViewById(R.id.reg_name)).getHint().toString());
	}

	@Test
	public void commentSendsRatingsAndText() throws Exception {
		String mobile = "13955500002";
		logged(mobile);
		CommentActivity a = Robolectric.buildActivity(CommentActivity.class).setup().get();
		int[] bars = { R.id.ratingBar1, R.id.ratingBar2, R.id.ratingBar3, R.id.ratingBar4 };
		// Bars get 2, 3, 4 and 5 stars, which must appear in bar order as xitong, timu,
		// time_chengshou and baogao in the logged line.
		for (int i = 0; i < 4; i++) {
			((RatingBar) a.findViewById(bars[i])).setRating(i + 2);
		}
		// A comment with empty text is refused with a toast before anything is sent.
		a.findViewById(R.id.commit_immediatelytest).performClick();
		assertEquals("请输入使用心得", ShadowToast.getTextOfLatestToast());

		text(a, R.id.comment_text, "很有帮助");
		a.findViewById(R.id.commit_immediatelytest).performClick();
		assertEquals("comment " + mobile + " pli_id=1 xitong=2.0 timu=3.0 time_chengshou=4.0 baogao=5.0 很有帮助",
				logLine("comment " + mobile));
		// peek leaves the intent queued so that getNextStartedActivity on the next line can still
		// read it.
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		assertEquals(EducationActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		waitFor(() -> ShadowToast.showedToast("评论成功"));
		// the posting thread ends once the reply is shown
		waitFor(() -> Thread.getAllStackTraces().values().stream().noneMatch(t -> Arrays.stream(t)
				.anyMatch(f -> f.getClassName().equals(CommentActivity.CommentHandler.class.getName()))));

		// Points the post at loopback port 1 so that the second request fails, which leads to the
		// "评论失败" toast after the progress dialog closes.
		a.commentUrl = "http://127.0.0.1:1/index.php?m=Interface&a=pliPingJia";
		a.findViewById(R.id.commit_immediatelytest).performClick();
		waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
		assertEquals("评论失败", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void adminCentreOpensInfoAndMyQuestions() throws Exception {
		logged("13100000000");
		AdminCenterActivity a = Robolectric.buildActivity(AdminCenterActivity.class).setup().get();
		a.findViewById(R.id.admin_information).performClick();
		// Built from the intent the admin centre started, so the screen gets whatever extras that
		// click put in it.
		ChangeDatumActivity d = Robolectric.buildActivity(ChangeDatumActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		EditText name = d.findViewById(R.id.reg_name);
		waitFor(() -> name.getHint() != null);
		assertEquals("张三", name.getHint().toString());
		assertEquals("13100000000", ((EditText) d.findViewById(R.id.reg_phone)).getHint().toString());
		assertEquals("北京示例财经学院", ((EditText) d.findViewById(R.id.reg_school)).getHint().toString());
		// The profile screen's region spinners must load the same lists as registration.
		checkRegions(d);

		a.findViewById(R.id.admin_myask).performClick();
		AdminMyAsk m = Robolectric.buildActivity(AdminMyAsk.class, shadowOf(a).getNextStartedActivity()).setup().get();
		// The my-questions list for this user holds 10 rows.
		assertEquals(10, ((ListView) m.findViewById(R.id.asklist)).getAdapter().getCount());
	}

	@Test
	public void forumListsPostsAndTakesAQuestion() throws Exception {
		RuiBaActivity r = Robolectric.buildActivity(RuiBaActivity.class).setup().get();
		ListView list = r.findViewById(R.id.ruibalist);
		waitFor(() -> list.getAdapter() != null);
		// The count is kept so that a later check can show the new question adds exactly one row.
		int before = list.getAdapter().getCount();
		assertTrue(before >= 2);
		// Building the last row's view starts its image load; the wait passes only once a bitmap
		// has arrived.
		ImageView img = list.getAdapter().getView(before - 1, null, list).findViewById(R.id.ruiba_img);
		waitFor(() -> img.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) img.getDrawable()).getBitmap() != null);

		r.findViewById(R.id.right_btn).performClick();
		AskQuestionActivity q = Robolectric.buildActivity(AskQuestionActivity.class, shadowOf(r).getNextStartedActivity()).setup().get();
		// Empty question content is refused with a toast.
		q.findViewById(R.id.txt_submit).performClick();
		assertEquals("请输入问题内容", ShadowToast.getTextOfLatestToast());
		text(q, R.id.ask_content, "如何准备PLI测评？");
		q.findViewById(R.id.txt_submit).performClick();
		// With nobody signed in, submitting opens the login screen instead of posting.
		assertEquals(LoginActivity.class.getName(), shadowOf(q).getNextStartedActivity().getComponent().getClassName());
		String mobile = "13100000000";
		logged(mobile);
		// After logged, the same click posts the question and the screen finishes.
		q.findViewById(R.id.txt_submit).performClick();
		assertEquals("ask " + mobile + " 如何准备PLI测评？", logLine("ask " + mobile));
		waitFor(q::isFinishing);

		RuiBaActivity again = Robolectric.buildActivity(RuiBaActivity.class).setup().get();
		ListView list2 = again.findViewById(R.id.ruibalist);
		waitFor(() -> list2.getAdapter() != null);
		// A fresh forum screen must list one more post, with the new question in row 0 and its
		// author shown as 张三.
		assertEquals(before + 1, list2.getAdapter().getCount());
		TextView top = list2.getAdapter().getView(0, null, list2).findViewById(R.id.ruiba_qustion_toppic);
		assertEquals("如何准备PLI测评？", top.getText().toString());
		assertEquals("张三", ((TextView) list2.getAdapter().getView(0, null, list2).findViewById(R.id.ruiba_admin)).getText().toString());
		// Only one "ask" line may exist, which shows the submit made while signed out sent
		// nothing.
		assertEquals(1, StubServer.log().stream().filter(line -> line.startsWith("ask ")).count());
	}

	@Test
	public void hotlinesDialTheTappedNumber() throws Exception {
		ZhaoShangActivity a = Robolectric.buildActivity(ZhaoShangActivity.class).setup().get();
		ListView list = a.findViewById(R.id.hotLineNum_list);
		waitFor(() -> list.getAdapter() != null);
		// Three hotlines are listed; row 2 is the complaints line.
		assertEquals(3, list.getAdapter().getCount());
		TextView title = list.getAdapter().getView(2, null, list).findViewById(R.id.hotlineItem_title);
		assertEquals("投诉建议", title.getText().toString());
		// Taps position 2 (id 2) with no row view; the screen must answer with a dial intent, not
		// a direct call.
		list.performItemClick(null, 2, 2);
		Intent dial = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:01061000003", dial.getDataString());
	}
}
