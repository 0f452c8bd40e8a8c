/*
 * Shows the notification list for the mobile number saved in the "config" preferences, and opens
 * one notification in TongzhiInfoActivity when it is tapped. onCreate wires the views and then
 * calls getData. getData shows a progress dialog and runs an AsyncTask: the background step
 * requests the ItfcInform index, parses the JSON into tongzhilist and sets loaded. onPostExecute
 * then either binds the list through initListview or shows a dialog whose buttons go back.
 * tongzhilist is shared: it is filled off the main thread and later read by the adapter and by the
 * item click handler.
 */
package com.tordero.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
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
import com.tordero.android.adapter.TongzhiListAdapter;
import com.tordero.android.base.ui.BaseActivity;
import com.tordero.android.bean.TongzhiEntity;
import com.tordero.android.utils.BaseApp;
import com.tordero.android.utils.HttpConectionUtil;
import com.tordero.android.utils.StreamTool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class TongZhiActivity extends BaseActivity {
	private ListView tongzhi_listview;
	/**
	 * Stays null until a response with a non-empty "data" array is parsed. The click handler
	 * indexes it by row position, so the adapter must show items in this same order.
	 */
	private ArrayList<TongzhiEntity> tongzhilist;
	private TextView txt_title;
	private ImageView btn_left, btn_right;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tong_zhi);
		txt_title = (TextView) findViewById(R.id.txt_title_mid);
		tongzhi_listview = (ListView) findViewById(R.id.tongzhi_list);
		btn_right = (ImageView) findViewById(R.id.img_title_right);
		btn_right.setVisibility(View.GONE);
		tongzhi_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						ImageView imgState = (ImageView) view
								.findViewById(R.id.img_tongzhi_itme);
						// Only the on-screen row's image is cleared; the entity's read value stays
						// as it was parsed.
						imgState.setImageResource(0);
						TextView text = (TextView) view
								.findViewById(R.id.txt_tongzhi_itme);
						String str_title = text.getText().toString();
						Intent intent = new Intent();
						Bundle bundle = new Bundle();
						// TongzhiInfoActivity.onCreate reads exactly this "data" bundle with the
						// keys "id" and "title", so renaming a key here needs the same change
						// there.
						bundle.putString("id",
								tongzhilist.get(position).getID());
						bundle.putString("title",
								tongzhilist.get(position).getTitle());
						intent.putExtra("data", bundle);
						intent.setClass(TongZhiActivity.this,
								TongzhiInfoActivity.class);
						startActivity(intent);
					}
				});
		txt_title.setText("系统通知");
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		// Loading starts after the click listeners are set, so the list can take taps as soon as
		// it is bound.
		getData();

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			// Calls the inherited onBackPressed directly, leaving the screen as the hardware back
			// key would.
			super.onBackPressed();
			break;

		default:
			break;
		}
	}

	/**
	 * Must run on the main thread: the ProgressDialog and AlertDialog.Builder are created with
	 * this activity as context before the task is executed.
	 */
	private void getData() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载请稍后........");
		dialog.show();
		SharedPreferences preferences = getSharedPreferences("config",
				MODE_PRIVATE);
		// If no number is stored, the default empty string is used and the request is still sent
		// with an empty mobile parameter.
		final String Mobile = preferences.getString("Mobile", "");
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		new AsyncTask<Void, Void, ArrayList<TongzhiEntity>>() {
			// Written only in doInBackground and read in onPostExecute; it stays false when the
			// request or the parse throws.
			private boolean loaded;
			@Override
			protected ArrayList<TongzhiEntity> doInBackground(Void... params) {
				try {
					// For example, mobile "12345" gives BaseUrl1 +
					// "a=index&m=ItfcInform&mobile=12345".
					StringBuilder sb = new StringBuilder(BaseApp.BaseUrl1)
							.append("a=index&m=ItfcInform&mobile=")
							.append(Mobile);
					HttpURLConnection conn = HttpConectionUtil
							.httpConnect(sb.toString());
					conn.connect();
					// Any status other than 200 leaves loaded false, so onPostExecute says the
					// load failed.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						// 流的方式
						InputStream in = conn.getInputStream();
						byte[] data = StreamTool.readInputStream(in);
						// Decodes the bytes with the platform's default charset.
						String json = new String(data);
						JSONObject obj = new JSONObject(json);
						// The body must be an object with a "data" array. Each element needs "ID",
						// "title" and an integer "read". A missing key throws inside the loop, and
						// the load counts as failed.
						JSONArray array = obj.getJSONArray("data");
						if (array.length() > 0) {
							// A new list is created only when the array has items; otherwise the
							// field keeps its earlier value.
							tongzhilist = new ArrayList<TongzhiEntity>();
							for (int i = 0; i < array.length(); i++) {

								TongzhiEntity tongzhiEntity = new TongzhiEntity();
								JSONObject obj1 = array.getJSONObject(i);
								tongzhiEntity.setID(obj1.getString("ID"));
								tongzhiEntity.setRead(obj1.getInt("read"));
								tongzhiEntity.setTitle(obj1.getString("title"));
								tongzhilist.add(tongzhiEntity);

							}
							loaded = true;
						} else {
							// An empty array still counts as loaded, so onPostExecute picks the
							// no-notifications message rather than the network-error one.
							loaded = true;
							builder.setCancelable(false);
							builder.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											// The OK button calls the activity's inherited
											// onBackPressed and leaves the screen.
											TongZhiActivity.super.onBackPressed();
										}
									});

							builder.setMessage("暂无通知！");
							AlertDialog alert = builder.create();
							alert.show();
						}
					}

				} catch (Exception e) {
				}
				// The catch above swallows every exception, so this line runs whether the load
				// succeeded or failed.
				dialog.dismiss();
				// onPostExecute checks the field rather than this result argument.
				return tongzhilist;
			}

			@Override
			protected void onPostExecute(ArrayList<TongzhiEntity> result) {
				// A failed request, a non-200 status or a response that did not parse says the
				// load failed; an empty list says there are none. Both buttons leave the screen.
				if (loaded && tongzhilist != null && tongzhilist.size() > 0) {
					initListview();
				} else {
					builder.setCancelable(false);
					builder.setTitle("提示");
					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									TongZhiActivity.super.onBackPressed();
								}
							}).setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									TongZhiActivity.super.onBackPressed();
								}
							});

					// For example, loaded true with no items gives the no-notifications text;
					// loaded false gives the network-error text.
					builder.setMessage(loaded ? "暂无通知" : "网络连接错误，请检查网络！");
					AlertDialog alert = builder.create();
					alert.show();
				}
			}

		}.execute(null, null);
	}

	private void initListview() {
		// The adapter gets the same list object that the click handler indexes by position.
		tongzhi_listview.setAdapter(new TongzhiListAdapter(this, tongzhilist));
	}
}
