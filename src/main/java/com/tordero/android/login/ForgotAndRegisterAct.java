/*
 * Collects a phone number for either registration or password recovery and hands it to
 * CheckCodeActivity. The mode comes from the "goPage" extra: 2 means forgot password and any other
 * value means registration. The mode changes the title and hides the description text. The Next
 * button checks that the number is present and well-formed, then checks the network before
 * leaving.
 */
package com.tordero.android.login;

import android.app.Activity;
import android.content.Intent;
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

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 忘记密码-验证手机 / 注册-验证手机
 * 
 */
public class ForgotAndRegisterAct extends Activity implements View.OnClickListener {

	private ImageView mIVBack;
	private TextView mTvTitle;
	private Button mBtnNext;
	private EditText mETNum;
	private int toPage;// 1注册;2忘记密码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_phone);
		// 接收跳转页面标识
		Intent intent = getIntent();
		// The extra is read here under "goPage" but passed on as "toPage".
		toPage = intent.getIntExtra("goPage", -1);

		initView();

	}

	private void initView() {
		String title = "注册";
		// 1注册;2忘记密码
		if (toPage == 2) {
			findViewById(R.id.act_forgot_phone_tv_desc).setVisibility(View.GONE);
			title = "忘记密码";
		}
		mIVBack = (ImageView) findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.txt_title_desc);
		mETNum = (EditText) findViewById(R.id.forgot_num);
		mBtnNext = (Button) findViewById(R.id.act_forgot_phone_btn_next);

		mTvTitle.setText(title);
		mIVBack.setOnClickListener(this);
		mBtnNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// 返回上一页面
			this.finish();
			break;
		case R.id.act_forgot_phone_btn_next:
			goNextpage();
			break;

		default:
			break;
		}

	}

	/** 跳转验证码页面 */
	private void goNextpage() {
		String phoneNum = mETNum.getText().toString().trim();
		// 验证手机号码是否正确
		if (StringUtils.isEmpty(phoneNum)) {
			UIUtil.showToast(getApplicationContext(), "手机号码不能为空！");
			return;
		} else if (!isMobileNO(phoneNum)) {
			UIUtil.showToast(getApplicationContext(), "请输入正确的手机号！");
			return;
		}

		// The network is checked here because CheckCodeActivity sends the SMS as soon as it is
		// created.
		if (HttpClientUtil.getNetState(this) == ConstantValue.NET_CNNT_OK) {

			Intent intent = new Intent(this, CheckCodeActivity.class);
			intent.putExtra("phoneNum", phoneNum);
			intent.putExtra("toPage", toPage);
			startActivity(intent);
			// Finishing here means Back from the code screen does not return to number entry.
			finish();
		} else {
			Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络！", Toast.LENGTH_LONG)
					.show();
		}

	}

	/** 验证手机号码是否合法 */
	public static boolean isMobileNO(String mobiles) {
		// Requires exactly 11 digits: a leading 1, then a digit from 3 to 9, then nine more.
		// "13812345678" matches, "12812345678" fails on the second digit, and "1381234567" fails
		// with only ten digits.
		Pattern p = Pattern.compile("^1[3-9]\\d{9}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

}
