/*
 * Feedback screen. submit sends the trimmed suggestion, the optional contact text and the mobile
 * number stored in the "config" preferences as a GET request to BaseUrl1, in an AsyncTask that
 * shows a progress dialog meanwhile. If the reply's data object has success equal to 1, a thanks
 * toast appears and the screen closes. Any other reply, or a network or parse error, shows a
 * failure toast and keeps the input.
 */
package com.tordero.android.ui;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.base.ui.BaseActivity;
import com.tordero.android.utils.BaseApp;
import com.tordero.android.utils.HttpClientUtil;
import com.tordero.android.utils.UIUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 给我们发消息(意见反馈)
 */
public class SendMessageActivity extends BaseActivity {
	private EditText edt_suggest, edt_contact;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendmessage);
		((TextView) findViewById(R.id.txt_title_mid)).setText("给我们发消息");
		edt_suggest = (EditText) findViewById(R.id.suggest);
		edt_contact = (EditText) findViewById(R.id.contact);
		findViewById(R.id.btn_left).setOnClickListener(this);
		findViewById(R.id.txt_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			super.onBackPressed();
			break;
		case R.id.txt_submit:
			submit();
			break;
		}
	}

	private void submit() {
		String suggest = edt_suggest.getText().toString().trim();
		// Only the suggestion is required. Empty or whitespace-only input stops here with a toast
		// and sends no request.
		if (suggest.length() == 0) {
			UIUtil.showToast(getApplicationContext(), "请输入您的意见或建议！");
			return;
		}
		// LinkedHashMap keeps insertion order, so a and m come first in the query string.
		final Map<String, String> param = new LinkedHashMap<String, String>();
		param.put("a", "add");
		param.put("m", "ItfcMessage");
		// An empty mobile number is sent when none has been saved.
		param.put("mobile", getSharedPreferences("config", MODE_PRIVATE).getString("Mobile", ""));
		param.put("suggest", suggest);
		param.put("contact", edt_contact.getText().toString().trim());
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				UIUtil.showProgressDialog(SendMessageActivity.this, "提交中 ...");
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					String json = HttpClientUtil.httpClientGet(BaseApp.BaseUrl1, param);
					// optInt returns 0 when success is absent, so a missing flag counts as
					// failure. A missing data object throws, which lands in the catch.
					return new JSONObject(json).getJSONObject("data").optInt("success") == 1;
				} catch (Exception e) {
					return false;
				}
			}

			@Override
			protected void onPostExecute(Boolean ok) {
				UIUtil.cancelProgressDialog();
				if (ok) {
					UIUtil.showToast(getApplicationContext(), "提交成功，感谢您的宝贵意见！");
					finish();
				} else {
					UIUtil.showToast(getApplicationContext(), "提交失败，请稍后再试！");
				}
			}
		}.execute();
	}
}
