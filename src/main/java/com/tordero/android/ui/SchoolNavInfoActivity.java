/*
 * Lists the schools for one address. The address id comes from the "data" bundle of the starting
 * intent, and an AsyncTask fetches the school list for it and parses it into the schools field.
 * onPostExecute binds that field through initListview when it holds rows, and otherwise shows a
 * dialog whose two buttons both leave the screen. The only other click handled is the back button.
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

import com.tordero.android.R;
import com.tordero.android.adapter.SchoolNavInfoAdapter;
import com.tordero.android.base.ui.BaseActivity;
import com.tordero.android.bean.SchoolNavInfoBean;
import com.tordero.android.utils.BaseApp;
import com.tordero.android.utils.HttpConectionUtil;
import com.tordero.android.utils.StreamTool;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class SchoolNavInfoActivity extends BaseActivity{
	private ListView list_schools;
	private ArrayList<SchoolNavInfoBean> schools;
	
	private TextView txt_title;
	private ProgressDialog dialog;//进度对话框
	private ImageView btn_left;//返回

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list);
		list_schools=(ListView) findViewById(R.id.list_level);
		list_schools.setDivider(null);
		txt_title=(TextView) findViewById(R.id.txt_title_mid);
		txt_title.setText("分校导航");
		btn_left=(ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		// The list loads once per onCreate, and the failure dialog only leaves the screen, with no
		// retry.
		getData();
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			//返回
			super.onBackPressed();
			break;
		}
	}
	/**
	 * 获取数据
	 */
	private void getData(){
		dialog=new ProgressDialog(SchoolNavInfoActivity.this);
		dialog.setMessage("正在加载请稍后........");
		dialog.show();
		// The starting intent must carry a "data" bundle, or getString throws here on the UI
		// thread before any request. A missing "id" gives null, which string concatenation turns
		// into the text "null" in the query.
		Bundle bundle=this.getIntent().getBundleExtra("data");
		final String addressId=bundle.getString("id");
		final AlertDialog.Builder builder=new AlertDialog.Builder(SchoolNavInfoActivity.this);
		new AsyncTask<Void, Void, ArrayList<SchoolNavInfoBean>>(){
			// This stays false unless an HTTP 200 reply parses fully, and it picks between the
			// no-data and network error texts in onPostExecute.
			private boolean loaded;
			@Override
			protected ArrayList<SchoolNavInfoBean> doInBackground(Void... params) {
				try {
					StringBuilder sBuffer=new StringBuilder(BaseApp.BaseUrl1+"a=index&m=ItfcSchool&addressId="+addressId);
					HttpURLConnection connect=HttpConectionUtil.httpConnect(sBuffer.toString());
					connect.connect();
					//开始读取数据
					if(connect.getResponseCode()==HttpURLConnection.HTTP_OK){
						byte[] b=StreamTool.readInputStream(connect.getInputStream());
						String jsonString=new String(b);
						//解析数据，填入数据
						JSONObject jObject=new JSONObject(jsonString);
						JSONArray baseJsonArray=jObject.getJSONArray("data");
						if (baseJsonArray.length()>0) {
							// The list is created only when the array has rows, so an empty reply
							// leaves schools null.
							schools=new ArrayList<SchoolNavInfoBean>();
							for (int i = 0; i < baseJsonArray.length(); i++) {
								//数据整合，填入集合中
								SchoolNavInfoBean bean=new SchoolNavInfoBean();
								JSONObject subJsonObject=baseJsonArray.getJSONObject(i);
								// school_name, telephone and address are all required. A missing
								// key throws into the empty catch, and the load counts as failed.
								bean.setSchool_name(subJsonObject.getString("school_name"));
								bean.setTelephone(subJsonObject.getString("telephone"));
								bean.setAddress(subJsonObject.getString("address"));
								schools.add(bean);
							}
							loaded=true;
						}else{
							//暂无数据提示
							loaded=true;
							builder.setCancelable(false);//设置不能手动取消
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									SchoolNavInfoActivity.super.onBackPressed();
								}
							});
							builder.setMessage("该类型下暂无数据");
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
				}catch(Exception e){
				}
				// This sits after the catch, so the progress dialog closes whether the load
				// succeeded or threw.
				dialog.dismiss();
				return schools;
			}
			@Override
			protected void onPostExecute(ArrayList<SchoolNavInfoBean> result) {
				// The check reads the field rather than result, and both hold the same list.
				if (loaded&&schools!=null&&schools.size()>0) {
					initListview();
				}else{
					//暂无数据提示
					builder.setCancelable(false);//设置不能手动取消
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							SchoolNavInfoActivity.super.onBackPressed();
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							// 取消同样返回上一页
							SchoolNavInfoActivity.super.onBackPressed();
						}
					});
					// A reply with an empty data array gives the no-data text, and a timeout or a
					// non-200 code gives the network error text.
					builder.setMessage(loaded?"该类型下暂无数据":"网络连接错误，请检查网络！");
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}.execute(null, null);
	}
	/**
	 * Replaces the adapter with one built from the current schools list.
	 */
	private void initListview(){
		list_schools.setAdapter(new SchoolNavInfoAdapter(SchoolNavInfoActivity.this, schools));
	}
}
