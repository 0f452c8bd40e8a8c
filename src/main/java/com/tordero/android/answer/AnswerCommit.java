/*
 * Shows a practice report in a WebView and lets the user open wrong-question or full-analysis
 * review from it. onCreate sets up the views, then initData picks request parameters from the
 * "from" intent extra. An AsyncTask then either builds the report URL itself (from 112 or 113) or
 * asks the server for it, and loads it into the WebView. The progress dialog opened before the
 * task is closed by MyWebViewClient when the page finishes, or by onPostExecute when no URL was
 * obtained. The userCategoryId and title gathered here are passed on to AnswerActivity by the
 * review buttons.
 */
package com.tordero.android.answer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.share.ShareListPopup;
import com.tordero.android.utils.HttpClientUtil;
import com.tordero.android.utils.StreamUtils;
import com.tordero.android.utils.UIUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class AnswerCommit extends Activity implements View.OnClickListener{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_answer_commit);
		initView();
		initData();
	}

	/**
	 * Set by initData, either from the intent (from 112/113) or from the server reply, and read by
	 * goAnswer; it stays 0 until then.
	 */
	private WebView mWebView;
	private String url;
	private int userCategoryId;

	private void initView() {
		ImageView mBtnTitleBack = (ImageView) findViewById(R.id.btn_back); //返回按钮
		TextView mTvTitleDesc = (TextView) findViewById(R.id.txt_title_desc);
		mWebView = (WebView) findViewById(R.id.act_ans_commit_wv);
		TextView mTvWrong = (TextView) findViewById(R.id.act_commit_wrong_btn);
		TextView mTvAll = (TextView) findViewById(R.id.act_commit_all_btn);
		ImageView mIvShare = (ImageView) findViewById(R.id.title_image_share);
		mIvShare.setVisibility(View.VISIBLE);

		mBtnTitleBack.setOnClickListener(this);
		mTvTitleDesc.setText("练习报告");
		mWebView.setWebViewClient(new MyWebViewClient());
		mTvWrong.setOnClickListener(this);
		mTvAll.setOnClickListener(this);
		mIvShare.setOnClickListener(this);
	}

	private Map<String, String> param;
	private String levelid, titleIds, title;

	private void initData() {
		Intent intent = getIntent();
		// A missing extra gives -1, which is handled as chapter practice.
		int from = intent.getIntExtra("from", -1);
		final SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);

		final String curPhone = sp.getString("Mobile","");
		int finish = intent.getIntExtra("finish", -1);
			param = new HashMap<String, String>();
		// Every source except 112 and 113 sends the result string built from
		// AnswerActivity.answerlists; those two clear param below and ask only by userCategoryId.
		if (from != 112 && from != 113) {
			String result = StreamUtils.getResult(AnswerActivity.answerlists);
			param.put("m", "ItfcUserCategory");
			param.put("result", result);
			levelid = intent.getStringExtra("levelid");
			titleIds = intent.getStringExtra("titleIds");
			title = intent.getStringExtra("title");
		}
		switch (from) {
			case -1: // 各章节练习进入答案查看
				param.put("a", "indexChapter");
				param.put("fifthCategoryId", levelid);
				param.put("titleIds", titleIds);
				param.put("mobile", curPhone);
				break;
			case -2: // 历年真题进入答案查看
			case -4: // 考前押题进入答案查看
				param.put("a", "indexExam");
				param.put("fourthCategoryId", levelid);
				param.put("titleIds", titleIds);
				param.put("finish", finish + "");
				param.put("mobile", curPhone);
				break;
			case -3: // 模拟演练进入答案查看
				param.put("a", "indexExam2");
				param.put("userCategoryId", levelid);
				param.put("finish", finish + "");
				break;

			case 112: // 用户查看各章节答案
				title = intent.getStringExtra("title");
				param.clear();
				param.put("m", "ItfcUserCategory");
				param.put("a", "showUCResult2");
				// A missing or non-numeric id makes parseInt throw, which ends the activity's
				// creation.
				userCategoryId = Integer.parseInt(intent.getBundleExtra("data").getString("userCategoryId"));
				param.put("userCategoryId", userCategoryId + "");

				break;
			case 113: // 用户点击查看答案
				title = intent.getStringExtra("title");
				param.clear();
				param.put("m", "ItfcUserCategory");
				param.put("a", "showUCResult");
				userCategoryId = Integer.parseInt(intent.getBundleExtra("data").getString("userCategoryId"));

				param.put("userCategoryId", userCategoryId + "");
				break;
		}
		new AsyncTask<Void, Void, String>(){

			@Override
			protected void onPreExecute() {
				UIUtil.showProgressDialog(AnswerCommit.this, "数据加载中 ...");
			}

			protected String doInBackground(Void... params) {
				// Runs off the main thread; for 112/113 no request is made because the result page
				// address is built from param alone.
				if (from == 112 || from == 113) {
					// 直接拼接结果页地址
					StringBuilder sb = new StringBuilder();
					for(Map.Entry<String, String> entry : param.entrySet())
						sb.append(entry.getKey() + "=" + entry.getValue() + "&");
					// Drops the trailing '&'; param holds three entries here, so the builder is
					// never empty. E.g. m=ItfcUserCategory, a=showUCResult, userCategoryId=5 joins
					// to m=ItfcUserCategory&a=showUCResult&userCategoryId=5, in HashMap iteration
					// order.
					sb.deleteCharAt(sb.length() - 1);
					url = "http://tkapp.example/index.php" + "?" + sb.toString();
					url = url.replaceAll(" ", "%20");
				} else {
					try {
						JSONObject jo = new JSONObject(HttpClientUtil.httpClientGet("http://tkapp.example/index.php", param));
						JSONObject obj = (JSONObject)jo.get("data");
						url = obj.getString("url");
						// Replaces any id taken from the intent, so goAnswer uses the server's
						// value.
						userCategoryId = obj.getInt("userCategoryId");
					} catch (JSONException e) {
						// A malformed reply leaves url empty, which onPostExecute reports as a
						// failure.
						url = "";
						e.printStackTrace();
					}
				}
				return url;
			}

			protected void onPostExecute(String url){
				// No page load starts on this branch, so onPageFinished never runs and the dialog
				// must be closed here.
				if (StringUtils.isEmpty(url)) {
					UIUtil.cancelProgressDialog();
					UIUtil.showToast(getApplicationContext(), "获取解析数据失败 ...");
				} else {
					mWebView.loadUrl(url);
				}
			}
		}.execute(null, null);

	}

	private class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			// Closes the dialog opened in onPreExecute once the report page has loaded.
			UIUtil.cancelProgressDialog();
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.act_commit_wrong_btn: 			// 查看错题
				goAnswer(110);
				break;
			case R.id.act_commit_all_btn: 				// 全部解析
				goAnswer(111);
				break;
			case R.id.btn_back: 						// 顶部返回
				onBackPressed();
				break;
			case R.id.title_image_share:				// 顶部分享
				showShareWindow();
				break;
		}
	}

	private void showShareWindow() {
		ShareListPopup shareBoard = new ShareListPopup(this);

		shareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	/**
	 * Receives 110 from the wrong-question button and 111 from the full-analysis button;
	 * userCategoryId is still 0 if the load has not set it.
	 */
	private void goAnswer(int from) {
		Intent intent = new Intent(getApplicationContext(), AnswerActivity.class);
		intent.putExtra("userCategoryId", userCategoryId);
		intent.putExtra("from", from);
		intent.putExtra("title", title);
		startActivity(intent);
	}
}
