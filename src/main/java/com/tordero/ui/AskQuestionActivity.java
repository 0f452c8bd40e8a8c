/*
 * Submits a question. The submit handler checks the trimmed text and sends the user to
 * LoginActivity while the "login" preferences lack isLoad. Otherwise it runs AskTask with the
 * stored mobile and the text. AskTask posts both as UTF-8 multipart fields to askUrl on a
 * background thread. It reports success only when the JSON reply's error field is "0", and the
 * result becomes a toast; success also closes the screen.
 */
package com.tordero.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.android.R;
import com.tordero.android.login.LoginActivity;
import com.tordero.android.utils.HttpConectionUtil;
import com.tordero.application.BaseApp;

import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

/**
 * 锐吧提问: 把问题内容和登录的手机号提交到 ask 接口，未登录时先去登录
 */
public class AskQuestionActivity extends Activity implements View.OnClickListener {
	EditText ask_content;
	/**
	 * Built when the activity is constructed from BaseApp.APP_TEST1, so that value must be set
	 * before the activity is created.
	 */
	String askUrl = BaseApp.APP_TEST1 + "m=Interface&a=ask";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ask_question);
		((TextView) findViewById(R.id.center_title)).setText("提问");
		ask_content = (EditText) findViewById(R.id.ask_content);
		findViewById(R.id.left_btn).setOnClickListener(this);
		findViewById(R.id.txt_submit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_btn:
			finish();
			break;
		case R.id.txt_submit:
			String content = ask_content.getText().toString().trim();
			if ("".equals(content)) {
				Toast.makeText(this, "请输入问题内容", Toast.LENGTH_SHORT).show();
			} else if (!getSharedPreferences("login", MODE_PRIVATE).getBoolean("isLoad", false)) {
				startActivity(new Intent(this, LoginActivity.class));
			} else {
				// A missing mobile falls back to an empty string.
				String mobile = getSharedPreferences("login", MODE_PRIVATE).getString("mobile", "");
				new AskTask().execute(mobile, content);
			}
			break;
		}
	}

	/**
	 * params[0] is the mobile and params[1] is the question, in the order that execute passes
	 * them.
	 */
	class AskTask extends AsyncTask<String, Void, Boolean> {
		@Override
		protected Boolean doInBackground(String... params) {
			HttpClient httpClient = new DefaultHttpClient();
			try {
				HttpPost httpPost = new HttpPost(askUrl);
				MultipartEntity reqEntity = new MultipartEntity();
				reqEntity.addPart("mobile", new StringBody(params[0], Charset.forName("UTF-8")));
				reqEntity.addPart("a_content", new StringBody(params[1], Charset.forName("UTF-8")));
				httpPost.setEntity(reqEntity);
				HttpResponse response = httpClient.execute(httpPost);
				String content = HttpConectionUtil.inputStream2String(response.getEntity().getContent());
				// A reply with non-JSON text or no error field throws here and counts as a
				// failure.
				return "0".equals(new JSONObject(content).getString("error"));
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			} finally {
				// Runs after both success and failure, so the client's connections are always
				// released.
				httpClient.getConnectionManager().shutdown();
			}
		}

		@Override
		protected void onPostExecute(Boolean ok) {
			// Runs on the main thread, so showing toasts and calling finish are allowed here.
			if (ok) {
				Toast.makeText(getApplicationContext(), "提问成功", Toast.LENGTH_SHORT).show();
				finish();
			} else {
				Toast.makeText(getApplicationContext(), "提问失败,请稍后再试", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
