/*
 * Displays a user's wrong-question book for one category level and lets the user clear it on the
 * server. onCreate reads levelid from the launching intent's "data" bundle and calls getData.
 * getData fetches chapters, sub-chapters and exams in a background task, then fills the expandable
 * list, shows an empty-book dialog, or reports a network error. The title's right button asks for
 * confirmation before delData sends the delete request and hides the list on success. Both
 * requests share the progress dialog field and the mobile number stored in the "config"
 * preferences.
 */
package com.tordero.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.android.R;
import com.tordero.android.adapter.WrongExpandListAdapter;
import com.tordero.android.base.ui.BaseActivity;
import com.tordero.android.bean.WrongBookBean;
import com.tordero.android.bean.WrongExamBean;
import com.tordero.android.bean.WrongTestEntity;
import com.tordero.android.bean.ZhangEntity;
import com.tordero.android.utils.BaseApp;
import com.tordero.android.utils.HttpConectionUtil;
import com.tordero.android.utils.StreamTool;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class WrongActivity extends BaseActivity {

	private ExpandableListView pracList;
	private TextView txt_title;
	private ImageView btn_left;
	private ImageView btn_right;
	/**
	 * Built by getData from the two lists below and handed to the list adapter; the group click
	 * rule reads its test beans.
	 */
	private WrongBookBean wrongBook;
	private String levelid;
	/**
	 * Filled on the background thread while parsing; onPostExecute reads them afterwards to choose
	 * between the list and the empty-book dialog.
	 */
	private ArrayList<WrongTestEntity> wrongTestEntities;
	private ArrayList<WrongExamBean> wrongExamBeans;
	/**
	 * Shared by getData and delData; each call replaces it with a new dialog.
	 */
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wrong);
		pracList = (ExpandableListView) findViewById(R.id.explist_prac_wro);
		txt_title = (TextView) findViewById(R.id.txt_title_mid);
		txt_title.setText("错题本");
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		btn_right = (ImageView) findViewById(R.id.img_title_right);
		btn_right.setImageResource(R.drawable.recicle);
		btn_right.setOnClickListener(this);
		// getBundleExtra returns null when the launching intent has no "data" bundle, so the
		// activity needs that extra in order to start.
		levelid = getIntent().getBundleExtra("data").getString("levelid");
		getData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			WrongActivity.super.onBackPressed();
			break;
		// Clearing removes every saved wrong question for this level, so it only runs after the
		// user confirms in this dialog.
		case R.id.img_title_right:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定要删除数据吗！").setNegativeButton("取消", null)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							delData();
						}
					}).show();
		default:
			break;
		}

	}

	private void initListview() {
		pracList.setAdapter(new WrongExpandListAdapter(WrongActivity.this, wrongBook));
		pracList.setGroupIndicator(null);
		pracList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
				// Returning true consumes the click so the group does not expand; that happens for
				// positions more than two past the chapter count, e.g. with 3 chapters only
				// positions 6 and up are blocked.
				return groupPosition > wrongBook.getTestBeans().size() + 2;
			}
		});
	}

	/**
	 * Set from the delete response's data.success; it keeps its last value when a request fails,
	 * and onPostExecute tests this field rather than the task result.
	 */
	private int isSucess;

	private void delData() {
		levelid = getIntent().getBundleExtra("data").getString("levelid");
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载请稍后........");
		dialog.show();
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				try {
					SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
					// An empty string is sent when no mobile number was saved.
					String Mobile = sharedPreferences.getString("Mobile", "");
					// The URL is BaseUrl1 followed by the action, the level id and the mobile
					// number as query parameters; only the action differs from the load request in
					// getData.
					StringBuilder buffer = new StringBuilder();
					buffer.append(BaseApp.BaseUrl1);// 路径
					buffer.append("a=deleteAll&m=ItfcUserTitle&");// 请求参数
					buffer.append("thirdCategoryId=");
					buffer.append(levelid);
					buffer.append("&mobile=");
					buffer.append(Mobile);
					HttpURLConnection conn = HttpConectionUtil.httpConnect(buffer.toString());
					conn.connect();
					// A non-200 response or any exception leaves isSucess unchanged.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						byte[] data = StreamTool.readInputStream(conn.getInputStream());
						String json = new String(data);
						Log.i("JsonLog", json + "");
						JSONObject jsonobj = new JSONObject(json);
						JSONObject dataObj = jsonobj.getJSONObject("data");
						isSucess = dataObj.getInt("success");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return isSucess;
			}

			@Override
			protected void onPostExecute(Integer result) {
				// A value of 1 means the server cleared the book; the list is hidden and the clear
				// button disabled so nothing stale stays clickable.
				if (isSucess == 1) {
					pracList.setVisibility(View.INVISIBLE);
					btn_right.setEnabled(false);
					dialog.cancel();
					Toast.makeText(WrongActivity.this, "清空成功!", Toast.LENGTH_SHORT).show();
				} else {
					dialog.cancel();
					Toast.makeText(WrongActivity.this, "清空失败请稍后再试!", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute(null, null);
	}

	private void getData() {
		// Fresh containers on each call, so a reload does not append to earlier results.
		wrongBook = new WrongBookBean();
		wrongTestEntities = new ArrayList<WrongTestEntity>();
		wrongExamBeans = new ArrayList<WrongExamBean>();
		levelid = getIntent().getBundleExtra("data").getString("levelid");
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载请稍后........");
		dialog.show();
		new AsyncTask<Void, Void, WrongBookBean>() {
			// Becomes true only after the whole response is parsed, so a non-200 status or any
			// network or parse exception leads to the network-error toast.
			private boolean loaded;

			@Override
			protected WrongBookBean doInBackground(Void... params) {
				try {
					SharedPreferences sharedPreferences = getSharedPreferences("config", Context.MODE_PRIVATE);
					String Mobile = sharedPreferences.getString("Mobile", "");
					StringBuilder buffer = new StringBuilder();
					buffer.append(BaseApp.BaseUrl1);// 路径
					buffer.append("a=index&m=ItfcUserTitle&");// 请求参数
					buffer.append("thirdCategoryId=");
					buffer.append(levelid);
					buffer.append("&mobile=");
					buffer.append(Mobile);
					HttpURLConnection conn = HttpConectionUtil.httpConnect(buffer.toString());
					conn.connect();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						byte[] data = StreamTool.readInputStream(conn.getInputStream());
						String json = new String(data);
						Log.i("JsonLog", json + "");
						JSONObject jsonobj = new JSONObject(json);
						JSONObject dataObj = jsonobj.getJSONObject("data");
						// Expected shape: data.chapter is an array of chapters, each with id,
						// error_sum, category_name and a sub_chapter array whose items use an
						// upper-case ID key plus fourth_category_id.
						JSONArray arrChap = dataObj.getJSONArray("chapter");
						for (int i = 0; i < arrChap.length(); i++) {
							Log.i("JsonLog", i + "");
							WrongTestEntity wroentity = new WrongTestEntity();
							JSONObject item = arrChap.getJSONObject(i);
							wroentity.id = item.getString("id");
							wroentity.error_sum = item.getInt("error_sum");
							wroentity.category_name = item.getString("category_name");
							JSONArray jsArrZhang = item.getJSONArray("sub_chapter");
							ArrayList<ZhangEntity> arrZhang = new ArrayList<ZhangEntity>();
							for (int j = 0; j < jsArrZhang.length(); j++) {
								ZhangEntity zhangEntity = new ZhangEntity();
								JSONObject zhangItem = jsArrZhang.getJSONObject(j);
								zhangEntity.id = zhangItem.getString("ID");
								zhangEntity.category_name = zhangItem.getString("category_name");
								zhangEntity.fourth_category_id = zhangItem.getString("fourth_category_id");
								zhangEntity.error_sum = zhangItem.getInt("error_sum");
								arrZhang.add(zhangEntity);
							}
							wroentity.zhang = arrZhang;
							wrongTestEntities.add(wroentity);
						}
						// Unlike chapter, the exam array is optional: optJSONArray yields null
						// when it is absent, and the exam list then stays empty.
						JSONArray arrExam = dataObj.optJSONArray("exam");
						if (arrExam != null) {
							for (int i = 0; i < arrExam.length(); i++) {
								WrongExamBean examBean = new WrongExamBean();
								JSONObject item = arrExam.getJSONObject(i);
								examBean.id = item.getString("ID");
								examBean.category_name = item.getString("category_name");
								examBean.error_sum = item.getInt("error_sum");
								wrongExamBeans.add(examBean);
							}
						}
						loaded = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
				// The book is assembled even on failure, holding whatever the lists received
				// before parsing stopped.
				wrongBook.setTestBeans(wrongTestEntities);
				wrongBook.setExamBeans(wrongExamBeans);
				return wrongBook;
			}

			@Override
			protected void onPostExecute(WrongBookBean result) {
				// Three outcomes: the load failed, there is at least one chapter or exam to show,
				// or the book is empty.
				if (!loaded) {
					Toast.makeText(WrongActivity.this, "网络连接错误，请检查网络！", Toast.LENGTH_SHORT).show();
				} else if ((wrongTestEntities != null && wrongTestEntities.size() > 0)
						|| (wrongExamBeans.size() > 0 && wrongExamBeans != null)) {
					initListview();
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(WrongActivity.this);
					// The dialog cannot be cancelled, so the user must press the button, which
					// leaves the activity because there is nothing to display.
					builder.setCancelable(false);
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							WrongActivity.super.onBackPressed();
						}
					});
					builder.setMessage("暂时还没有错题,快去做题吧!");
					AlertDialog alert = builder.create();
					alert.show();
				}
			}

		}.execute(null, null);
	}
}
