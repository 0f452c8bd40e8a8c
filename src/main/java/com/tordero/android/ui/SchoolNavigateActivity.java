/*
 * Loads the list of regions from the server in an AsyncTask, shows their names in a simple list,
 * and opens SchoolNavInfoActivity with the tapped region's id. The background task fills two
 * parallel lists, ids and names, index by index, and the click handler relies on that to map a row
 * position back to an id. If no names arrive, a dialog that cannot be cancelled offers a single
 * button that closes the screen.
 */
package com.tordero.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.base.ui.BaseActivity;
import com.tordero.android.utils.BaseApp;
import com.tordero.android.utils.HttpClientUtil;
import com.tordero.android.utils.UIUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 分校导航：地区列表，点击进入该地区的分校
 */
public class SchoolNavigateActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private ListView list_address;
	/**
	 * Parallel to names: entry i in each list comes from the same JSON object.
	 */
	private ArrayList<String> ids = new ArrayList<String>();
	private ArrayList<String> names = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		list_address = (ListView) findViewById(R.id.list_level);
		list_address.setOnItemClickListener(this);
		((TextView) findViewById(R.id.txt_title_mid)).setText("分校导航");
		findViewById(R.id.btn_left).setOnClickListener(this);
		getData();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v.getId() == R.id.btn_left) {
			// The title bar's left button behaves like the back key.
			super.onBackPressed();
		}
	}

	private void getData() {
		new AsyncTask<Void, Void, Boolean>() {
			@Override
			protected void onPreExecute() {
				UIUtil.showProgressDialog(SchoolNavigateActivity.this, "正在加载请稍后........");
			}

			@Override
			protected Boolean doInBackground(Void... params) {
				try {
					// The query string is appended to BaseUrl1 directly, with no params map.
					// httpClientGet returns an empty string on failure; that makes the JSONObject
					// constructor throw, and the catch ends parsing.
					String json = HttpClientUtil.httpClientGet(BaseApp.BaseUrl1 + "a=index&m=ItfcAddress", null);
					JSONArray array = new JSONObject(json).getJSONArray("data");
					// If parsing fails partway, the entries already added are kept, so a partial
					// list can still be shown.
					for (int i = 0; i < array.length(); i++) {
						JSONObject obj = array.getJSONObject(i);
						ids.add(obj.getString("ID"));
						names.add(obj.getString("address_name"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Success means at least one name was parsed, not that every entry was read.
				return names.size() > 0;
			}

			@Override
			protected void onPostExecute(Boolean result) {
				UIUtil.cancelProgressDialog();
				// ArrayAdapter wraps the names list itself, so each row's position is also its
				// index into ids.
				if (result) {
					list_address.setAdapter(new ArrayAdapter<String>(SchoolNavigateActivity.this,
							android.R.layout.simple_list_item_1, names));
				} else {
					// Because the dialog cannot be cancelled, its button is the only way out, and
					// that button finishes the activity.
					new AlertDialog.Builder(SchoolNavigateActivity.this).setCancelable(false)
							.setMessage("暂无地区数据")
							.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									finish();
								}
							}).show();
				}
			}
		}.execute();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// position indexes ids because both lists were filled together, entry by entry.
		bundle.putString("id", ids.get(position));
		Intent intent = new Intent(this, SchoolNavInfoActivity.class);
		intent.putExtra("data", bundle);
		startActivity(intent);
	}
}
