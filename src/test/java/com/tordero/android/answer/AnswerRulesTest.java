/*
 * Checks the rules the answering screens rest on: how taps select and clear options and build the
 * result string, and reading a UTF-8 stream. It also covers serializing loaded questions, the
 * countdown's pause, resume and time-up path, restoring a saved unfinished exam, and the analysis
 * modes picked by the from extra. Most tests open AnswerActivity through AnswerTestBase with a
 * from code, a category id, a title and a time limit, then drive it with tap, tick and confirm.
 * Two tests cut the network through the ConnectivityManager shadow to reach the offline paths.
 */
package com.tordero.android.answer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.login.LoginActivity;
import com.tordero.android.utils.StreamUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.IdentityHashMap;
import java.util.Map;

/** Rules the answering jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AnswerRulesTest extends AnswerTestBase {

	@Test
	public void selectionRulesAndResultString() throws Exception {
		AnswerActivity a = open(-1, "51", "第一章 总论", 0);
		// Taps A, B, C, then B again; the second tap on B removes it, leaving A and C.
		ListView multiple = tap(a, 1, 0, 1, 2, 1);
		assertTrue(chosen(multiple, 0) && !chosen(multiple, 1) && chosen(multiple, 2));
		ListView judge = tap(a, 2, 0);
		assertTrue(chosen(judge, 0));
		// Page 0 was never tapped, so 1001 is empty; judge option 0 is recorded as 1.
		assertTrue(result(), result().matches("1001_,1002_(A-C|C-A),1003_1"));
		// Tapping the marked judge option clears it, and its answer becomes 0, not empty.
		tap(a, 2, 0);
		assertFalse(chosen(judge, 0) || chosen(judge, 1));
		assertTrue(result(), result().matches("1001_,1002_(A-C|C-A),1003_0"));
		// 主观题：无选项，提示自行作答，不计入答案
		assertEquals(2, page(a, 3).getCount());
		assertEquals(View.VISIBLE, a.findViewById(R.id.activity_answer_zg).getVisibility());
		// Only card 2 (index 1), the multiple choice with A and C, counts as answered; the cleared
		// judge item and the subjective one do not.
		card(a);
		GridView grid = (GridView) a.findViewById(R.id.page_view_answer_card_gv);
		for (int k = 0; k < 4; k++) {
			TextView n = (TextView) grid.getChildAt(k).findViewById(R.id.item_ans_card_tv);
			assertEquals(k == 1, shadowOf(n.getBackground()).getCreatedFromResId() == R.drawable.zhengquelv_back);
		}
		// A page holding only question 1004 with the value "4" still gives 1004_ with no answer.
		SparseArray<Map<Integer, String>> onlySubjective = new SparseArray<Map<Integer, String>>();
		onlySubjective.put(0, new IdentityHashMap<Integer, String>());
		onlySubjective.get(0).put(1004, "4");
		assertEquals("1004_", StreamUtils.getResult(onlySubjective));
	}

	@Test
	public void readStreamKeepsACharacterSplitAcrossReads() {
		// Two ASCII bytes plus 400 three-byte characters make 1202 bytes. A 1024-byte buffer, for
		// example, would end two bytes into a character, and both readStream copies must rebuild
		// the text unchanged.
		String text = "ab" + new String(new char[400]).replace("\0", "中");
		byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
		assertEquals(text, StreamUtils.readStream(new java.io.ByteArrayInputStream(bytes)));
		assertEquals(text, com.android.util.StreamUtils.readStream(new java.io.ByteArrayInputStream(bytes)));
	}

	@Test
	public void loadedQuestionsCanBeSerialized() throws Exception {
		// Chapter 51 is fetched directly and parsed with GsonUtils. writeObject throws if any
		// reachable class, the options included, is not Serializable.
		AnswerBean bean = com.tordero.android.utils.GsonUtils.json2Bean(
				get("http://api.example/index.php?m=ItfcTitle&a=indexChapter&fifthCategoryId=51"), AnswerBean.class);
		assertTrue(bean.data.get(0).option.size() > 0);
		new java.io.ObjectOutputStream(new java.io.ByteArrayOutputStream()).writeObject(bean);
	}

	@Test
	public void timerPausesResumesAndAsksToHandInAtZero() throws Exception {
		AnswerActivity a = open(-4, "202", "会计从业资格模拟卷一", 4);
		TextView timer = (TextView) a.findViewById(R.id.title_timer);
		assertEquals("00 : 04", timer.getText().toString());
		// Back opens a dialog that stops the countdown: two ticks leave 00 : 04, and cancelling
		// resumes it.
		a.onBackPressed();
		tick(2);
		assertEquals("00 : 04", timer.getText().toString());
		confirm(DialogInterface.BUTTON_NEGATIVE);
		tick(1);
		assertEquals("00 : 03", timer.getText().toString());
		// 未登录：确定退出转去登录，不保存；计时停住，点计时继续
		a.onBackPressed();
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertEquals(LoginActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertFalse(a.isFinishing());
		tick(2);
		assertEquals("00 : 03", timer.getText().toString());
		// The timer click offers to resume; confirming restarts it, and three ticks reach zero.
		timer.performClick();
		confirm(DialogInterface.BUTTON_POSITIVE);
		tick(3);
		assertEquals("00 : 00", timer.getText().toString());
		AlertDialog end = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("答题时间到，请交卷！", shadowOf(end).getMessage().toString());
		confirm(DialogInterface.BUTTON_POSITIVE);
		Intent commit = shadowOf(a).getNextStartedActivity();
		// Confirming the time-up dialog hands in, with finish set to 1 and the exam's from code -4
		// passed on.
		assertEquals(1, commit.getIntExtra("finish", 0));
		assertEquals(-4, commit.getIntExtra("from", 0));
		// Nothing was answered, so the report scores 0 of 4.
		assertTrue(get(loaded(report(commit))).contains("答对 0 / 4 题"));

		// 无网络打开的考试没有计时：返回再取消，留在本页
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		// The network stays off for the rest of this test, so this exam opens with nothing loaded.
		AnswerActivity off = Robolectric.buildActivity(AnswerActivity.class, new Intent().putExtra("from", -2)).setup().get();
		off.onBackPressed();
		confirm(DialogInterface.BUTTON_NEGATIVE);
		tick(2);
		assertFalse(off.isFinishing());
	}

	@Test
	public void continueRestoresAnswersAndTimeAndSavesToTheSameRecord() throws Exception {
		login();
		// The unfinished exam is created straight on the server with 500 seconds left and a saved
		// result; its returned userCategoryId is what from -3 reopens.
		String saved = server("m=ItfcUserCategory&a=indexExam&fourthCategoryId=201&finish=0&remainTime=500&titleIds=1001,1002,1003,1005,1006,1007&result="
				+ URLEncoder.encode("1001_B,1002_A-C,1003_1,1005_,1006_,1007_0", "UTF-8"));
		String id = new JSONObject(saved).getJSONObject("data").getString("userCategoryId");
		AnswerActivity a = open(-3, id, "2014年会计基础真题", 500);
		// 500 seconds is 8 × 60 + 20, shown as 08 : 20.
		assertEquals("08 : 20", ((TextView) a.findViewById(R.id.title_timer)).getText().toString());
		assertTrue(chosen(page(a, 0), 1));
		ListView multiple = page(a, 1);
		assertTrue(chosen(multiple, 0) && !chosen(multiple, 1) && chosen(multiple, 2));
		assertTrue(chosen(page(a, 2), 0));
		// The saved 0 for 1007 restores as neither judge option chosen.
		assertFalse(chosen(page(a, 5), 0) || chosen(page(a, 5), 1));
		// 恢复的答案：单选点一次即取消；多选取消再选只记一次
		assertFalse(chosen(tap(a, 0, 1), 1));
		// B is chosen again, C is cleared and chosen again, and 1006 gets A, which gives the
		// string checked below.
		tap(a, 0, 1);
		tap(a, 1, 2, 2);
		tap(a, 4, 0);
		tick(2);
		int left = shown(a);
		a.onBackPressed();
		confirm(DialogInterface.BUTTON_POSITIVE);
		waitFor(() -> "保存成功！".equals(ShadowToast.getTextOfLatestToast()));
		JSONArray open = new JSONObject(server("m=ItfcFourthCategory&a=notFinish&thirdCategoryId=31")).getJSONArray("data");
		assertEquals(1, open.length());
		// Still a single unfinished record, now holding the seconds read just before leaving.
		assertEquals(left, open.getJSONObject(0).getInt("time_limit"));
		String again = new JSONObject(server("m=ItfcTitle&a=continueDo&userCategoryId=" + id)).getString("user_answer");
		assertTrue(again, again.matches("1001_B,1002_(A-C|C-A),1003_1,1005_,1006_A,1007_"));

		a = open(-3, id, "2014年会计基础真题", left);
		// Reopening with the saved time and handing in scores 1 of 6. The record then leaves the
		// unfinished list and appears in the finished list under the same ID.
		assertTrue(get(loaded(handIn(a))).contains("答对 1 / 6 题"));
		assertEquals(0, new JSONObject(server("m=ItfcFourthCategory&a=notFinish&thirdCategoryId=31")).getJSONArray("data").length());
		assertEquals(id, new JSONObject(server("m=ItfcFourthCategory&a=finish&thirdCategoryId=31")).getJSONArray("data")
				.getJSONObject(0).getString("ID"));
	}

	@Test
	public void analysisModes() throws Exception {
		login();
		// A finished chapter is posted straight to the server: 1001 A, 1002 A-B-C, 1003 judge 1,
		// and 1004 left out.
		String done = server("m=ItfcUserCategory&a=indexChapter&fifthCategoryId=51&titleIds=1001,1002,1003,1004&result="
				+ URLEncoder.encode("1001_A,1002_A-B-C,1003_1", "UTF-8"));
		int id = new JSONObject(done).getJSONObject("data").getInt("userCategoryId");
		// Mode 110 shows wrong questions only: one page, with the card button hidden.
		AnswerActivity wrong = start(analysis(110, id));
		assertEquals(1, wrong.getmViewPager().getAdapter().getCount());
		assertEquals(View.GONE, wrong.findViewById(R.id.title_image_card).getVisibility());
		ListView lv = page(wrong, 0);
		assertTrue(chosen(lv, 0));
		View jx = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		assertEquals("错误\n ", ((TextView) jx.findViewById(R.id.item_ans_jx_right)).getText().toString());
		// The single wrong question is the judge item answered 1. It is restored as option 0 and
		// shown as 正确 against the correct 错误.
		assertTrue(((TextView) jx.findViewById(R.id.item_ans_jx_top_tv)).getText().toString().startsWith("你的答案是：正确"));
		// 全部解析的主观题：不显示正确答案，只有解析和考点
		lv = page(start(analysis(111, id)), 3);
		jx = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		assertEquals(View.GONE, jx.findViewById(R.id.item_answer_jx_rl_right).getVisibility());
		assertTrue(((TextView) jx.findViewById(R.id.item_ans_jx_top_tv)).getText().toString().startsWith("解析："));

		// 错题本：解析收起，点击展开、再点收起
		android.os.Bundle b = new android.os.Bundle();
		b.putString("categoryId", "51");
		b.putString("categoryName", "第一章 总论");
		// From code 114 with a category bundle opens the wrong book for chapter 51.
		lv = page(start(new Intent().putExtra("from", 114).putExtra("data", b)), 0);
		jx = lv.getAdapter().getView(lv.getCount() - 1, null, lv);
		TextView open = (TextView) jx.findViewById(R.id.item_answer_jx_open);
		open.performClick();
		open.performClick();
		// After opening and closing, the analysis is INVISIBLE, not GONE as it starts, and the
		// label is back to its expand text.
		assertEquals(View.INVISIBLE, jx.findViewById(R.id.item_answer_jx_ll).getVisibility());
		assertEquals("展开解析： ", open.getText().toString());

		// 无错题 / 无网络
		done = server("m=ItfcUserCategory&a=indexChapter&fifthCategoryId=53&titleIds=1007,1009&result=1007_1,1009_C");
		// Chapter 53 is posted with answers that leave nothing wrong. Wrong-only mode therefore
		// shows the empty dialog, and confirming it finishes the activity.
		AnswerActivity none = start(analysis(110, new JSONObject(done).getJSONObject("data").getInt("userCategoryId")));
		AlertDialog empty = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("该类型下暂无题目！", shadowOf(empty).getMessage().toString());
		confirm(DialogInterface.BUTTON_POSITIVE);
		assertTrue(none.isFinishing());
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(null);
		Robolectric.buildActivity(AnswerActivity.class, new Intent()).setup();
		// With no network, an Intent without extras only shows the connection-error toast.
		assertEquals("网络连接错误，请检查网络！", ShadowToast.getTextOfLatestToast());
	}

	/** As AnswerCommit's 查看错题 (110) / 全部解析 (111) start it. */
	private static Intent analysis(int from, int userCategoryId) {
		return new Intent().putExtra("from", from).putExtra("userCategoryId", userCategoryId).putExtra("title", "第一章 总论");
	}
}
