/*
 * Robolectric tests that walk the category screens against the backend at BaseApp.BaseUrl1. Each
 * test seeds answers through HttpClientUtil, logs in by writing the config preferences, builds a
 * screen from the "data" bundle its caller sends, waits for rows, toasts or dialogs, and checks
 * each intent a tap starts. Most tests take a fresh mobile so records written by one do not change
 * another's counts or rankings. The test that points BaseUrl1 at a closed port puts it back in
 * finally, because the field is static and shared with later tests. assertNoData is the shared
 * ending for screens that find nothing.
 */
package com.tordero.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordero.AppTestBase;
import com.tordero.android.R;
import com.tordero.android.answer.AnswerActivity;
import com.tordero.android.login.LoginActivity;
import com.tordero.android.utils.BaseApp;
import com.tordero.android.utils.HttpClientUtil;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Categories, practice/exam lists, chapters and rankings (category 31 of the seed). */
@RunWith(RobolectricTestRunner.class)
public class CategoryTest extends AppTestBase {
	/**
	 * Seeded from the clock so reruns against the same server start elsewhere; the modulo keeps
	 * the last eight digits.
	 */
	private static long next = System.nanoTime() % 100000000L;

	/** A mobile that no other test uses. */
	private static String mobile() {
		// %08d pads to eight digits after 183, so next = 42 gives 18300000042; the second modulo
		// wraps 99999999 back to 00000000, keeping eleven digits.
		return "183" + String.format("%08d", next++ % 100000000L);
	}

	private static String call(String query) {
		// Uses the current BaseUrl1, so while a test has repointed it these calls go there too.
		return HttpClientUtil.httpClientGet(BaseApp.BaseUrl1 + query, null);
	}

	private static SharedPreferences config() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	private static void login(String mobile) {
		// The same keys a finished login leaves; commit is synchronous, so the next screen sees
		// them.
		config().edit().putBoolean("isLogin", true).putString("Mobile", mobile).commit();
	}

	private static <T extends Activity> T open(Class<T> c, String levelid, String name) {
		Bundle b = new Bundle();
		b.putString("levelid", levelid);
		b.putString("name", name);
		// setup drives the activity to resumed, so its first load has started when this returns.
		return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c).putExtra("data", b)).setup().get();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static ListView rows(Activity a, int id, int count) throws Exception {
		ListView list = (ListView) a.findViewById(id);
		// Rows arrive asynchronously; waiting for the exact count makes later getChildAt indexes
		// valid.
		waitFor(() -> list.getChildCount() == count);
		return list;
	}

	private static Intent started(Activity a, Class<?> c) {
		// getNextStartedActivity removes the intent it returns, so successive calls check
		// successive navigations in order.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void assertExam(Intent i, int from, String levelid, int timeLimit) {
		// A missing "from" reads as 0, which no checked route uses, so an absent extra fails.
		assertEquals(from, i.getIntExtra("from", 0));
		assertEquals(levelid, i.getBundleExtra("data").getString("levelid"));
		assertEquals("31", i.getBundleExtra("data").getString("thirdCategoryId"));
		assertEquals(timeLimit, i.getBundleExtra("data").getInt("time_limit"));
	}

	@Test
	public void secondLevelRowStoresCategoryAndOpensPractice() throws Exception {
		TwoLevListActivity two = open(TwoLevListActivity.class, "3", "财经");
		ListView list = rows(two, R.id.list_level, 2);
		assertEquals("财经", text(two, R.id.txt_title_mid));
		assertEquals("会计从业资格", text(list.getChildAt(0), R.id.txt_lev_item));
		// One tap both stores the category in config and starts the four-level screen with the
		// row's id and name.
		list.getChildAt(0).performClick();
		assertEquals("31", config().getString("secondCategoryId", ""));
		assertEquals("会计从业资格", config().getString("name", ""));
		Bundle data = started(two, FourLevelActivity.class).getBundleExtra("data");
		assertEquals("31", data.getString("levelid"));
		assertEquals("会计从业资格", data.getString("name"));
	}

	@Test
	public void practiceAndExamTabsOpenTheirScreens() throws Exception {
		String m = mobile();
		// A fresh mobile, so the own-papers tabs start empty for this user.
		login(m);
		FourLevelActivity four = open(FourLevelActivity.class, "31", "会计从业资格");
		ListView practice = rows(four, R.id.four_lev_list01, 2);
		assertEquals("财经法规与会计职业道德", text(practice.getChildAt(1), R.id.txt_item_jie));
		practice.getChildAt(1).performClick();
		assertEquals("42", started(four, JieActivity.class).getBundleExtra("data").getString("levelid"));

		// 模拟考试: both papers not done yet
		four.findViewById(R.id.bom_tab_02).performClick();
		ListView all = rows(four, R.id.four_lev_list03, 2);
		assertEquals("开始模考", text(all.getChildAt(0), R.id.txt_start_exam));
		// performItemClick runs the list's item listener with position 0, as a tap on the row
		// would.
		all.performItemClick(all.getChildAt(0), 0, 0);
		// -2 marks a paper started from the full list, with the paper's whole 600-second limit.
		assertExam(started(four, AnswerActivity.class), -2, "201", 600);

		// paper 202 saved half-done with 500 s left, paper 201 handed in
		String saved = call("m=ItfcUserCategory&a=indexExam&fourthCategoryId=202&finish=0&remainTime=500&result=1002_A&mobile=" + m);
		String record = new JSONObject(saved).getJSONObject("data").getString("userCategoryId");
		// finish=1 records paper 201 as handed in.
		call("m=ItfcUserCategory&a=indexExam&fourthCategoryId=201&finish=1&result=1001_A&mobile=" + m);

		four.findViewById(R.id.top_tab_03).performClick();
		ListView mine = rows(four, R.id.four_lev_list02, 1);
		waitFor(() -> "再次答题".equals(text(mine.getChildAt(0), R.id.txt_start_exam)));
		assertEquals("2014年会计基础真题", text(mine.getChildAt(0), R.id.txt_fangzhen_item));
		mine.performItemClick(mine.getChildAt(0), 0, 0);
		// -4 reopens a finished paper under its own id 201 with the full 600-second limit.
		assertExam(started(four, AnswerActivity.class), -4, "201", 600);

		four.findViewById(R.id.top_tab_02).performClick();
		// Both top tabs fill the same list, so the wait also checks the button label to tell the
		// unfinished row from the finished row left from before.
		waitFor(() -> mine.getChildCount() == 1 && "继续答题".equals(text(mine.getChildAt(0), R.id.txt_start_exam)));
		assertEquals("会计从业资格模拟卷一", text(mine.getChildAt(0), R.id.txt_fangzhen_item));
		mine.performItemClick(mine.getChildAt(0), 0, 0);
		// -3 continues the saved record: levelid is the record id from the seeding call, and the
		// limit is its remaining 500 seconds rather than 600.
		assertExam(started(four, AnswerActivity.class), -3, record, 500);

		// a left swipe on the row shows 删除, whose tap deletes the record on the server
		View row = mine.getChildAt(0);
		// The drag runs at the row's vertical middle from 10 px inside the right edge to x=20,
		// nearly the full width leftwards, over 90 ms.
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		mine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, mine.getWidth() - 10, y, 0));
		mine.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 20, y, 0));
		mine.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, 20, y, 0));
		// The delete menu is a PopupWindow, so it is reached through the application shadow rather
		// than the view tree.
		PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		TextView delete = (TextView) ((ViewGroup) menu.getContentView()).getChildAt(0);
		assertEquals("删除", delete.getText().toString());
		delete.performClick();
		// Deletion is asynchronous; the success toast marks its end, after which the adapter is
		// empty.
		waitFor(() -> "删除成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, mine.getAdapter().getCount());
		// Checks the server itself: an empty data array means the record is gone, not just hidden.
		assertTrue(call("m=ItfcFourthCategory&a=notFinish&thirdCategoryId=31&mobile=" + m).contains("\"data\":[]"));

		// the finished paper's row goes when the now empty unfinished tab loads
		four.findViewById(R.id.top_tab_03).performClick();
		// Loading the finished tab first puts a row back into the shared list. The next wait then
		// proves that the empty unfinished load clears it instead of leaving it.
		waitFor(() -> mine.getChildCount() == 1 && "再次答题".equals(text(mine.getChildAt(0), R.id.txt_start_exam)));
		four.findViewById(R.id.top_tab_02).performClick();
		waitFor(() -> "暂无数据！".equals(ShadowToast.getTextOfLatestToast()) && mine.getChildCount() == 0);

		// top-right menu: rankings, then my practice
		four.findViewById(R.id.img_title_right).performClick();
		// The top-right menu is a view made visible, not a dialog.
		assertEquals(View.VISIBLE, four.findViewById(R.id.top_right).getVisibility());
		four.findViewById(R.id.paihang).performClick();
		started(four, PaihangActivity.class);
		four.findViewById(R.id.lianxi).performClick();
		// started pops one intent per call, so this checks the navigation made after the ranking
		// one.
		assertEquals("31", started(four, MyPracticeActivity.class).getBundleExtra("data").getString("levelid"));
	}

	@Test
	public void loggedOutHasNoOwnPapersAndIsAskedToLogIn() throws Exception {
		// No login here, so the own-papers tab has no rows and the practice item asks the user to
		// log in.
		FourLevelActivity four = open(FourLevelActivity.class, "31", "会计从业资格");
		rows(four, R.id.four_lev_list01, 2);
		four.findViewById(R.id.bom_tab_02).performClick();
		rows(four, R.id.four_lev_list03, 2);
		four.findViewById(R.id.top_tab_02).performClick();
		waitFor(() -> "暂无数据！".equals(ShadowToast.getTextOfLatestToast()));
		four.findViewById(R.id.lianxi).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先登录", shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work the button click posted before the started intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		started(four, LoginActivity.class);
	}

	@Test
	public void chaptersShowThisMobilesStatsAndOpenPractice() throws Exception {
		String m = mobile();
		// 1001 right, 1002 wrong, 1003 right, 1004 subjective (not counted); another mobile's answers do not count
		call("m=ItfcUserCategory&a=indexChapter&fifthCategoryId=51&result=1001_A,1002_A-B,1003_2,1004_&mobile=" + m);
		// Answers from a second fresh mobile in another chapter, which must leave this mobile's
		// stats unchanged.
		call("m=ItfcUserCategory&a=indexChapter&fifthCategoryId=53&result=1007_2,1009_A&mobile=" + mobile());
		login(m);
		JieActivity jie = open(JieActivity.class, "41", "会计基础");
		ListView list = rows(jie, R.id.jie_list, 2);
		// Two right of three counted answers, 2/3 = 0.666, is shown as 66%, so the rate is
		// truncated, not rounded to 67%.
		assertEquals("66%", text(jie, R.id.right_rate));
		assertEquals("答题量:3", text(jie, R.id.do_total));
		// All answers came in on one day, hence one practice day.
		assertEquals("练习天数1", text(jie, R.id.do_day));
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent i = started(jie, AnswerActivity.class);
		// Chapter practice sends no "from", so the default -1 given here comes back.
		assertEquals(-1, i.getIntExtra("from", -1));
		assertEquals("52", i.getBundleExtra("data").getString("levelid"));
		assertEquals(text(list.getChildAt(1), R.id.txt_lev_item), i.getBundleExtra("data").getString("name"));
	}

	@Test
	public void rankingsByCountAndByRate() throws Exception {
		String a = mobile(), b = mobile();
		call("m=ItfcUserCategory&a=indexChapter&fifthCategoryId=51&result=1001_A,1002_A,1003_1&mobile=" + a); // 1 of 3
		call("m=ItfcUserCategory&a=indexChapter&fifthCategoryId=53&result=1007_1,1009_C&mobile=" + b); // 2 of 2
		// Two more fresh mobiles with one answer each, so the rankings hold more rows than the two
		// under test.
		for (int k = 0; k < 2; k++) {
			call("m=ItfcUserCategory&a=indexChapter&fifthCategoryId=51&result=1001_A&mobile=" + mobile());
		}
		// The ranking screen takes its category from config, written here as the second-level row
		// tap would.
		config().edit().putString("secondCategoryId", "31").putString("name", "会计从业资格").commit();
		PaihangActivity ranking = Robolectric.setupActivity(PaihangActivity.class);
		ListView list = (ListView) ranking.findViewById(R.id.paihang_list);
		// Loaded once an adapter is set; rank reads rows from the adapter, so they need not be
		// laid out.
		waitFor(() -> list.getAdapter() != null);
		assertEquals("会计从业资格", text(ranking, R.id.txt_paihangji));
		// By count, a with 3 answers must sit above b with 2; a smaller shown rank is a better
		// place.
		assertTrue(rank(list, a, "3道") < rank(list, b, "2道"));
		// a first-place row scrolled down to fourth place loses its badge
		View fourth = list.getAdapter().getView(3, list.getAdapter().getView(0, null, list), list);
		assertNull(fourth.findViewById(R.id.txt_paihang_num).getBackground());

		// Switching tabs sets a new adapter; a change of identity shows the rate ranking has
		// loaded.
		Object before = list.getAdapter();
		ranking.findViewById(R.id.txt_xueba).performClick();
		waitFor(() -> list.getAdapter() != before);
		// By rate, b's 2 of 2 (100%) beats a's 1 of 3 (33%), the reverse of the count order.
		assertTrue(rank(list, b, "100%") < rank(list, a, "33%"));
	}

	/** The shown rank of a mobile (masked, land 未知) with its value. */
	private static int rank(ListView list, String mobile, String value) {
		// Keeps the first and last three digits of an eleven-digit mobile and masks the five
		// between, so 18300000042 becomes 183*****042.
		String masked = mobile.substring(0, 3) + "*****" + mobile.substring(8);
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// No convertView is passed, so rows off screen are found too.
			View row = list.getAdapter().getView(i, null, list);
			if (masked.equals(text(row, R.id.txt_paihang_phnum))) {
				assertEquals(value, text(row, R.id.txt_paihang_donum));
				assertEquals("未知", text(row, R.id.txt_city));
				return Integer.parseInt(text(row, R.id.txt_paihang_num));
			}
		}
		throw new AssertionError(masked + " not ranked");
	}

	@Test
	public void failedLoadsSaySoAndDropTheOldList() throws Exception {
		// Seeds one ranking entry so the ranking screen's first load succeeds before the server is
		// cut off.
		call("m=ItfcUserCategory&a=indexChapter&fifthCategoryId=51&result=1001_A&mobile=" + mobile());
		config().edit().putString("secondCategoryId", "31").commit();
		FourLevelActivity four = open(FourLevelActivity.class, "31", "会计从业资格");
		rows(four, R.id.four_lev_list01, 2);
		PaihangActivity ranking = Robolectric.setupActivity(PaihangActivity.class);
		ListView list = (ListView) ranking.findViewById(R.id.paihang_list);
		waitFor(() -> list.getAdapter() != null);
		// BaseUrl1 is static, so the finally block must put it back for later tests.
		String server = BaseApp.BaseUrl1;
		BaseApp.BaseUrl1 = "http://127.0.0.1:1/index.php?"; // nothing listens there
		try {
			// Both screens loaded before the switch, so these are reloads, and each must fail to
			// connect and report the network error.
			four.findViewById(R.id.bom_tab_02).performClick();
			waitFor(() -> "网络连接错误，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
			ranking.findViewById(R.id.txt_xueba).performClick();
			// A failed ranking reload ends like an empty one: the message dialog, then the screen
			// closes.
			assertNoData(ranking, "网络连接错误，请检查网络！");
		} finally {
			BaseApp.BaseUrl1 = server;
		}
	}

	@Test
	public void emptyListsSayNoDataAndLeave() throws Exception {
		// A category with no ranking data, so the ranking screen below gets nothing to show.
		config().edit().putString("secondCategoryId", "32").commit();
		assertNoData(open(TwoLevListActivity.class, "99", "无"), "该类型下暂无题目");
		assertNoData(open(JieActivity.class, "51", "无"), "该类型下暂无题目");
		assertNoData(Robolectric.setupActivity(PaihangActivity.class), "该类型下暂无数据");
	}

	private static void assertNoData(Activity screen, String message) throws Exception {
		waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			// While loading, the latest dialog can be the progress dialog, so it is skipped; the
			// message dialog must also be showing.
			return d != null && !(d instanceof ProgressDialog) && d.isShowing();
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(message, shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the click's posted work, after which the screen must be finishing.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
	}
}
