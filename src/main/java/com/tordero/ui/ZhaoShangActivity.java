/*
 * Shows a list of hotline titles and phone numbers fetched from the app's service, and dials a
 * number when its row is tapped. getData posts the request on a background thread, parses the JSON
 * "data" array into maps, and publishes the result in mCallData. onPostExecute then runs initView
 * on the main thread. The list, its adapter and the click handler are built only after the fetch,
 * so the view setup depends on that order.
 */
package com.tordero.ui;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.tordero.android.utils.StreamTool;
import com.tordero.adapter.CallPhoneAdapter;
import com.tordero.android.R;
import com.tordero.application.BaseApp;
import com.tordero.assisent.CallPhoneUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZhaoShangActivity extends Activity {

	ListView listView;
	TextView right_btn, center_title, left_btn;
	/**
	 * Each map holds "title" and "call" (the phone number); the item click handler reads the
	 * number back by position.
	 */
	List<HashMap<String, Object>> mCallData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_hotlinelist);
		getData();
	}

	private void initView() {

		left_btn = (TextView) findViewById(R.id.left_btn);
		left_btn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ZhaoShangActivity.super.onBackPressed();

				finish();
			}
		});
		center_title = (TextView) findViewById(R.id.center_title);
		center_title.setText("招商热线");
		right_btn = (TextView) findViewById(R.id.right_btn);

		listView = (ListView) findViewById(R.id.hotLineNum_list);

		// Built only after the fetch completes, so the adapter receives whatever the fetch left in
		// mCallData.
		CallPhoneAdapter adapter = new CallPhoneAdapter(ZhaoShangActivity.this,
				mCallData);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Position matches the list index because the adapter is backed by this same list.
				String phoneNumber = mCallData.get(position).get("call")
						.toString();
				CallPhoneUtil.callNumber(ZhaoShangActivity.this, phoneNumber);

			}
		});

	}

	private void getData() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			protected Void doInBackground(Void... params) {
				try {
					// The service base address is expected to end so that appending
					// "m=Interface&a=call" forms a valid query.
					StringBuilder buf = new StringBuilder(String.valueOf(BaseApp.getInstance().APP_SERVICE));
					buf.append("m=Interface&a=call");
					URL url = new URL(buf.toString());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					// Bounds only the connect phase at ten seconds; reading the response has no
					// timeout set here.
					conn.setConnectTimeout(10000);
					conn.setDoOutput(true);
					conn.setDoInput(true);
					conn.setRequestMethod("POST");
					conn.setUseCaches(false);
					// A status other than 200 skips parsing and leaves mCallData unchanged.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream inStream = conn.getInputStream();
						byte[] data = StreamTool.readInputStream(inStream);
						String json = new String(data);
						JSONObject jsonobj = new JSONObject(json);
						List<HashMap<String, Object>> mCall = new ArrayList<HashMap<String, Object>>();
						JSONArray array = jsonobj.getJSONArray("data");
						// The response must include an "error" key; if it is missing, getString
						// throws and control jumps to the catch before any list is published.
						String error = jsonobj.getString("error");
						for (int i = 0; i < array.length(); i++) {
							JSONObject item = array.getJSONObject(i);
							String phonetitle = item.getString("title");
							String phoneNumber = item.getString("tel");
							HashMap<String, Object> map = new HashMap<String, Object>();
							map.put("call", phoneNumber);
							map.put("title", phonetitle);
							mCall.add(map);
						}
						// Assigned only after the whole array parses, so a failure partway through
						// never publishes a partial list.
						mCallData = mCall;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				// Runs on the main thread, so it is safe to touch views here, unlike in
				// doInBackground.
				initView();
			}

		}.execute(null, null);
	}
}
