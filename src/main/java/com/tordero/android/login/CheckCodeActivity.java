/*
 * Sends a six-digit code by SMS to the phone number passed in the intent and checks what the user
 * types against it before continuing registration or password recovery. onCreate reads the mode
 * and number, sets up the views, creates the code once and sends it. The resend link sends that
 * same code again. checkData compares the input with it and opens the next screen.
 */
package com.tordero.android.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.android.R;
import com.tordero.android.constant.ConstantValue;
import com.tordero.android.utils.HttpClientUtil;
import com.tordero.android.utils.UIUtil;

import java.security.SecureRandom;
import java.util.Random;

/**
 * 验证码
 * 
 * 
 */
public class CheckCodeActivity extends Activity implements View.OnClickListener {

	private ImageView mIVBack;
	private TextView mTvTitle;
	private Button mBtnNext;
	private EditText mEtCheckCode;
	private TextView mTvShowNum, mTvGetCheckCode;

	private String checkCode;
	private String phoneNum;
	/**
	 * Read from the "toPage" extra, with -1 when it is absent. Only 2 selects the
	 * password-recovery title and target; every other value behaves as registration.
	 */
	private int toPage;// 1-注册;2-取回密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_check);

		Intent intent = getIntent();
		toPage = intent.getIntExtra("toPage", -1);
		phoneNum = intent.getStringExtra("phoneNum");

		initView();

		// 发送验证码
		checkCode = getCheckCode();
		String msg = "您的题库APP注册验证码为" + checkCode + "【示例学堂】";
		sendCheckCode(phoneNum, msg);

	}

	/**
	 * Sends only when the network check passes. Otherwise it just shows a toast and makes no
	 * request. The progress dialog opened in onPreExecute is closed in onPostExecute.
	 */
	private void sendCheckCode(final String mobile, final String message) {

		if (HttpClientUtil.getNetState(this) == ConstantValue.NET_CNNT_OK) {

			new AsyncTask<Void, Void, String>() {

				@Override
				protected void onPreExecute() {
					UIUtil.showProgressDialog(CheckCodeActivity.this,
							"验证码发送中 ...");

				}

				@Override
				protected String doInBackground(Void... params) {
					return HttpClientUtil.sendSms(mobile, message);
				}

				@Override
				protected void onPostExecute(String result) {
					UIUtil.cancelProgressDialog();

					String toast = "验证码发生失败！";
					// 返回大于0，短信发送成功
					if (Integer.parseInt(result) > 0) {
						toast = "验证码发生成功，请注意查收！";
					}
					UIUtil.showToast(getApplicationContext(), toast);
				}

			}.execute(null, null);
		} else {
			Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络！", Toast.LENGTH_LONG)
					.show();
		}
	}

	/** 初始化控件 */
	private void initView() {
		mIVBack = (ImageView) findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.txt_title_desc);
		mBtnNext = (Button) findViewById(R.id.act_forgot_check_btn_next);
		mTvShowNum = (TextView) findViewById(R.id.show_check_num);
		mTvGetCheckCode = (TextView) findViewById(R.id.act_tv_get_checkCode);
		mEtCheckCode = (EditText) findViewById(R.id.et_checkCode);

		String title = "验证手机";
		if (toPage == 2) {
			title = "忘记密码";
		}
		mTvTitle.setText(title);
		mIVBack.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
		mTvGetCheckCode.setOnClickListener(this);

		// Reads the same "phoneNum" extra that onCreate stored in phoneNum.
		mTvShowNum.setText("验证码已发送至您的手机："
				+ getIntent().getStringExtra("phoneNum"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// 返回上一页面
			finish();
			break;
		case R.id.act_forgot_check_btn_next:
			// 下一步，检查验证码
			checkData();
			break;
		case R.id.act_tv_get_checkCode:
			// 点击获取验证码
			String msg = "您的题库APP注册验证码为" + checkCode + "【示例学堂】";
			sendCheckCode(phoneNum, msg);
			break;

		default:
			break;
		}

	}

	/** 获取验证码 */
	private String getCheckCode() {
		// 随机生成六位数的验证码
		String code = "";
		// Each step adds one digit from 0 to 9 as text, so leading zeros stay and the result
		// always has six characters, for example "047391".
		Random rand = new SecureRandom();
		for (int i = 0; i < 6; i++) {
			int n = rand.nextInt(10);
			code += n;
		}
		return code;
	}

	/** 比较验证码 */
	private void checkData() {
		String inputCode = mEtCheckCode.getText().toString().trim();

		// An exact string match after trimming, so " 047391 " matches "047391" but "47391" does
		// not.
		if (checkCode.equals(inputCode)) {// 输入相同
			Class<?> cls = RegisterActivity.class;
			if (toPage == 2) {// 忘记密码
				cls = ForgotResetActivity.class;
			}
			Intent intent = new Intent(getApplicationContext(), cls);
			intent.putExtra("mobile", phoneNum);
			startActivity(intent);
			// Finishing here removes this screen from the back stack, so Back on the next screen
			// does not return to code entry.
			finish();
		} else {// 输入错误
			UIUtil.showToast(getApplicationContext(), "验证码错误！");
		}
	}

}
