/*
 * Drives the login, register, forgot-password and personal-centre screens end to end with
 * Robolectric, against the server that AppTestBase starts. Users are created through SOAP calls,
 * and SMS codes are read from the server log. Each screen chain is walked by taking the next
 * started Intent from one activity and building the next activity from it. Activity results are
 * handed back by hand with receiveResult. waitFor covers the background tasks by watching for new
 * toasts, finishing activities or loaded rows. Each test uses a fresh random mobile, so users
 * created by earlier runs do not clash.
 */
package com.tordero.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordero.AppTestBase;
import com.tordero.appraisal.VoteSubmitTest;
import com.tordero.android.login.CheckCodeActivity;
import com.tordero.android.login.FistLevListActivity;
import com.tordero.android.login.ForgotAndRegisterAct;
import com.tordero.android.login.ForgotResetActivity;
import com.tordero.android.login.LoginActivity;
import com.tordero.android.login.RegisterActivity;
import com.tordero.android.login.TwoLevelListActivity;
import com.tordero.android.ui.PersonalActivity;
import com.tordero.android.ui.TongZhiActivity;
import com.tordero.android.utils.HttpClientUtil;
import com.tordero.stub.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

/** Login, register, forgot password and the personal centre. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends AppTestBase {
	/**
	 * The user service address passed to both SOAP calls in newUser.
	 */
	private static final String USERS = "http://api.example/user/User.asmx";

	private static String newMobile() {
		// nextInt gives 0 to 89999999, so the suffix runs from 10000000 to 99999999. Every number
		// is therefore 11 digits and starts with 139.
		return "139" + (10000000 + new Random().nextInt(90000000));
	}

	private static SharedPreferences prefs(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Clicks the view and returns the toast it (or its task) shows. */
	private static String toastOf(Activity a, int id) throws Exception {
		// The count is taken before the click so that an earlier toast cannot satisfy the wait. A
		// click that shows no toast ends in the 15 s timeout.
		int shown = ShadowToast.shownToastCount();
		a.findViewById(id).performClick();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private static Intent next(Activity a, Class<?> expected) {
		// Takes the next queued start and fails unless it targets the expected class. The returned
		// Intent is used to build that activity.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** A user made through the user service, with an exam when project is given. */
	private static void newUser(String mobile, String pwd, String project) {
		Map<String, String> p = new HashMap<String, String>();
		p.put("UserName", mobile);
		p.put("Password", pwd);
		p.put("Tel", mobile);
		p.put("BrandId", "1");
		// AddUsersApp returns the new user's id, which the second call needs as UserId to attach
		// the exam project.
		String id = HttpClientUtil.soapClient(p, "AddUsersApp", USERS);
		p.clear();
		p.put("UserId", id);
		p.put("ProjectId", project);
		p.put("AppId", "0");
		p.put("Password", pwd);
		p.put("NickName", "测试");
		// The tests pass project 31, which the personal-centre test expects to appear as 会计从业资格.
		assertEquals("true", HttpClientUtil.soapClient(p, "AddUserProject", USERS));
	}

	/** Logs in on the login screen; returns the toast, or null when the screen closed. */
	private static String login(Intent start, String mobile, String pwd) throws Exception {
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, start).setup().get();
		type(a, R.id.edt_phonenumber, mobile);
		type(a, R.id.edt_password, pwd);
		int shown = ShadowToast.shownToastCount();
		a.findViewById(R.id.btn_login).performClick();
		// A successful login finishes the screen; a refused one shows a toast instead.
		waitFor(() -> a.isFinishing() || ShadowToast.shownToastCount() > shown);
		// So null means the login went through.
		return a.isFinishing() ? null : ShadowToast.getTextOfLatestToast();
	}

	/** Phone page (goPage 1 register, 2 forgot) -> code page; returns the code page once the SMS went out. */
	private static CheckCodeActivity codePage(int goPage, String mobile) throws Exception {
		ForgotAndRegisterAct phone = Robolectric
				.buildActivity(ForgotAndRegisterAct.class, new Intent().putExtra("goPage", goPage)).setup().get();
		type(phone, R.id.forgot_num, mobile);
		phone.findViewById(R.id.act_forgot_phone_btn_next).performClick();
		// The phone page starts the code page itself, so the next started Intent must target
		// CheckCodeActivity.
		CheckCodeActivity check = Robolectric.buildActivity(CheckCodeActivity.class, next(phone, CheckCodeActivity.class))
				.setup().get();
		// The code page sends the SMS in the background. The wait ends once the server log holds a
		// line for this mobile.
		waitFor(() -> smsCode(mobile) != null);
		return check;
	}

	private static String smsCode(String mobile) {
		for (String line : StubServer.log()) {
			if (line.startsWith("sms " + mobile + " ")) {
				// A matching line starts with "sms ", an 11-digit mobile and a space, 16
				// characters in all. substring(16) keeps the message, and dropping the non-digits
				// leaves the code. For example, "sms 13912345678 is 4821" gives "4821".
				return line.substring(16).replaceAll("\\D", "");
			}
		}
		return null;
	}

	private static Intent enterCode(CheckCodeActivity check, String mobile, Class<?> expected) {
		type(check, R.id.et_checkCode, smsCode(mobile));
		check.findViewById(R.id.act_forgot_check_btn_next).performClick();
		return next(check, expected);
	}

	private static ListView loadedList(Activity a) throws Exception {
		ListView list = (ListView) a.findViewById(R.id.list_level);
		// Rows are filled by a background task, so the list has no children until the first rows
		// are drawn.
		waitFor(() -> list.getChildCount() > 0);
		return list;
	}

	/** 选择考试：一级列表第 3 行 -> 二级列表第 1 行 -> 确定；返回考试名称 */
	private static String chooseExam(RegisterActivity reg) throws Exception {
		// Opens the first-level list from this page. The test then takes that list's third row and
		// the first row of the second level.
		reg.findViewById(R.id.act_register_toDo).performClick();
		Intent toFirst = next(reg, FistLevListActivity.class);
		FistLevListActivity first = Robolectric.buildActivity(FistLevListActivity.class, toFirst).setup().get();
		loadedList(first).getChildAt(2).performClick();
		Intent toSecond = next(first, TwoLevelListActivity.class);
		TwoLevelListActivity second = Robolectric.buildActivity(TwoLevelListActivity.class, toSecond).setup().get();
		ListView list = loadedList(second);
		String name = ((TextView) list.getChildAt(0).findViewById(R.id.txt_lev_item)).getText().toString();
		// Selects the row before confirming. The name read from it is what the page that started
		// the chain should show afterwards.
		list.performItemClick(list.getChildAt(0), 0, 0);
		second.findViewById(R.id.txt_title_ok).performClick();
		assertTrue(second.isFinishing());
		// The separately built activities get no results on their own. So the results go back by
		// hand: from the second list to the first, then from the first list to the starting page.
		shadowOf(first).receiveResult(toSecond, shadowOf(second).getResultCode(), shadowOf(second).getResultIntent());
		// The first list closes once it has the second list's result and passes that result on.
		assertTrue(first.isFinishing());
		shadowOf(reg).receiveResult(toFirst, shadowOf(first).getResultCode(), shadowOf(first).getResultIntent());
		return name;
	}

	@Test
	public void loginStoresTheLoginAndCloses() throws Exception {
		String mobile = newMobile();
		newUser(mobile, "abc123", "31");
		LoginActivity a = Robolectric.setupActivity(LoginActivity.class);
		type(a, R.id.edt_phonenumber, mobile);
		type(a, R.id.edt_password, "abc123");
		((android.widget.CheckBox) a.findViewById(R.id.act_login_checkbox)).setChecked(true);
		a.findViewById(R.id.btn_login).performClick();
		// Finishing the screen is the sign of success here; the preferences are checked after it.
		waitFor(a::isFinishing);
		SharedPreferences config = prefs("config");
		// The stored user id is 36 characters long. The checkbox set above is what turns on
		// autoLogin.
		assertEquals(36, config.getString("user_id", "").length());
		assertTrue(config.getBoolean("isLogin", false));
		assertTrue(config.getBoolean("autoLogin", false));
		assertEquals(mobile, config.getString("Mobile", ""));
		// These "login" preferences are the ones AskQuestionActivity reads to decide whether a
		// user is logged in.
		assertTrue(prefs("login").getBoolean("isLoad", false));
		assertEquals(mobile, prefs("login").getString("mobile", ""));
	}

	@Test
	public void loginRefusesBadInputAndUnknownUser() throws Exception {
		// The checks run in this order: empty name, empty password, mobile format, and password
		// length, where five characters are too few. Last comes the server's refusal of an unknown
		// user.
		assertEquals("用户名不能为空！", login(new Intent(), "", "abc123"));
		assertEquals("密码不能为空！", login(new Intent(), "13100000000", ""));
		assertEquals("请输入正确的手机号码！", login(new Intent(), "1234567", "abc123"));
		assertEquals("密码格式错误，请重新输入！", login(new Intent(), "13100000000", "12345"));
		assertEquals("用户不存在！", login(new Intent(), newMobile(), "abc123"));
		// No refused attempt may leave a stored login behind.
		assertFalse(prefs("config").getBoolean("isLogin", false));
	}

	@Test
	public void registerWithSmsCodeAndExamThenLogIn() throws Exception {
		String mobile = newMobile();
		CheckCodeActivity check = codePage(1, mobile);
		// A wrong code must be refused before the right code from the SMS is entered.
		type(check, R.id.et_checkCode, "99999");
		assertEquals("验证码错误！", toastOf(check, R.id.act_forgot_check_btn_next));
		Intent toRegister = enterCode(check, mobile, RegisterActivity.class);

		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		String exam = chooseExam(reg);
		assertEquals("要参加的考试： " + exam, text(reg, R.id.act_register_tvAnswer));
		type(reg, R.id.act_register_nickname, "李四");
		type(reg, R.id.act_register_etPwd1, "abc123");
		type(reg, R.id.act_register_etPwd2, "abc124");
		assertEquals("两次密码输入不一致！", toastOf(reg, R.id.act_register_btn));
		type(reg, R.id.act_register_etPwd2, "abc123");
		assertEquals("注册成功！", toastOf(reg, R.id.act_register_btn));
		// The register page opens the login screen on success, and logging in with the new account
		// closes that screen.
		assertEquals(null, login(next(reg, LoginActivity.class), mobile, "abc123"));

		// A second registration from the same Intent reuses the mobile, so the server refuses it.
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();
		chooseExam(again);
		type(again, R.id.act_register_nickname, "王五");
		type(again, R.id.act_register_etPwd1, "abc123");
		type(again, R.id.act_register_etPwd2, "abc123");
		assertEquals("注册失败，手机号码或昵称已存在！", toastOf(again, R.id.act_register_btn));
	}

	@Test
	public void phoneAndRegisterPagesRefuseBadInput() throws Exception {
		ForgotAndRegisterAct phone = Robolectric
				.buildActivity(ForgotAndRegisterAct.class, new Intent().putExtra("goPage", 1)).setup().get();
		// The phone page refuses an empty number and a seven-digit one without moving on.
		assertEquals("手机号码不能为空！", toastOf(phone, R.id.act_forgot_phone_btn_next));
		type(phone, R.id.forgot_num, "1391234");
		assertEquals("请输入正确的手机号！", toastOf(phone, R.id.act_forgot_phone_btn_next));

		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class,
				new Intent().putExtra("mobile", newMobile())).setup().get();
		// The register page checks the exam first, then an empty password, then the nickname, then
		// the password format. Three characters fail the 6-24 rule.
		assertEquals("请选择要参加的考试！", toastOf(reg, R.id.act_register_btn));
		chooseExam(reg);
		assertEquals("密码不能为空！", toastOf(reg, R.id.act_register_btn));
		type(reg, R.id.act_register_etPwd1, "abc");
		type(reg, R.id.act_register_etPwd2, "abc");
		assertEquals("昵称不能为空！", toastOf(reg, R.id.act_register_btn));
		type(reg, R.id.act_register_nickname, "李四");
		assertEquals("密码格式错误，请输入6-24位数字、字母", toastOf(reg, R.id.act_register_btn));

		ForgotResetActivity reset = Robolectric.buildActivity(ForgotResetActivity.class,
				new Intent().putExtra("mobile", newMobile())).setup().get();
		// The reset page refuses an empty password.
		assertEquals("请输入密码！", toastOf(reset, R.id.act_reset_btnOK));
	}

	@Test
	public void forgotPasswordSetsANewOne() throws Exception {
		String mobile = newMobile();
		newUser(mobile, "old123", "31");
		// goPage 2 takes the code page on to the reset page instead of the register page.
		CheckCodeActivity check = codePage(2, mobile);
		ForgotResetActivity reset = Robolectric
				.buildActivity(ForgotResetActivity.class, enterCode(check, mobile, ForgotResetActivity.class)).setup().get();
		type(reset, R.id.act_reset_newPwd, "new123");
		type(reset, R.id.act_reset_agin_pwd, "new124");
		assertEquals("两次输入密码不一致！", toastOf(reset, R.id.act_reset_btnOK));
		type(reset, R.id.act_reset_agin_pwd, "new123");
		assertEquals("修改成功！", toastOf(reset, R.id.act_reset_btnOK));
		// A successful reset closes the screen.
		assertTrue(reset.isFinishing());
		// After the reset, the old password is refused and the new one works.
		assertEquals("密码错误！", login(new Intent(), mobile, "old123"));
		assertEquals(null, login(new Intent(), mobile, "new123"));
	}

	@Test
	public void personalCentreEditsNicknameAndLogsOut() throws Exception {
		String mobile = newMobile();
		newUser(mobile, "abc123", "31");
		assertEquals(null, login(new Intent(), mobile, "abc123"));
		PersonalActivity me = Robolectric.setupActivity(PersonalActivity.class);
		// The mobile is masked; for example, 13912345678 shows as 139****5678.
		assertEquals(mobile.substring(0, 3) + "****" + mobile.substring(7), text(me, R.id.txt_phone));

		me.findViewById(R.id.rel_per_02).performClick();
		RegisterActivity edit = Robolectric.buildActivity(RegisterActivity.class, next(me, RegisterActivity.class)).setup().get();
		// The edit page fills in the current exam in the background, so the test waits for that
		// text before checking it.
		waitFor(() -> text(edit, R.id.act_register_tvAnswer).length() > 0);
		assertEquals("要参加的考试： 会计从业资格", text(edit, R.id.act_register_tvAnswer));
		type(edit, R.id.act_register_nickname, "新昵称");
		assertEquals("修改成功！", toastOf(edit, R.id.act_register_btn));
		// 新密码和新考试一起改：两项都保存
		type(edit, R.id.act_register_nickname, "");
		type(edit, R.id.act_register_etPwd1, "new123");
		type(edit, R.id.act_register_etPwd2, "new123");
		String exam = chooseExam(edit);
		int shown = ShadowToast.shownToastCount();
		edit.findViewById(R.id.act_register_btn).performClick();
		// The combined change shows two toasts. The wait is for both, and the last one must report
		// success.
		waitFor(() -> ShadowToast.shownToastCount() == shown + 2);
		assertEquals("修改成功！", ShadowToast.getTextOfLatestToast());
		me.findViewById(R.id.rel_per_02).performClick();
		RegisterActivity again = Robolectric.buildActivity(RegisterActivity.class, next(me, RegisterActivity.class)).setup().get();
		// Reopening the edit page shows that the new exam was stored by the server.
		waitFor(() -> text(again, R.id.act_register_tvAnswer).length() > 0);
		assertEquals("要参加的考试： " + exam, text(again, R.id.act_register_tvAnswer));
		assertEquals(null, login(new Intent(), mobile, "new123"));

		me.findViewById(R.id.rel_per_03).performClick();
		// The notice row opens TongZhiActivity.
		next(me, TongZhiActivity.class);
		me.findViewById(R.id.btn_exit).performClick();
		assertTrue(me.isFinishing());
		assertFalse(prefs("config").getBoolean("isLogin", true));
		// Logging out clears the login flag and empties the stored user id.
		assertEquals("", prefs("config").getString("user_id", null));
		// 退出后问卷交卷先去登录
		assertEquals(LoginActivity.class.getName(), VoteSubmitTest.answerAll(VoteSubmitTest.open()).getComponent().getClassName());
	}
}
