/*
 * Covers the notice list and the "more" page against the stub server. Each test first stores a
 * random mobile number in the "config" preferences through mobile(), so each runs under its own
 * number. The notice test opens one notice, checks its title and that its WebView URL serves the
 * expected body, then reopens the list to see only that notice's unread icon gone. The more test
 * submits feedback, checks the dial intent, walks from regions to schools, and runs the version
 * check. next(), loaded() and text() pop an expected intent, await list rows and read row text.
 */
package com.tordero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordero.AppTestBase;
import com.tordero.android.ui.MoreActivity;
import com.tordero.android.ui.SchoolNavInfoActivity;
import com.tordero.android.ui.SchoolNavigateActivity;
import com.tordero.android.ui.SendMessageActivity;
import com.tordero.android.ui.TongZhiActivity;
import com.tordero.android.ui.TongzhiInfoActivity;
import com.tordero.android.ui.VersionInfoActivity;
import com.tordero.android.utils.HttpConectionUtil;
import com.tordero.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Notices and the "more" page. */
@RunWith(RobolectricTestRunner.class)
public class NoticeMoreTest extends AppTestBase {

	private static String mobile() {
		// The number is 137 plus eight digits: the random part is 0 to 89999999, so adding
		// 10000000 keeps it within 10000000..99999999.
		String m = "137" + (10000000 + (int) (Math.random() * 90000000));
		RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.putString("Mobile", m).commit();
		return m;
	}

	private static Intent next(Activity a, Class<?> expected) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// Pops the intent, so two calls for the same click would fail on the second.
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	private static ListView loaded(Activity a, int id, int rows) throws Exception {
		ListView list = (ListView) a.findViewById(id);
		// Rows are not present right after setup, so the exact count is awaited instead of read
		// once.
		waitFor(() -> list.getChildCount() == rows);
		return list;
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The unread icon of each notice row (0 when none). */
	private static int[] icons(ListView list) {
		int[] r = new int[list.getChildCount()];
		for (int i = 0; i < r.length; i++) {
			ImageView img = (ImageView) list.getChildAt(i).findViewById(R.id.img_tongzhi_itme);
			// getCreatedFromResId tells which drawable resource the icon came from; an empty
			// ImageView gives 0, which marks a read notice in the later check.
			r[i] = img.getDrawable() == null ? 0 : shadowOf(img.getDrawable()).getCreatedFromResId();
		}
		return r;
	}

	@Test
	public void openingANoticeMarksItRead() throws Exception {
		mobile();
		TongZhiActivity notices = Robolectric.setupActivity(TongZhiActivity.class);
		ListView list = loaded(notices, R.id.tongzhi_list, 3);
		int unread = R.drawable.notification;
		// All three notices start unread under a fresh number.
		assertEquals("[" + unread + ", " + unread + ", " + unread + "]", java.util.Arrays.toString(icons(list)));
		assertEquals("题库更新公告", text(list.getChildAt(1), R.id.txt_tongzhi_itme));
		// Clicks position 1, the row whose title was just checked, so the info page can be matched
		// against it.
		list.performItemClick(list.getChildAt(1), 1, 1);

		TongzhiInfoActivity info = Robolectric.buildActivity(TongzhiInfoActivity.class,
				next(notices, TongzhiInfoActivity.class)).setup().get();
		assertEquals("题库更新公告", text(info.getWindow().getDecorView(), R.id.txt_tongzhi_title));
		String url = shadowOf((WebView) info.findViewById(R.id.web)).getLastLoadedUrl();
		// The URL is fetched directly because the shadow WebView only records it and never renders
		// the page.
		String page = HttpConectionUtil.inputStream2String(HttpConectionUtil.httpConnect(url).getInputStream());
		assertTrue(page.contains("会计基础章节练习已更新"));

		ListView again = loaded(Robolectric.setupActivity(TongZhiActivity.class), R.id.tongzhi_list, 3);
		// Only position 1 lost its icon, so opening a notice marks just that one as read.
		assertEquals("[" + unread + ", 0, " + unread + "]", java.util.Arrays.toString(icons(again)));
	}

	@Test
	public void moreSendsMessageDialsNavigatesAndShowsVersion() throws Exception {
		String mobile = mobile();
		MoreActivity more = Robolectric.setupActivity(MoreActivity.class);

		more.findViewById(R.id.rel_envelope).performClick();
		SendMessageActivity send = Robolectric.buildActivity(SendMessageActivity.class,
				next(more, SendMessageActivity.class)).setup().get();
		// An empty submission must be rejected with a prompt before anything is sent.
		send.findViewById(R.id.txt_submit).performClick();
		assertEquals("请输入您的意见或建议！", ShadowToast.getTextOfLatestToast());
		((EditText) send.findViewById(R.id.suggest)).setText("希望增加错题导出");
		((EditText) send.findViewById(R.id.contact)).setText("mail 12345");
		send.findViewById(R.id.txt_submit).performClick();
		waitFor(send::isFinishing);
		assertEquals("提交成功，感谢您的宝贵意见！", ShadowToast.getTextOfLatestToast());
		// The stub server logs the stored mobile number, then the contact, then the suggestion,
		// which shows the stored number travels with the form.
		assertTrue(StubServer.log().contains("message " + mobile + " mail 12345 希望增加错题导出"));

		more.findViewById(R.id.rel_phone).performClick();
		Intent dial = shadowOf(more).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		// ACTION_DIAL only opens the dialer with the number filled in; no call permission is
		// involved.
		assertEquals("tel:010 55501234", dial.getData().toString());

		more.findViewById(R.id.rel_map).performClick();
		SchoolNavigateActivity regions = Robolectric.buildActivity(SchoolNavigateActivity.class,
				next(more, SchoolNavigateActivity.class)).setup().get();
		ListView list = loaded(regions, R.id.list_level, 2);
		assertEquals("北京", text(list.getChildAt(0), android.R.id.text1));
		assertEquals("上海", text(list.getChildAt(1), android.R.id.text1));
		// Picking the first region opens its school list; the second school's name, phone and
		// address are checked with their label prefixes.
		list.performItemClick(list.getChildAt(0), 0, 0);
		SchoolNavInfoActivity schools = Robolectric.buildActivity(SchoolNavInfoActivity.class,
				next(regions, SchoolNavInfoActivity.class)).setup().get();
		View row = loaded(schools, R.id.list_level, 2).getChildAt(1);
		assertEquals("北京示例财经学院", text(row, R.id.txt_school_name));
		assertEquals("电话：010-61000002", text(row, R.id.txt_school_phone));
		assertEquals("地址：北京市海淀区示例大街8号", text(row, R.id.txt_school_address));

		more.findViewById(R.id.rel_help).performClick();
		// The help entry opens the version info page, which is set up to check it starts.
		Robolectric.buildActivity(VersionInfoActivity.class, next(more, VersionInfoActivity.class)).setup();
		more.findViewById(R.id.rel_refresh).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("当前版本为1.0，已是最新版本。", ShadowToast.getTextOfLatestToast());
		// The up-to-date check only shows a toast, and null proves it started no activity.
		assertNull(shadowOf(more).getNextStartedActivity());
	}
}
