/*
 * End-to-end answering jobs against the stub server, built on AnswerTestBase helpers such as open,
 * tap, chosen, handIn, tick and confirm. The first test answers a timed exam and covers the
 * selection toggles, the answer card, pausing, the picture view, SMS sharing and saving an
 * unfinished exam. The second hands in a chapter and opens the report's wrong-only and full
 * analyses. The third builds wrong answers and history from two hand-ins, then walks my-practice
 * to the wrong book and the history, clearing each. The fourth points the base URL somewhere
 * unreachable to check the failure toasts.
 */
package com.tordero.android.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.ui.HistoryActiviy;
import com.tordero.android.ui.MyPracticeActivity;
import com.tordero.android.ui.WrongActivity;
import com.tordero.android.utils.BaseApp;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Answering, the report and my practice. */
@RunWith(RobolectricTestRunner.class)
public class AnswerJobsTest extends AnswerTestBase {

	@Test
	public void examIsAnsweredTimedSharedAndSaved() throws Exception {
		login();
		AnswerActivity a = open(-2, "201", "2014年会计基础真题", 600);
		TextView timer = (TextView) a.findViewById(R.id.title_timer);
		assertEquals("09 : 59", timer.getText().toString());

		ListView single = tap(a, 0, 0);
		assertTrue(chosen(single, 0));
		// Single choice: tapping another option moves the mark, and tapping the marked one again
		// clears it.
		tap(a, 0, 1);
		assertTrue(!chosen(single, 0) && chosen(single, 1));
		tap(a, 0, 1);
		assertTrue(!chosen(single, 1));
		// Option 0 is chosen again so page 0 reads as A in the result string.
		tap(a, 0, 0);
		ListView multiple = tap(a, 1, 0, 1);
		assertTrue(chosen(multiple, 0) && chosen(multiple, 1));
		// The judge page behaves like single choice: tapping 0 then 1 leaves only 1 marked.
		ListView judge = tap(a, 2, 0, 1);
		assertTrue(!chosen(judge, 0) && chosen(judge, 1));
		// Each entry is the question id, an underscore and the answer. Choices are letters, and a
		// multiple answer is joined by - in either order. The judge answer is the option index
		// plus one, so option 1 gives 1003_2. 1005 and 1006 stay empty, and 1007 reads 0.
		assertTrue(result(), result().matches("1001_A,1002_(A-B|B-A),1003_2,1005_,1006_,1007_0"));

		card(a);
		GridView grid = (GridView) a.findViewById(R.id.page_view_answer_card_gv);
		for (int k = 0; k < 6; k++) {
			TextView n = (TextView) grid.getChildAt(k).findViewById(R.id.item_ans_card_tv);
			assertEquals((k + 1) + "", n.getText().toString());
			// Cards are numbered 1 to 6, and only the three answered questions get the
			// zhengquelv_back background.
			assertEquals(k < 3, shadowOf(n.getBackground()).getCreatedFromResId() == R.drawable.zhengquelv_back);
		}
		// Clicking card 4 (index 3) moves the pager to index 3.
		grid.performItemClick(grid.getChildAt(3), 3, 3);
		assertEquals(3, a.getmViewPager().getCurrentItem());

		int t = shown(a);
		tick(3);
		assertEquals(t - 3, shown(a));
		// Clicking the timer pauses it, so five ticks change nothing. The dialog's positive button
		// resumes it, and one more tick takes one more second.
		timer.performClick();
		tick(5);
		assertEquals(t - 3, shown(a));
		confirm(DialogInterface.BUTTON_POSITIVE);
		tick(1);
		assertEquals(t - 4, shown(a));

		// 图片题：题图打开拖动大图页
		waitFor(() -> AnswerPagerAdapter.questionBitmaps.get(1005) != null);
		// The wait above ensures bitmap 1005 is cached before the click. The intent carries only
		// that id, and DragImageActivity must show the same cached bitmap.
		page(a, 3).findViewById(R.id.item_ans_question_pic).performClick();
		Intent drag = shadowOf(a).getNextStartedActivity();
		assertEquals(1005, drag.getIntExtra("bitmap", 0));
		DragImageActivity d = Robolectric.buildActivity(DragImageActivity.class, drag).setup().get();
		assertEquals(AnswerPagerAdapter.questionBitmaps.get(1005),
				((BitmapDrawable) ((ImageView) d.findViewById(R.id.div_main)).getDrawable()).getBitmap());

		a.findViewById(R.id.title_image_share).performClick();
		// The share menu is a PopupWindow, found through the application shadow. Its SMS entry
		// sends SENDTO to an empty recipient, with a body that names the app.
		PopupWindow share = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		share.getContentView().findViewById(R.id.item_popup_share_tvSms).performClick();
		Intent sms = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains(a.getString(R.string.app_name)));

		// Remaining seconds are read just before leaving, to compare with the stored time limit.
		int left = shown(a);
		a.findViewById(R.id.btn_back).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		// Confirming the back dialog saves the unfinished exam, and the activity finishes once the
		// save toast appears.
		waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(a.isFinishing());
		// The record is taken from the unfinished list of third category 31, and its ID then
		// fetches the saved answers.
		JSONObject rec = new JSONObject(server("m=ItfcFourthCategory&a=notFinish&thirdCategoryId=31"))
				.getJSONArray("data").getJSONObject(0);
		assertEquals("2014年会计基础真题", rec.getString("category_name"));
		// a whole-minute limit is shown from mm-1:59, one second under the time kept
		assertEquals(left + 1, rec.getInt("time_limit"));
		String saved = new JSONObject(server("m=ItfcTitle&a=continueDo&userCategoryId=" + rec.getInt("ID"))).getString("user_answer");
		// Unlike result() earlier, the stored string ends in an empty answer for 1007.
		assertTrue(saved, saved.matches("1001_A,1002_(A-B|B-A),1003_2,1005_,1006_,1007_"));
	}

	@Test
	public void reportMarksAndOpensAnalysis() throws Exception {
		login();
		AnswerActivity a = open(-1, "51", "第一章 总论", 0);
		tap(a, 0, 1);
		tap(a, 1, 0, 1, 2);
		AnswerCommit c = handIn(a);
		assertTrue(a.isFinishing());
		// The count is out of 3, while the full analysis below has 4 pages, so one question is not
		// scored.
		assertTrue(get(loaded(c)).contains("答对 1 / 3 题"));

		c.findViewById(R.id.act_commit_wrong_btn).performClick();
		AnswerActivity wrong = start(shadowOf(c).getNextStartedActivity());
		assertEquals("错题解析", text(wrong, R.id.txt_title_desc));
		// Two pages, one for each of the two wrong answers among the three scored questions.
		assertEquals(2, wrong.getmViewPager().getAdapter().getCount());
		ListView lv = page(wrong, 0);
		assertTrue(chosen(lv, 1));
		assertEquals(R.drawable.radio_back_checked,
				shadowOf(lv.getChildAt(3).findViewById(R.id.item_ans_result_pic).getBackground()).getCreatedFromResId());
		String jx = analysis(lv);
		// The analysis text gives the user's choice B (option 1), a wrong verdict and the
		// explanation.
		assertTrue(jx, jx.contains("你的答案是：B") && jx.contains("回答错误") && jx.contains("会计核算和实施会计监督"));
		assertTrue(analysis(page(wrong, 1)).contains("法律主体必然是会计主体"));

		c.findViewById(R.id.act_commit_all_btn).performClick();
		AnswerActivity all = start(shadowOf(c).getNextStartedActivity());
		assertEquals("全部解析", text(all, R.id.txt_title_desc));
		assertEquals(4, all.getmViewPager().getAdapter().getCount());
		lv = page(all, 1);
		// The full analysis restores the A, B and C chosen on page 1 and leaves the fourth option
		// clear.
		assertTrue(chosen(lv, 0) && chosen(lv, 1) && chosen(lv, 2) && !chosen(lv, 3));
		assertTrue(analysis(lv).contains("回答正确"));
	}

	@Test
	public void wrongBookAndHistory() throws Exception {
		login();
		AnswerActivity a = open(-1, "51", "第一章 总论", 0);
		tap(a, 0, 1);
		handIn(a);
		// The second hand-in is an exam (-2), so the wrong book and the history each hold both a
		// chapter record and an exam record.
		a = open(-2, "202", "会计从业资格模拟卷一", 1200);
		tap(a, 2, 1);
		handIn(a);
		Bundle b = new Bundle();
		b.putString("levelid", "31");
		// My-practice takes its third category from the "data" bundle under levelid.
		MyPracticeActivity my = Robolectric.buildActivity(MyPracticeActivity.class, new Intent().putExtra("data", b)).setup().get();

		my.findViewById(R.id.lay_prac_wrong).performClick();
		WrongActivity w = Robolectric.buildActivity(WrongActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		ExpandableListView el = (ExpandableListView) w.findViewById(R.id.explist_prac_wro);
		waitFor(() -> el.getChildCount() == 4);
		// Rows 1 and 3 hold the subject and the exam, with one wrong question each. Expanding row
		// 1 inserts its chapter at row 2 and pushes the exam to row 4, which is why row 4 is
		// clicked later.
		assertEquals("会计基础 1道", row(el, 1));
		assertEquals("会计从业资格模拟卷一 1道", row(el, 3));
		el.performItemClick(el.getChildAt(1), 1, 1);
		idle();
		assertEquals("第一章 总论 1道", row(el, 2));
		el.getChildAt(2).performClick();
		AnswerActivity book = start(shadowOf(w).getNextStartedActivity());
		assertEquals("错题本", text(book, R.id.txt_title_desc));
		ListView lv = page(book, 0);
		assertTrue(chosen(lv, 1));
		// The analysis is the adapter's last item, so it is built through getView rather than
		// taken from the laid-out children.
		View jx = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		// In the wrong book the analysis starts GONE. After being opened and closed again it is
		// INVISIBLE, as AnswerRulesTest checks.
		assertEquals(View.GONE, jx.findViewById(R.id.item_answer_jx_ll).getVisibility());
		jx.findViewById(R.id.item_answer_jx_open).performClick();
		assertEquals(View.VISIBLE, jx.findViewById(R.id.item_answer_jx_ll).getVisibility());
		el.getChildAt(4).performClick();
		book = start(shadowOf(w).getNextStartedActivity());
		assertEquals(1, book.getmViewPager().getAdapter().getCount());
		assertTrue(chosen(page(book, 0), 1) && analysis(page(book, 0)).contains("资产负债表"));
		w.findViewById(R.id.img_title_right).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "清空成功!".equals(ShadowToast.getTextOfLatestToast()));
		// Clearing empties both the chapter and the exam groups on the server.
		assertEquals("{\"chapter\":[],\"exam\":[]}",
				new JSONObject(server("m=ItfcUserTitle&a=index&thirdCategoryId=31")).get("data").toString());

		my.findViewById(R.id.lay_prac_history).performClick();
		HistoryActiviy h = Robolectric.buildActivity(HistoryActiviy.class, shadowOf(my).getNextStartedActivity()).setup().get();
		ExpandableListView hl = (ExpandableListView) h.findViewById(R.id.exp_history);
		waitFor(() -> hl.getChildCount() == 2);
		// Row 1 at first opens the exam's report; after row 0 is expanded, row 1 is the chapter
		// record.
		hl.getChildAt(1).performClick();
		assertTrue(get(loaded(report(shadowOf(h).getNextStartedActivity()))).contains("会计从业资格模拟卷一"));
		hl.performItemClick(hl.getChildAt(0), 0, 0);
		idle();
		hl.getChildAt(1).performClick();
		assertTrue(get(loaded(report(shadowOf(h).getNextStartedActivity()))).contains("第一章 总论"));
		h.findViewById(R.id.top_prac).performClick();
		// The practice and exam tabs each narrow the list to one group with one row; the exam
		// tab's row names the mock paper.
		waitFor(() -> hl.getExpandableListAdapter().getGroupCount() == 1 && hl.getChildCount() == 1);
		h.findViewById(R.id.top_exam).performClick();
		waitFor(() -> hl.getExpandableListAdapter().getGroupCount() == 1 && hl.getChildCount() == 1
				&& ((TextView) hl.getChildAt(0).findViewById(R.id.his_itme_name)).getText().toString().equals("会计从业资格模拟卷一"));
		h.findViewById(R.id.img_title_right).performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "清空成功!".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject left = new JSONObject(server("m=ItfcUserCategory&a=history&thirdCategoryId=31")).getJSONObject("data");
		assertEquals(0, left.getJSONArray("exam").length());
		// Clearing from the exam tab removes only exam history, so the chapter record stays.
		assertEquals(1, left.getJSONArray("chapter").length());
	}

	@Test
	public void wrongBookFailuresSaySo() throws Exception {
		login();
		Bundle b = new Bundle();
		b.putString("levelid", "31");
		// BaseUrl1 is a static field, so it is saved here and restored in finally to keep later
		// tests on the stub server.
		String server = BaseApp.BaseUrl1;
		BaseApp.BaseUrl1 = "http://127.0.0.1:1/index.php?"; // nothing listens there
		try {
			WrongActivity w = Robolectric.buildActivity(WrongActivity.class, new Intent().putExtra("data", b)).setup().get();
			waitFor(() -> "网络连接错误，请检查网络！".equals(ShadowToast.getTextOfLatestToast()));
			w.findViewById(R.id.img_title_right).performClick();
			confirm(DialogInterface.BUTTON_POSITIVE);
			waitFor(() -> "清空失败请稍后再试!".equals(ShadowToast.getTextOfLatestToast()));
			// After a failed clear, the confirmation dialog is closed rather than left showing.
			assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		} finally {
			BaseApp.BaseUrl1 = server;
		}
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String row(ExpandableListView el, int i) {
		View v = el.getChildAt(i);
		// Joins the name and the count with one space, as the expected strings are written.
		return ((TextView) v.findViewById(R.id.txt_twoLev)).getText() + " " + ((TextView) v.findViewById(R.id.txt_num)).getText();
	}

	private static String analysis(ListView lv) {
		View v = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		return ((TextView) v.findViewById(R.id.item_ans_jx_top_tv)).getText().toString();
	}
}
