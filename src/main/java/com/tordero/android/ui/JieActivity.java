/*
 * Shows the subcategories under one category, together with the user's right rate, answer count
 * and practice days for it, and opens AnswerActivity for a tapped row. onCreate reads the phone
 * number from the "config" preferences and starts getData. getData reads "levelid" and "name" from
 * the intent's "data" bundle and fetches everything on a background task into fields.
 * onPostExecute then either fills the views through initListview or shows a dialog that cannot be
 * cancelled and leads back.
 */
package com.tordero.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.adapter.JieAdapter;
import com.tordero.android.answer.AnswerActivity;
import com.tordero.android.base.ui.BaseActivity;
import com.tordero.android.bean.LevEntity;
import com.tordero.android.utils.BaseApp;
import com.tordero.android.utils.HttpConectionUtil;
import com.tordero.android.utils.StreamTool;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class JieActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private TextView textView;
	private ProgressDialog dialog;
	private String levelid;
	private String name;
	private TextView txt_do_total;
	private TextView txt_do_day;
	private TextView txt_right_rate;
	private String right_rate;
	private String do_total;
	private String mobile;
	private String do_day;
	/**
	 * Called only from onPostExecute after a load that produced at least one entry. It relies on
	 * the three statistics views that onCreate looks up.
	 */
	private void initListview() {
		txt_right_rate.setText(right_rate + "%");
		txt_do_total.setText("答题量:" + do_total);
		txt_do_day.setText("练习天数" + do_day);
		listView.setAdapter(new JieAdapter(this, levEntities));
		listView.setOnItemClickListener(this);
	}

	private ImageView btn_left;

	private ArrayList<LevEntity> levEntities;

	private ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jie);
		SharedPreferences sp = getSharedPreferences("config",
				Context.MODE_PRIVATE);
		// Empty when no number was saved; it is sent as is.
		mobile = sp.getString("Mobile", "");
		listView = (ListView) findViewById(R.id.jie_list);
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JieActivity.super.onBackPressed();
			}
		});
		// Runs before the statistics views are looked up. This works because onPostExecute is
		// posted to the main thread and cannot run until onCreate has returned.
		getData();

		txt_right_rate = (TextView) findViewById(R.id.right_rate);
		txt_do_total = (TextView) findViewById(R.id.do_total);
		txt_do_day = (TextView) findViewById(R.id.do_day);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Intent intent = new Intent();
		Bundle b = new Bundle();
		// Passes the tapped row's ID as "levelid" and its name as "name", under the same "data"
		// bundle keys this activity reads.
		b.putString("levelid", levEntities.get(position).ID);
		b.putString("name", levEntities.get(position).category_name);
		intent.putExtra("data", b);
		intent.setClass(JieActivity.this, AnswerActivity.class);
		startActivity(intent);

	}

	private void getData() {
		Intent intent = getIntent();
		Bundle b = intent.getBundleExtra("data");
		levelid = b.getString("levelid");
		name = b.getString("name");
		textView = (TextView) findViewById(R.id.txt_title_mid);
		textView.setText(name);
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载请稍后........");
		dialog.show();
		// Created on the main thread; both the background work and onPostExecute configure and
		// show this one builder.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		new AsyncTask<Void, Void, ArrayList<LevEntity>>() {
			private boolean loaded;

			@Override
			protected ArrayList<LevEntity> doInBackground(Void... params) {
				StringBuilder buffer;
				try {
					buffer = new StringBuilder();
					// Example request: BaseUrl1 +
					// "a=index&m=ItfcFifthCategory&fourthCategoryId=<levelid>&mobile=<mobile>".
					buffer.append(BaseApp.BaseUrl1)
							.append("a=index&m=ItfcFifthCategory&fourthCategoryId="
									+ levelid).append("&mobile=" + mobile);
					HttpURLConnection conn = HttpConectionUtil
							.httpConnect(buffer.toString());
					conn.connect();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						byte[] data = StreamTool.readInputStream(conn
								.getInputStream());
						String json = new String(data);
						JSONObject jsRoot = new JSONObject(json);
						JSONObject jsData = jsRoot.getJSONObject("data");
						// All three statistics are required and stored as strings. They are shown
						// unchanged, with "%" appended to the rate.
						right_rate = jsData.getString("right_rate");
						do_total = jsData.getString("do_total");
						do_day = jsData.getString("do_day");
						// "categorys" is required. A missing key throws, the catch swallows the
						// exception, and loaded stays false.
						JSONArray jsonArray = jsData.getJSONArray("categorys");
						// levEntities is created only for a non-empty array. loaded tells no
						// categories from a failed load.
						if (jsonArray.length() > 0) {
							levEntities = new ArrayList<LevEntity>();
							for (int i = 0; i < jsonArray.length(); i++) {
								LevEntity entity = new LevEntity();
								JSONObject jsObj = jsonArray.getJSONObject(i);
								entity.ID = jsObj.getString("ID");
								entity.category_name = jsObj
										.getString("category_name");
								levEntities.add(entity);
							}
							loaded = true;
						} else {
							loaded = true;
							builder.setCancelable(false);
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											JieActivity.super.onBackPressed();

										}
									});
							builder.setMessage("该类型下暂无题目");
							AlertDialog alert = builder.create();
							alert.show();

						}
					}
				} catch (Exception e) {

				}

				dialog.dismiss();
				// Returns the field, which is null when no entries were parsed; onPostExecute
				// checks the field itself.
				return levEntities;
			}

			@Override
			protected void onPostExecute(ArrayList<LevEntity> result) {

				// Empty and failed loads get a dialog that cannot be cancelled, whose two buttons
				// both go back; a failed load says so.
				if (loaded && levEntities != null && levEntities.size() > 0) {
					initListview();
				} else {
					builder.setCancelable(false);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int id) {
									JieActivity.super.onBackPressed();

								}
							})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog, int id) {
											JieActivity.super.onBackPressed();
										}
									});
					builder.setMessage(loaded ? "该类型下暂无题目" : "网络连接错误，请检查网络！");
					AlertDialog alert = builder.create();
					alert.show();
				}

			}

		}.execute(null, null);

	}
}
