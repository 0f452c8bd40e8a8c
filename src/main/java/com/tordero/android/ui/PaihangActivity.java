/*
 * Shows one of two rankings in a list, with two tabs picking which one, for the category id stored
 * in the "config" preferences. A tab click calls its loader. The loader resets the shared
 * paihangEntities field, shows a progress dialog and starts an AsyncTask. doInBackground fetches
 * JSON and parses it into that field, and onPostExecute either binds the field through
 * initListview or shows a dialog that leaves the screen. The two loaders differ only in the
 * endpoint action and in the value shown for each row: a count with the 道 suffix or a rate with %.
 */
package com.tordero.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.adapter.PaihangListAdapter;
import com.tordero.android.base.ui.BaseActivity;
import com.tordero.android.bean.PaihangEntity;
import com.tordero.android.utils.BaseApp;
import com.tordero.android.utils.HttpConectionUtil;
import com.tordero.android.utils.StreamTool;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class PaihangActivity extends BaseActivity{
	private ListView paihangList;
	
	private TextView txt_tiba;
	private TextView txt_xueba;
	private TextView txt_paihangji;
	private ImageView btn_left;
	
	/**
	 * This is read again from preferences at the start of each load, so a change in "config" takes
	 * effect on the next tab click.
	 */
	private String secondCategoryId;//此书考试类型id
	/**
	 * Both loaders and both tasks share this list, and initListview reads it rather than the task
	 * result.
	 */
	private ArrayList<PaihangEntity> paihangEntities;//排行实体集合
	private ProgressDialog dialog;//提示进度框

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paihang);
		paihangList=(ListView) findViewById(R.id.paihang_list);
		
		btn_left=(ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		txt_tiba=(TextView) findViewById(R.id.txt_tiba);
		txt_xueba=(TextView) findViewById(R.id.txt_xueba);
		txt_tiba.setOnClickListener(this);
		txt_xueba.setOnClickListener(this);
		txt_paihangji=(TextView) findViewById(R.id.txt_paihangji);
		
		SharedPreferences settings = this.getSharedPreferences("config",Context.MODE_PRIVATE);
		// Shows the saved "name" value, or empty text when none is stored.
		txt_paihangji.setText(settings.getString("name", ""));
		
		// The answer-count tab is the default, so it is loaded and highlighted when the screen
		// opens.
		getTiBaData();
		txt_tiba.setBackgroundResource(R.drawable.paihang_left_1);
		txt_xueba.setBackgroundResource(R.drawable.paihang_right_02);
	}
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			//返回键
			super.onBackPressed();
			break;
		case R.id.txt_tiba:
			//答题数排行
			getTiBaData();
			txt_tiba.setBackgroundResource(R.drawable.paihang_left_1);
			txt_xueba.setBackgroundResource(R.drawable.paihang_right_02);
			break;
		case R.id.txt_xueba:
			//学霸排行
			getXueBaData();
			txt_tiba.setBackgroundResource(R.drawable.paihang_left_2);
			txt_xueba.setBackgroundResource(R.drawable.paihang_right_1);
			break;
		}
	}
	/**
	 * 获取答题数排行数据
	 */
	private void getTiBaData(){
		SharedPreferences settings = this.getSharedPreferences("config",Context.MODE_PRIVATE);
		secondCategoryId=settings.getString("secondCategoryId", "");
		// Resetting here keeps onPostExecute from taking the other tab's list as the result of
		// this load.
		paihangEntities=null;
		dialog=new ProgressDialog(PaihangActivity.this);
		dialog.setMessage("正在加载请稍后........");
		dialog.show();
		// The builder is made on the UI thread and shared by the empty-data branch and
		// onPostExecute.
		final AlertDialog.Builder builder=new AlertDialog.Builder(PaihangActivity.this);
		new AsyncTask<Void, Void, ArrayList<PaihangEntity>>(){
			// This stays false unless the reply is HTTP 200 and parses; a non-200 code or any
			// exception leaves it false, and that selects the network error text later.
			private boolean loaded;
			@Override
			protected ArrayList<PaihangEntity> doInBackground(Void... params) {
				try {
					// The query is the titleOrder action plus the stored category id, and an empty
					// id still sends the request.
					StringBuilder sBuffer=new StringBuilder(BaseApp.BaseUrl1+"a=titleOrder&m=ItfcUserCategory&secondCategoryId="+secondCategoryId);
					HttpURLConnection connect=HttpConectionUtil.httpConnect(sBuffer.toString());
					connect.connect();
					//开始读取数据
					if(connect.getResponseCode()==HttpURLConnection.HTTP_OK){
						byte[] b=StreamTool.readInputStream(connect.getInputStream());
						// The bytes are decoded with the platform default charset.
						String jsonString=new String(b);
						//解析数据，填入数据
						JSONObject jObject=new JSONObject(jsonString);
						// A reply without a "data" array throws here and counts as a failed load.
						JSONArray baseJsonArray=jObject.getJSONArray("data");
						if (baseJsonArray.length()>0) {
							// The field is reset before each load, so an empty reply leaves it null.
							paihangEntities=new ArrayList<PaihangEntity>();
							for (int i = 0; i < baseJsonArray.length(); i++) {
								//数据整合，填入集合中
								PaihangEntity paihangEntity=new PaihangEntity();
								JSONObject subJsonObject=baseJsonArray.getJSONObject(i);
								paihangEntity.setMobile(subJsonObject.getString("mobile"));
								// sum_value is read as an int and gets the 道 suffix, e.g. 35
								// becomes "35道". A row missing any key throws, and the load counts
								// as failed.
								paihangEntity.setSum_value(String.valueOf(subJsonObject.getInt("sum_value"))+"道");
								paihangEntity.setCity(subJsonObject.getString("land"));
								paihangEntities.add(paihangEntity);
							}
							loaded=true;
						}else{
							//暂无数据提示
							loaded=true;
							builder.setCancelable(false);//设置不能手动取消
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									PaihangActivity.super.onBackPressed();
								}
							});
							builder.setMessage("该类型下暂无数据");
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
				}catch(Exception e){

				}
				// This sits after the catch, so the progress dialog closes on every path,
				// including after an exception.
				dialog.dismiss();
				return paihangEntities;
			}
			@Override
			protected void onPostExecute(ArrayList<PaihangEntity> result) {
				// Null, empty or a failed load leads to a non-cancelable dialog whose only button
				// leaves the screen.
				if (loaded&&paihangEntities!=null&&paihangEntities.size()>0) {
					initListview();
				}else{
					//暂无数据
					builder.setCancelable(false);//设置不能手动取消
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							PaihangActivity.super.onBackPressed();
						}
					});
					// loaded picks the text: an empty array gives the no-data message, while a
					// non-200 reply or a parse failure gives the network error one.
					builder.setMessage(loaded?"该类型下暂无数据":"网络连接错误，请检查网络！");
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}.execute(null, null);
	}
	/**
	 * 获取学霸数据
	 */
	private void getXueBaData(){
		SharedPreferences settings = this.getSharedPreferences("config",Context.MODE_PRIVATE);
		secondCategoryId=settings.getString("secondCategoryId", "");
		paihangEntities=null;
		dialog=new ProgressDialog(PaihangActivity.this);
		dialog.setMessage("正在加载请稍后........");
		dialog.show();
		final AlertDialog.Builder builder=new AlertDialog.Builder(PaihangActivity.this);
		new AsyncTask<Void, Void, ArrayList<PaihangEntity>>(){
			private boolean loaded;
			@Override
			protected ArrayList<PaihangEntity> doInBackground(Void... params) {
				try {
					// The flow matches getTiBaData, and only the learnOrder action and the row
					// value differ.
					StringBuilder sBuffer=new StringBuilder(BaseApp.BaseUrl1+"a=learnOrder&m=ItfcUserCategory&secondCategoryId="+secondCategoryId);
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
							paihangEntities=new ArrayList<PaihangEntity>();
							for (int i = 0; i < baseJsonArray.length(); i++) {
								//数据整合，填入集合中
								PaihangEntity paihangEntity=new PaihangEntity();
								JSONObject subJsonObject=baseJsonArray.getJSONObject(i);
								paihangEntity.setMobile(subJsonObject.getString("mobile"));
								// right_rate is read as an int and gets a percent sign, so 87
								// becomes "87%".
								paihangEntity.setSum_value(String.valueOf(subJsonObject.getInt("right_rate"))+"%");
								paihangEntity.setCity(subJsonObject.getString("land"));
								paihangEntities.add(paihangEntity);
							}
							loaded=true;
						}else{
							//暂无数据提示
							loaded=true;
							builder.setCancelable(false);//设置不能手动取消
							builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int id) {
									PaihangActivity.super.onBackPressed();
								}
							});
							builder.setMessage("该类型下暂无数据");
							AlertDialog alert = builder.create();
							alert.show();
						}
					}
				}catch(Exception e){

				}
				dialog.dismiss();
				return paihangEntities;
			}
			@Override
			protected void onPostExecute(ArrayList<PaihangEntity> result) {
				// The shared field was reset before this load, so the other tab's list does not
				// count as data here.
				if (loaded&&paihangEntities!=null&&paihangEntities.size()>0) {
					initListview();
				}else{
					//暂无数据
					builder.setCancelable(false);//设置不能手动取消
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							PaihangActivity.super.onBackPressed();
						}
					});
					builder.setMessage(loaded?"该类型下暂无数据":"网络连接错误，请检查网络！");
					AlertDialog alert = builder.create();
					alert.show();
				}
			}
		}.execute(null, null);
	}
	/**
	 * This binds whatever paihangEntities holds at the call, and onPostExecute calls it only after
	 * checking that the list is non-empty.
	 */
	private void initListview(){
		paihangList.setAdapter(new PaihangListAdapter(PaihangActivity.this, paihangEntities));
	}
}
