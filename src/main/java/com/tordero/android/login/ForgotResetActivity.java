/*
 * Lets the user set a new password for the mobile number passed in the "mobile" extra. The OK
 * button checks that both fields are filled and equal. It then stores the password in newPwd and
 * starts resetPwd. A background task sends a SOAP "AppBackPwd" call with the mobile number, a
 * fixed BrandInt and the new password. Only a result of exactly "true" counts as success, which
 * then closes the screen.
 */
package com.tordero.android.login;

import android.app.Activity;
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

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * 密码重置页面
 * 
 * 
 */
public class ForgotResetActivity extends Activity implements View.OnClickListener {

	private ImageView mIVBack;
	private TextView mTvTitle;
	private EditText mEdtNewPwd, mEdtAginPwd;
	private Button mBtnOk;
	private String mobile;// 手机号码
	/**
	 * Written in onClick just before resetPwd starts, and read by the background task.
	 */
	private String newPwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot_reset);

		mobile = getIntent().getStringExtra("mobile");
		
		initView();
	}

	private void initView() {
		mIVBack = (ImageView) findViewById(R.id.btn_back);
		mTvTitle = (TextView) findViewById(R.id.txt_title_desc);
		mEdtNewPwd = (EditText) findViewById(R.id.act_reset_newPwd);
		mEdtAginPwd = (EditText) findViewById(R.id.act_reset_agin_pwd);
		mBtnOk = (Button) findViewById(R.id.act_reset_btnOK);

		mIVBack.setOnClickListener(this);
		mTvTitle.setText("忘记密码");
		mBtnOk.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			// 返回上一页面
			finish();
			break;
		case R.id.act_reset_btnOK:
			// 验证两次输入密码是否一致，并提交信息
			newPwd = mEdtNewPwd.getText().toString().trim();
			String aginPwd = mEdtAginPwd.getText().toString().trim();

			// Both values are trimmed before these checks, so spaces-only input counts as empty.
			// Leading or trailing spaces also do not affect whether the two entries match.
			if (StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(aginPwd)) {
				UIUtil.showToast(getApplicationContext(), "请输入密码！");
				return;
			} else if (!newPwd.equals(aginPwd)) {
				UIUtil.showToast(getApplicationContext(), "两次输入密码不一致！");
				return;
			}

			resetPwd();

			break;

		default:
			break;
		}

	}

	private void resetPwd() {

		// Without a connection no request is made and only a toast is shown.
		if (HttpClientUtil.getNetState(this) == ConstantValue.NET_CNNT_OK) {

			new AsyncTask<Void, Void, String>() {

				@Override
				protected void onPreExecute() {
					UIUtil.showProgressDialog(ForgotResetActivity.this,
							"密码修改中 ...");

				}

				@Override
				protected String doInBackground(Void... params) {
					Map<String, String> parMap = new HashMap<String, String>();
					parMap.put("Mobile", mobile);
					parMap.put("BrandInt", "1");
					parMap.put("Password", newPwd);

					String result = HttpClientUtil.soapClient(parMap,
							"AppBackPwd",
							"http://mobileservice.example/user/User.asmx");

					return result;
				}

				@Override
				protected void onPostExecute(String result) {
					UIUtil.cancelProgressDialog();

					// The comparison is done on the constant, so a null result is handled as
					// failure. Any other text, including "True", also shows "修改失败！".
					if ("true".equals(result)) {
						UIUtil.showToast(getApplicationContext(), "修改成功！");
						goToLogin();
					} else {
						UIUtil.showToast(getApplicationContext(), "修改失败！");
					}

				}

			}.execute(null, null);
		} else {
			Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络！", Toast.LENGTH_LONG)
					.show();
		}
	}

	/**
	 * The earlier screens in this flow already called finish() when they moved forward. Finishing
	 * this one therefore leaves whatever screen started the flow.
	 */
	private void goToLogin() {
		// 返回登陆页面
		new ForgotAndRegisterAct().finish();
		new CheckCodeActivity().finish();
		finish();
	}

}
