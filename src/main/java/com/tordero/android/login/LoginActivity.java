/*
 * Signs a user in with a mobile number and password, or sends them on to a registration or
 * password-reset screen. A login click is allowed only when the network check passes; login() then
 * validates the input on the UI thread and runs one SOAP call on a background task. The text it
 * returns decides the outcome: error codes become toasts, while a 36-character value is saved as
 * the user id and closes the screen. The number saved under "Mobile" in the "config" preferences
 * on success is read back in onCreate to prefill the phone field.
 */
package com.tordero.android.login;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.android.R;
import com.tordero.android.constant.ConstantValue;
import com.tordero.android.utils.HttpClientUtil;
import com.tordero.android.utils.UIUtil;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

/**
 * 登录界面
 *
 */
public class LoginActivity extends Activity implements View.OnClickListener{
	private EditText mEtPhoneNum;
	private EditText mEtPwd;
	private Button mBtnLogin;
	private CheckBox mCbAutoLogin;
	private TextView mTvRegister;
	private TextView mTvForgetPwd;
	/**
	 * Set just before goToNextPage so the intent carries which link was clicked: 1 for register, 2
	 * for forgotten password.
	 */
	private int goPage;
	/**
	 * Starts as the last saved number; login() replaces it with the trimmed input, which the
	 * background task and goToNextPage then read.
	 */
	private String phoneNum;  //手机号码

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		SharedPreferences sp=getSharedPreferences("config", MODE_PRIVATE);
		// Empty on first run, so the phone field starts blank.
		phoneNum = sp.getString("Mobile", "");
		initView();
	}

	private void initView() {
		findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
		mEtPhoneNum = (EditText) findViewById(R.id.edt_phonenumber);
		mEtPwd = (EditText) findViewById(R.id.edt_password);
		mBtnLogin = (Button) findViewById(R.id.btn_login);
		mCbAutoLogin = (CheckBox) findViewById(R.id.act_login_checkbox);
		mTvRegister = (TextView) findViewById(R.id.tv_register);
		mTvForgetPwd = (TextView) findViewById(R.id.tv_forgetPwd);		
		
		mBtnLogin.setOnClickListener(this);
		mTvRegister.setOnClickListener(this);
		mTvForgetPwd.setOnClickListener(this);
		
		mEtPhoneNum.setText(phoneNum);  //手机号码
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:							//登录
			// Any state other than NET_CNNT_OK shows a long toast and skips validation entirely.
			if(HttpClientUtil.getNetState(this)== ConstantValue.NET_CNNT_OK)	//有网才登录
				login();
			else
				Toast.makeText(getApplicationContext(),"网络连接错误，请检查网络！", Toast.LENGTH_LONG).show();
			break;
		case R.id.tv_register: 						//注册
			register();
			break;
		case R.id.tv_forgetPwd:						//忘记密码
			forgetPwd();
			break;
		}

	}

	// 忘记密码
	private void forgetPwd() {
		goPage = 2;
		goToNextPage(ForgotAndRegisterAct.class);
	}

	// 注册
	private void register() {
		goPage = 1;
		goToNextPage(ForgotAndRegisterAct.class);
	}

	// 登录
	private void login() {
		phoneNum = mEtPhoneNum.getText().toString().trim();
		final String pwd = mEtPwd.getText().toString().trim();
		if (StringUtils.isEmpty(phoneNum)) {
			UIUtil.showToast(getApplicationContext(),"用户名不能为空！");
			return;
		}
		if (StringUtils.isEmpty(pwd)) {
			UIUtil.showToast(getApplicationContext(), "密码不能为空！");
			return;
		}
		// 判断是否为有效的手机号
		final Pattern regex = Pattern.compile("^1[3-9]\\d{9}$");
		final Matcher matcher = regex.matcher(phoneNum);
		boolean flag = matcher.matches();
		if (!flag) {
			UIUtil.showToast(getApplicationContext(), "请输入正确的手机号码！");
			return;
		}
		// 密码校验
		if (pwd.length() < 6 || pwd.length() > 24) {
			UIUtil.showToast(getApplicationContext(),"密码格式错误，请重新输入！");
			return;
		}
		new AsyncTask<Void, Void, String>() {
			@Override
			protected void onPreExecute() {
				UIUtil.showProgressDialog(LoginActivity.this, "数据加载中 ...");
			}

			@Override
			protected String doInBackground(Void... params) {
				HashMap<String, String> paramsList = new HashMap<String, String>();
				paramsList.put("Mobile", phoneNum);
				paramsList.put("password", pwd);
				paramsList.put("BrandIdInt", "1");
				// The map holds the trimmed number and password; the returned string is handed to
				// onPostExecute on the UI thread.
				return HttpClientUtil.soapClient(paramsList, "AppUserlogin", "http://api.example/user/User.asmx");
			}
			@Override
			protected void onPostExecute(String result) {
				UIUtil.cancelProgressDialog();
				// The codes are tested before the length rule, so "1" means no such user and "2"
				// means a wrong password.
				if ("1".equals(result)) {
					UIUtil.showToast(getApplicationContext(), "用户不存在！");
				} else if ("2".equals(result)) {
					UIUtil.showToast(getApplicationContext(), "密码错误！");
				} else if (!StringUtils.isEmpty(result) && result.length()==36) {
					getSharedPreferences("config", MODE_PRIVATE).edit().putString("user_id", result).commit();
					goToNextPage(null);
				} else {
					UIUtil.showToast(getApplicationContext(), "登录失败，请联系客服！");
				}
			}
		}.execute(null, null);
	}

	// 登录成功时关闭本页，否则进入下一页面
	private void goToNextPage(Class<? extends Activity> clz) {
		if (clz == null) { // 登录成功，保存登录状态
			// The null class is the success signal: the screen closes and the login state is
			// written to two preference files.
			finish();
			ConstantValue.IS_LOGIN = true;
			// Records the checkbox state as autoLogin and saves the number that onCreate prefills
			// next time.
			getSharedPreferences("config", MODE_PRIVATE).edit().putBoolean("isLogin", ConstantValue.IS_LOGIN).putString("Mobile", phoneNum).putBoolean("autoLogin", mCbAutoLogin.isChecked()).commit();
			getSharedPreferences("login", MODE_PRIVATE).edit().putBoolean("isLoad", true).putString("mobile", phoneNum).commit();
		} else {	// 注册或忘记密码
			Intent intent = new Intent(LoginActivity.this,clz);
			// goPage is read here, so forgetPwd and register must set it before calling this
			// method.
			intent.putExtra("goPage", goPage); // 准备转到注册界面或修改密码界面
			startActivity(intent);
		}
	}
}
