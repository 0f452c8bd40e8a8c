package com.tordero.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordero.android.utils.HttpConectionUtil;
import com.tordero.android.utils.StreamTool;
import com.tordero.adapter.RuiBaAdapter;
import com.tordero.android.R;
import com.tordero.application.BaseApp;
import com.tordero.download.NewsPicDownloader;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a list from the "sharp" action of BaseApp.APP_TEST1 on a background thread and parses its
 * "data" array into one map per entry. Afterwards, on the UI thread, it binds the views and hands
 * the maps to RuiBaAdapter. Views are bound only after the fetch ends, even when it fails. The
 * right button opens AskQuestionActivity.
 */
public class RuiBaActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	TextView center_title, left_btn, right_btn;
	ListView ruiBaList;
	List<HashMap<String, Object>> mRuiBaData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.ruiba);
		// initView is not called here, so no view field is bound or clickable until the background
		// request finishes.
		getRuiData();
	}

	/**
	 * Needs ruiBaList to be bound first; mRuiBaData is null unless the request fully succeeded.
	 */
	private void setAdapters() {
		RuiBaAdapter adapter = new RuiBaAdapter(this, mRuiBaData);
		NewsPicDownloader.Mode mode = NewsPicDownloader.Mode.CORRECT;
		adapter.getImageDownloader().setMode(mode);
		ruiBaList.setAdapter(adapter);
	}

	private void initView() {
		left_btn = (TextView) findViewById(R.id.left_btn);
		center_title = (TextView) findViewById(R.id.center_title);
		center_title.setText("锐吧");
		right_btn = (TextView) findViewById(R.id.right_btn);
		ruiBaList = (ListView) findViewById(R.id.ruibalist);
		left_btn.setOnClickListener(this);
		right_btn.setOnClickListener(this);
		ruiBaList.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回
		case R.id.left_btn:
			super.onBackPressed();
			finish();
			break;
		// 提问
		case R.id.right_btn:
			Intent intent = new Intent();
			intent.setClass(this, AskQuestionActivity.class);
			startActivity(intent);
			break;
		
		
		default:
			break;
		}
	}

	/**
	 * Tapping a list item does nothing.
	 */
	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {

	}

	private void getRuiData() {
		 new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					try {
						StringBuilder buf = new StringBuilder(BaseApp.APP_TEST1
								+ "m=Interface&a=sharp");						// 访问路径
						HttpURLConnection conn = HttpConectionUtil.httpConnect(buf.toString()); 
						// Only a 200 response is parsed; any other code leaves mRuiBaData
						// unchanged and the task still ends normally.
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) // 如果响应码为200，说明请求成功
						{
							byte[] data = StreamTool.readInputStream(conn.getInputStream());
							// The bytes are decoded with the platform default charset.
							String json = new String(data);
							JSONObject jsonObj = new JSONObject(json);
							JSONArray jsonArray = jsonObj.getJSONArray("data");
							List<HashMap<String, Object>> mRBData = new ArrayList<HashMap<String, Object>>();
							// Every entry must have all ten keys; a missing key throws
							// JSONException, which ends the whole parse in the catch below without
							// publishing the list.
							for (int i = 0; i < jsonArray.length(); i++) {
								JSONObject item = jsonArray.getJSONObject(i);
								int id = item.getInt("id");
								int st_id = item.getInt("st_id");
								String name = item.getString("name");
								String a_content = item.getString("a_content");
								String a_image = item.getString("a_image");
								int a_answer = item.getInt("a_answer");
								String a_time = item.getString("a_time");
								int status = item.getInt("status");
								String st_image = item.getString("st_image");
								String school = item.getString("school");
								HashMap<String, Object> map = new HashMap<String, Object>();
								map.put("id", id);
								map.put("st_id", st_id);
								map.put("name", name);
								map.put("a_content", a_content);
								map.put("a_image", a_image);
								map.put("a_answer", a_answer);
								map.put("a_time", a_time);
								map.put("status", status);
								map.put("st_image", st_image);
								map.put("school", school);
								mRBData.add(map);
							}
							// The list is published only after every entry has parsed, so the
							// adapter never sees a partial result.
							mRuiBaData = mRBData;
							// error is read after the data is published, so a missing "error" key
							// throws but the list is still shown.
							String error = jsonObj.getString("error");
							System.out.println(error);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					return null;
				}
				@Override
				protected void onPostExecute(Void result) {
					// Runs on the UI thread whether or not the request succeeded.
					initView();
					setAdapters();
				}
			}.execute(null, null);
	}
}
