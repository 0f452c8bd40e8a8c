/*
 * Lists the second-level categories under one first-level category. The caller passes a "data"
 * bundle: "levelid" is sent as firstCategoryId and "name" becomes the title. onCreate checks the
 * network state first and calls getData only when it is OK; otherwise it shows a toast and the
 * list stays empty. getData shows a progress dialog and runs an AsyncTask that requests the
 * ItfcSecondCategory index, parses each element's ID and category_name into levEntities, and sets
 * loaded. onPostExecute then either binds the list through initListview or shows a dialog whose
 * buttons go back.
 */
package com.tordero.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.android.R;
import com.tordero.android.adapter.LevelListAdapter;
import com.tordero.android.base.ui.BaseActivity;
import com.tordero.android.bean.LevEntity;
import com.tordero.android.constant.ConstantValue;
import com.tordero.android.utils.BaseApp;
import com.tordero.android.utils.HttpClientUtil;
import com.tordero.android.utils.HttpConectionUtil;
import com.tordero.android.utils.StreamTool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TwoLevListActivity extends BaseActivity {
	private TextView textView;
	private ListView listView;
	/**
	 * Stays null until a non-empty "data" array is parsed; the adapter reads it from initListview.
	 */
	private ArrayList<LevEntity> levEntities;
	private ProgressDialog dialog;
	private String levelid;
	private ImageView btn_left;
	private String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		Bundle bundle = getIntent().getBundleExtra("data");
		levelid = bundle.getString("levelid");
		name = bundle.getString("name");
		textView = (TextView) findViewById(R.id.txt_title_mid);
		textView.setText(name);
		listView = (ListView) findViewById(R.id.list_level);
		btn_left = (ImageView) findViewById(R.id.btn_left);
		// The back arrow has its own listener here, so no onClick override is needed.
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TwoLevListActivity.super.onBackPressed();
			}
		});
		int state = HttpClientUtil.getNetState(this);
		// Only NET_CNNT_OK starts the request. Any other state shows a toast, and no dialog or
		// list appears.
		if (state == ConstantValue.NET_CNNT_OK) {
			getData();
		} else {
			Toast.makeText(getApplicationContext(), "网络连接错误，请检查网络！",
					Toast.LENGTH_LONG).show();
		}
	}

	private void initListview() {
		listView.setAdapter(new LevelListAdapter(this, levEntities));
	}

	private void getData() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载请稍后........");
		dialog.show();
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		new AsyncTask<Void, Void, ArrayList<LevEntity>>() {
			private boolean loaded;
			@Override
			protected ArrayList<LevEntity> doInBackground(Void... params) {
				try {
					// For example, levelid "3" gives BaseUrl1 +
					// "a=index&m=ItfcSecondCategory&firstCategoryId=3".
					StringBuilder sb = new StringBuilder(BaseApp.BaseUrl1)
							.append("a=index&m=ItfcSecondCategory&firstCategoryId=")
							.append(levelid);
					HttpURLConnection conn = HttpConectionUtil.httpConnect(sb
							.toString());
					// A timeout throws, which is caught below. loaded stays false, and
					// onPostExecute then shows the timeout message.
					conn.setConnectTimeout(30000);
					conn.setReadTimeout(30000);
					conn.connect();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// 流的方式
						InputStream in = conn.getInputStream();
						byte[] data = StreamTool.readInputStream(in);
						// Decodes the bytes with the platform's default charset.
						String json = new String(data);
						JSONObject obj = new JSONObject(json);
						JSONArray array = obj.getJSONArray("data");
						if (array.length() > 0) {
							levEntities = new ArrayList<LevEntity>();
							for (int i = 0; i < array.length(); i++) {

								LevEntity levEntity = new LevEntity();
								JSONObject obj1 = array.getJSONObject(i);
								// Both "ID" and "category_name" are required; a missing key
								// throws, and loaded stays false.
								levEntity.ID = obj1.getString("ID");
								levEntity.category_name = obj1
										.getString("category_name");
								levEntities.add(levEntity);
							}
							loaded = true;
						} else if (conn.getResponseCode() == HttpURLConnection.HTTP_CLIENT_TIMEOUT) {
							builder.setCancelable(false);
							builder.setTitle("提示");
							builder.setMessage("链接超时，请稍后再试 ……");
							builder.setPositiveButton("确定", null);
							AlertDialog alert = builder.create();
							alert.show();
						} else {
							// An empty array counts as loaded, so onPostExecute chooses the
							// empty-category message.
							loaded = true;
							builder.setCancelable(false);
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											TwoLevListActivity.super.onBackPressed();
										}
									});

							builder.setMessage("该类型下暂无题目");

							AlertDialog alert = builder.create();
							alert.show();
						}
					}

				} catch (Exception e) {
				}
				// The catch above swallows every exception, so the progress dialog is dismissed on
				// both success and failure.
				dialog.dismiss();
				// onPostExecute reads the levEntities field, not this returned value.
				return levEntities;
			}

			@Override
			protected void onPostExecute(ArrayList<LevEntity> result) {
				// A failed request, a non-200 status (such as a 408 timeout) and a parse error show
				// the timeout message; an empty array shows the empty-category one. Either button
				// leaves the screen.
				if (loaded && levEntities != null && levEntities.size() > 0) {
					initListview();
				} else {
					builder.setCancelable(false);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									TwoLevListActivity.super.onBackPressed();
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									TwoLevListActivity.super.onBackPressed();
								}
							});

					// For example, loaded true with no items gives the empty-category text; loaded
					// false gives the timeout text.
					builder.setMessage(loaded ? "该类型下暂无题目" : "链接超时，请稍后再试 ……");
					AlertDialog alert = builder.create();
					alert.show();
				}
			}

		}.execute(null, null);
	}
}
