/*
 * Feedback form with four rating bars and a text box; it is posted to the server together with the
 * saved login mobile. A submit tap shows a progress dialog, copies the ratings and text into
 * fields on the main thread, and starts a worker thread. The worker sends them as a multipart POST
 * and reads the error value from the JSON reply. It closes the dialog on every outcome and passes
 * its toasts to the main thread through toast; on success it also opens EducationActivity.
 */
package com.tordero.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.android.utils.HttpConectionUtil;
import com.tordero.android.EducationActivity;
import com.tordero.android.R;
import com.tordero.application.BaseApp;

import java.nio.charset.Charset;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public class CommentActivity extends Activity implements View.OnClickListener {

	EditText comment_text;

	float rating1;

	float rating2;

	float rating3;

	float rating4;

	/**
	 * Built when the activity object is created, from the value BaseApp.APP_SERVICE holds at that
	 * moment.
	 */
	String commentUrl = BaseApp.APP_SERVICE + "m=Interface&a=pliPingJia";

	TextView text;

	private ProgressDialog dialog;

	String commentContent;

	String phone;

	RatingBar rtB1;

	RatingBar rtB2;

	RatingBar rtB3;

	RatingBar rtB4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comment);

		SharedPreferences sp = getSharedPreferences("login", MODE_PRIVATE);
		// Null when no mobile has been saved under "login".
		phone = sp.getString("mobile", null);
		initView();
	}

	private void initView() {
		TextView text = (TextView) findViewById(R.id.left_btn);
		text.setOnClickListener(this);
		rtB1 = (RatingBar) findViewById(R.id.ratingBar1);
		rtB2 = (RatingBar) findViewById(R.id.ratingBar2);
		rtB3 = (RatingBar) findViewById(R.id.ratingBar3);
		rtB4 = (RatingBar) findViewById(R.id.ratingBar4);
		comment_text = (EditText) findViewById(R.id.comment_text);
		TextView text2 = (TextView) findViewById(R.id.commit_immediatelytest);

		// Each listener sets its bar to the value it just reported; the values sent are read from
		// the bars at submit time, not from these callbacks.
		rtB1.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				rtB1.setRating(rating);
			}
		});
		rtB2.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				rtB2.setRating(rating);
			}
		});
		rtB3.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				rtB3.setRating(rating);
			}
		});
		rtB4.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			public void onRatingChanged(RatingBar ratingBar, float rating,
					boolean fromUser) {
				rtB4.setRating(rating);
			}
		});
		text2.setOnClickListener(this);
	}

	public void onClick(View v) {
		Intent inte = null;
		switch (v.getId()) {
		case R.id.left_btn:
			inte = new Intent();
			// Back starts EducationActivity as a new screen instead of finishing this one.
			inte.setClass(this, EducationActivity.class);
			startActivity(inte);
			break;
		case R.id.commit_immediatelytest:
			// A new dialog is made for each submit and kept in a field so the worker thread can
			// dismiss it.
			dialog = new ProgressDialog(this);
			dialog.setMessage("正在提交评论中........");
			dialog.show();
			// Copied before the worker starts; Thread.start makes these writes visible to it, and
			// later changes to the bars do not alter a request that is already being sent.
			rating1 = rtB1.getRating();
			rating2 = rtB2.getRating();
			rating3 = rtB3.getRating();
			rating4 = rtB4.getRating();
			commentContent = comment_text.getText().toString();
			// Whitespace-only text counts as empty: "   " trims to "", gets the prompt toast, and
			// no request is sent.
			if ("".equals(commentContent.trim())) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "请输入使用心得", Toast.LENGTH_LONG).show();
			} else {
				// Each accepted tap starts its own thread; the dialog stays up until that thread
				// dismisses it.
				Thread thread = new Thread(new CommentHandler());
				thread.start();
			}
			break;
		}
	}

	class CommentHandler implements Runnable {

		@Override
		public void run() {
			// One client per submit; its connection manager is shut down on the normal path and in
			// the outer catch.
			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(commentUrl);
			try {
				StringBody stringContent = new StringBody(commentContent, Charset
						.forName("UTF-8"));
				// Ratings are sent as Java float text, so 3.5 is sent as "3.5" and 4 as "4.0".
				StringBody ratingBody1 = new StringBody("" + rating1, Charset
						.forName("UTF-8"));
				StringBody ratingBody2 = new StringBody("" + rating2, Charset
						.forName("UTF-8"));
				StringBody ratingBody3 = new StringBody("" + rating3, Charset
						.forName("UTF-8"));
				StringBody ratingBody4 = new StringBody("" + rating4, Charset
						.forName("UTF-8"));
				StringBody phone1 = new StringBody(phone, Charset
						.forName("UTF-8"));
				StringBody examId = new StringBody("1", Charset
						.forName("UTF-8"));
				// Part names map bar 1 to xitong, bar 2 to timu, bar 3 to time_chengshou and bar 4
				// to baogao; pli_id is always "1".
				MultipartEntity reqEntity = new MultipartEntity();
				reqEntity.addPart("xinde", stringContent);
				reqEntity.addPart("xitong", ratingBody1);
				reqEntity.addPart("timu", ratingBody2);
				reqEntity.addPart("time_chengshou", ratingBody3);
				reqEntity.addPart("pli_id", examId);
				reqEntity.addPart("baogao", ratingBody4);
				reqEntity.addPart("mobile", phone1);
				httpPost.setEntity(reqEntity);
				HttpResponse response;
				response = httpClient.execute(httpPost);
				System.out.println("executing: " + httpPost.getRequestLine());
				HttpEntity resEntity = response.getEntity();
				System.out.println(response.getStatusLine());
				String content = HttpConectionUtil.inputStream2String(resEntity
						.getContent());
				if (resEntity != null) {
					System.out.println("Response content: " + content);
				}
				JSONObject jsonobj;
				try {
					jsonobj = new JSONObject(content);
					String error = jsonobj.getString("error");
					// Success only when error is "0"; other values, and a reply that is not JSON or
					// lacks the key, show the failure toast.
					if ("0".equals(error)) {
						Intent inte;
						inte = new Intent();
						inte.setClass(CommentActivity.this,
								EducationActivity.class);
						startActivity(inte);
						dialog.dismiss();
						// The toast is shown on the main thread, so this worker ends.
						toast("评论成功");
					} else {
						dialog.dismiss();
						toast("评论失败");
					}

				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					toast("评论失败");
				}

				httpClient.getConnectionManager().shutdown();
			} catch (Exception e) {
				e.printStackTrace();
				dialog.dismiss();
				toast("评论失败");
				httpClient.getConnectionManager().shutdown();
			}
		}
	}

	// 工作线程的提示交给主线程显示
	private void toast(final String text) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The application context lets the toast show even after the app has moved on to
				// EducationActivity.
				Toast.makeText(getApplicationContext(), text, Toast.LENGTH_LONG).show();
			}
		});
	}

}
