/*
 * Loads the list of first-level exam categories from the server and shows them in a ListView
 * through FistLevelListAdapter. onCreate checks the network first and only then calls getData;
 * without a connection it shows a toast and leaves the list empty. getData runs a background task
 * that reads the JSON "data" array into LevEntity objects with an ID and a category_name. The task
 * records in a flag whether the response was parsed. onPostExecute then either fills the list or
 * shows a dialog whose buttons both go back. Any result from a child screen is passed on to this
 * screen's caller.
 */
package com.tordero.android.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.android.R;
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

public class FistLevListActivity extends BaseActivity {

	private ListView listView;
	/**
	 * Stays null until the server returns a non-empty array. The background task fills it, and
	 * onPostExecute and initListview read it afterwards.
	 */
	private ArrayList<LevEntity> levEntities;
	private TextView textView;
	private ImageView btn_left;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		textView = (TextView) findViewById(R.id.txt_title_mid);
		textView.setText("要参加的考试");
		listView = (ListView) findViewById(R.id.list_level);
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				FistLevListActivity.super.onBackPressed();
			}
		});
		if (HttpClientUtil.getNetState(this) == ConstantValue.NET_CNNT_OK) {
			getData();
		} else {
			Toast.makeText(getApplicationContext(),
					"网络连接错误，请检查网络！", Toast.LENGTH_LONG).show();
		}	
	}

	/**
	 * Called only from onPostExecute after it has confirmed that levEntities holds at least one
	 * entry.
	 */
	private void initListview() {
		FistLevelListAdapter adapter = new FistLevelListAdapter(this,
				levEntities);
		listView.setAdapter(adapter);
	}

	private void getData() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载请稍后........");
		dialog.show();
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		new AsyncTask<Void, Void, ArrayList<LevEntity>>() {
			// Set to true once an HTTP 200 response has been parsed, whether or not the array is
			// empty. It stays false on any other status code or on any exception, and that selects
			// the network-error message.
			private boolean loaded;

			@Override
			protected ArrayList<LevEntity> doInBackground(Void... params) {
				try {
					StringBuilder urlBuilder = new StringBuilder(BaseApp.BaseUrl1);
					urlBuilder.append("a=index&m=ItfcFirstCategory");
					HttpURLConnection connection = HttpConectionUtil
							.httpConnect(urlBuilder.toString());
					connection.connect();
					if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream is = connection.getInputStream();
						byte[] b = StreamTool.readInputStream(is);
						// Decodes the bytes with the platform default charset.
						String jsonString = new String(b);
						JSONObject jsonObject = new JSONObject(jsonString);
						JSONArray jsonArray = jsonObject.getJSONArray("data");
						if (jsonArray.length() > 0) {
						
							levEntities = new ArrayList<LevEntity>();
							// Every element must have "ID" and "category_name". If one is missing,
							// getString throws, the catch below takes over, and loaded stays
							// false. A partly filled list is then treated as a network error.
							for (int i = 0; i < jsonArray.length(); i++) {
								LevEntity levEntity = new LevEntity();
								JSONObject jsonObject2 = jsonArray
										.getJSONObject(i);
								levEntity.ID = jsonObject2.getString("ID");
								levEntity.category_name = jsonObject2
										.getString("category_name");
								levEntities.add(levEntity);
							}
							loaded = true;
						} else {
							loaded = true;
							builder.setCancelable(false);
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int id) {
											FistLevListActivity.super.onBackPressed();
										}
									})
									.setNegativeButton("取消",
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog, int id) {
													FistLevListActivity.super.onBackPressed();
												}
											});
							builder.setMessage("该类型下暂无数据");
							AlertDialog alert = builder.create();
							alert.show();	
						}
					}

				} catch (Exception e) {
				}
				dialog.dismiss();
				return levEntities;
			}

			@Override
			protected void onPostExecute(ArrayList<LevEntity> result) {
				// There are three outcomes. Loaded with items shows the list. Loaded with an empty
				// array shows the "no data" message. Not loaded shows the network-error message.
				if (loaded && levEntities != null && levEntities.size() > 0) {
					initListview();
				} else {
					builder.setCancelable(false);
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									FistLevListActivity.super.onBackPressed();
								}
							})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											FistLevListActivity.super.onBackPressed();
										}
									});
					builder.setMessage(loaded ? "该类型下暂无数据" : "网络连接错误，请检查网络！");
					AlertDialog alert = builder.create();
					alert.show();	
				}
			}

		}.execute(null, null);
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Passes the returned data on with result code 0, whatever requestCode and resultCode
		// were, and closes this screen so the caller receives it.
		this.setResult(0, data);
		this.finish();
	}

}
