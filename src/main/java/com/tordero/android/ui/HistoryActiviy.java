/*
 * Loads and shows the user's practice history for one category as an expandable list of chapters,
 * each with its sub-entries, followed by exam entries, and lets the user clear it. The category id
 * comes from the launching intent's "data" bundle. Each of the three tabs sets delnum (1 all, 2
 * chapters, 3 exams) and calls getData, which fetches and parses on a background task and then
 * drops the rows that tab hides before building the adapter. The recycle button runs delClick,
 * which checks the loaded historyBean, asks for confirmation and then lets delData send a delete
 * request for the current tab's kind. historyBean and delnum are the shared state that ties
 * loading, display and deletion together.
 */
package com.tordero.android.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.android.R;
import com.tordero.android.adapter.HistoryListAdapter;
import com.tordero.android.base.ui.BaseActivity;
import com.tordero.android.bean.HisExamBean;
import com.tordero.android.bean.HistoryBean;
import com.tordero.android.bean.HistoryZhangBean;
import com.tordero.android.utils.BaseApp;
import com.tordero.android.utils.HttpConectionUtil;
import com.tordero.android.utils.StreamTool;
import com.tordero.android.utils.UIUtil;

import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//历史记录
public class HistoryActiviy extends BaseActivity {

	private LinearLayout lay01;
	private LinearLayout lay02;
	private LinearLayout lay03;
	private ImageView img01;
	private ImageView img02;
	private ImageView img03;
	private ImageView btn_left;
	private ImageView btn_right;
	private TextView txt_title;
	
	private TextView txt_all;
	private TextView txt_prac;
	private TextView txt_exam;
	
	private ExpandableListView hisExpList;
	/**
	 * Replaced by a new instance on each getData call; the adapter and delClick both read
	 * whichever instance was set last.
	 */
	private HistoryBean historyBean;
	
	/**
	 * zhangBeans and examBeans are the same list objects set into historyBean, so clearing them
	 * also clears historyBean's lists.
	 */
	private ArrayList<HistoryZhangBean> zhangBeans;
	private ArrayList<HisExamBean> examBeans;
	private HistoryListAdapter historyListAdapter;
	
	private String levelid;
	private ProgressDialog dialog;
	
	/**
	 * Holds the "success" value of the last delete reply; reset to 0 before each request, so a
	 * failed request never reads as 1.
	 */
	private int isSucess;
	/**
	 * The selected tab: 1 all, 2 chapters, 3 exams. It picks the empty check in delClick, the
	 * "type" sent on delete and which lists are emptied afterwards.
	 */
	private int delnum;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		

		lay01 = (LinearLayout) findViewById(R.id.top_all);
		lay02 = (LinearLayout) findViewById(R.id.top_prac);
		lay03 = (LinearLayout) findViewById(R.id.top_exam);
		img01 = (ImageView) findViewById(R.id.img_top_all);
		img02 = (ImageView) findViewById(R.id.img_top_prac);
		img03 = (ImageView) findViewById(R.id.img_top_exam);
		
		txt_title = (TextView) findViewById(R.id.txt_title_mid);
		btn_left = (ImageView) findViewById(R.id.btn_left);
		
		txt_title.setText("练习历史");
		btn_left.setOnClickListener(this);
		
		btn_right = (ImageView) findViewById(R.id.img_title_right);
		btn_right.setImageResource(R.drawable.recicle);
		btn_right.setOnClickListener(this);
		
		lay01.setOnClickListener(this);
		lay02.setOnClickListener(this);
		lay03.setOnClickListener(this);
		

		txt_all = (TextView) findViewById(R.id.txt_top_all);
		txt_prac = (TextView) findViewById(R.id.txt_top_prac);
		txt_exam = (TextView) findViewById(R.id.txt_top_exam);
		
		// The first tab starts highlighted to match delnum = 1 set below.
		txt_all.setTextColor(Color.parseColor("#397AD4"));
		
		hisExpList = (ExpandableListView) findViewById(R.id.exp_history);
		
		// Set before the first load so that a delete right after opening targets all history.
		delnum = 1;
		getData(R.id.top_all);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Each tab sets delnum before reloading, colours its own label blue and the other two
		// black, and moves the top_tab background under its own indicator.
		case R.id.top_all:
			delnum = 1;
			getData(R.id.top_all);
			txt_all.setTextColor(Color.parseColor("#397AD4"));
			txt_prac.setTextColor(Color.BLACK);
			txt_exam.setTextColor(Color.BLACK);
			img01.setBackgroundResource(R.drawable.top_tab);
			img02.setBackgroundResource(android.R.color.transparent);
			img03.setBackgroundResource(android.R.color.transparent);
			break;

		case R.id.top_prac:
			delnum = 2;
			getData(R.id.top_prac);
			txt_all.setTextColor(Color.BLACK);
			txt_prac.setTextColor(Color.parseColor("#397AD4"));
			txt_exam.setTextColor(Color.BLACK);
			img02.setBackgroundResource(R.drawable.top_tab);
			img01.setBackgroundResource(android.R.color.transparent);
			img03.setBackgroundResource(android.R.color.transparent);
			break;
			
		case R.id.top_exam:
			delnum = 3;
			getData(R.id.top_exam);
			txt_all.setTextColor(Color.BLACK);
			txt_prac.setTextColor(Color.BLACK);
			txt_exam.setTextColor(Color.parseColor("#397AD4"));
			
			img03.setBackgroundResource(R.drawable.top_tab);
			img02.setBackgroundResource(android.R.color.transparent);
			img01.setBackgroundResource(android.R.color.transparent);
			
			break;
			
		case R.id.btn_left:
			HistoryActiviy.super.onBackPressed();
			break;
			
		case R.id.img_title_right:
			delClick();
			break;

		default:
			break;
		}
	}
	
	/**
	 * 删除按钮
	 */
	private void delClick(){
		
		// Refuses to delete when the lists for the current tab are already empty. With delnum 1,
		// both lists must be empty to stop it.
		switch (delnum) {
		case 1:
			if(historyBean.getZhangBeans().size() <= 0 && historyBean.getExamBeans().size() <= 0){
				UIUtil.showToast(getApplicationContext(), "暂无数据！");
				return;
			}
			break;
		case 2:
			if(historyBean.getZhangBeans().size() <= 0){
				UIUtil.showToast(getApplicationContext(), "暂无数据！");
				return;
			}
			break;
		case 3:
			if(historyBean.getExamBeans().size() <= 0){
				UIUtil.showToast(getApplicationContext(), "暂无数据！");
				return;
			}
			break;

		default:
			break;
		}
		
		// The negative button has no listener, so it only closes the dialog.
		new AlertDialog.Builder(HistoryActiviy.this).setMessage("确定要删除数据吗！")
		.setNegativeButton("取消", null)
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				delData();
			}
		}).show();
	}
	
	/**
	 * 删除
	 */
	private void delData(){
		
		// The "data" bundle with "levelid" must be present in the launching intent, as it is for
		// getData.
		Intent intent=getIntent();
		Bundle bundle=intent.getBundleExtra("data");
		levelid=bundle.getString("levelid");
		isSucess = 0;
		
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载请稍后........");
		dialog.show();
		
		new AsyncTask<Void, Void, Integer>() {

			@Override
			protected Integer doInBackground(Void... params) {
				StringBuilder buffer;
				try {
					SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
					String Mobile = sp.getString("Mobile", "");

					// Maps delnum to the server's type: 1 gives "all", 2 gives "chapter" and 3
					// gives "exam".
					String delType = null;
					switch (delnum) {
					case 1:
						delType = "all";
						break;

					case 2:
						delType = "chapter";
						break;
						
					case 3:
						delType = "exam";
						break;
						
					default:
						break;
					}
					
					buffer = new StringBuilder();
					// For delnum 2 this builds BaseUrl1 +
					// "a=deleteAll&m=ItfcUserCategory&thirdCategoryId=<levelid>&mobile=<Mobile>&type=chapter".
					// Mobile comes from the "config" preferences and is empty if it was never
					// saved.
					buffer.append(BaseApp.BaseUrl1).append(
							"a=deleteAll&m=ItfcUserCategory&thirdCategoryId="
									+ levelid)
							.append("&mobile=" + Mobile + "&type=" + delType);
					 
					HttpURLConnection conn = HttpConectionUtil.httpConnect(buffer
							.toString());
					conn.connect();
					// Only an HTTP 200 reply is parsed. Any other code, or any exception, leaves
					// isSucess at 0 and the failure toast is shown.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						byte[] data = StreamTool.readInputStream(conn
								.getInputStream());
						String json = new String(data);
						Log.i("JsonLog", json + "");
						JSONObject jsRoot = new JSONObject(json);
						JSONObject jsData = jsRoot.getJSONObject("data");
						
						isSucess = jsData.getInt("success");
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				// onPostExecute reads the isSucess field directly rather than this returned value.
				return isSucess;
			}
			
			@Override
			protected void onPostExecute(Integer result) {
				dialog.cancel();
				// On success, the deleted kind's lists in historyBean are replaced with new empty
				// lists. The adapter was built on this same historyBean object, and
				// notifyDataSetChanged asks it to refresh.
				if(isSucess == 1){
					switch (delnum) {
					case 1:
						historyBean.setZhangBeans(new ArrayList<HistoryZhangBean>());
						historyBean.setExamBeans(new ArrayList<HisExamBean>());
						break;

					case 2:
						historyBean.setZhangBeans(new ArrayList<HistoryZhangBean>());
						break;
						
					case 3:
						historyBean.setExamBeans(new ArrayList<HisExamBean>());
						break;
						
					default:
						break;
					}
					
					historyListAdapter.notifyDataSetChanged();
					Toast.makeText(HistoryActiviy.this, "清空成功!", Toast.LENGTH_SHORT).show();
				}else{
					Toast.makeText(HistoryActiviy.this, "清空失败请稍后再试!", Toast.LENGTH_SHORT).show();
				}
			}
		}.execute(null, null);
	}

	/**
	 * 获取数据
	 */
	private void getData(final int id) {
		// Each call starts from a fresh bean and fresh lists, so rows from an earlier tab never
		// carry over.
		historyBean = new HistoryBean();
		zhangBeans = new ArrayList<HistoryZhangBean>();
		examBeans = new ArrayList<HisExamBean>();
		
		Intent intent = getIntent();
		Bundle bundle = intent.getBundleExtra("data");
		levelid = bundle.getString("levelid");
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载请稍后........");
		dialog.show();
		
		new AsyncTask<Void, Void, HistoryBean>() {
			// Set only after a 200 reply has been parsed all the way through the exam list without
			// throwing.
			private boolean loaded;
			
			@Override
			protected HistoryBean doInBackground(Void... params) {
				StringBuilder buffer;
				try {
					SharedPreferences sp = getSharedPreferences("config", Context.MODE_PRIVATE);
					String Mobile = sp.getString("Mobile", "");

					buffer = new StringBuilder();
					
					// Example request: BaseUrl1 +
					// "a=history&m=ItfcUserCategory&thirdCategoryId=<levelid>&mobile=<Mobile>".
					buffer.append(BaseApp.BaseUrl1).append(
							"a=history&m=ItfcUserCategory&thirdCategoryId="
									+ levelid).append("&mobile=" + Mobile);
					HttpURLConnection conn = HttpConectionUtil
							.httpConnect(buffer.toString());
					conn.connect();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						byte[] data = StreamTool.readInputStream(conn
								.getInputStream());
						String json = new String(data);
						Log.i("JsonLog", json + "");
						JSONObject jsRoot = new JSONObject(json);
						JSONObject jsData = jsRoot.getJSONObject("data");
						
						// "chapter" may be absent. getJSONArray then throws, jsonArray stays null,
						// and the exams are still parsed. Inside each chapter every key is
						// required: a missing one throws to the outer catch, and the load counts
						// as failed.
						JSONArray jsonArray = null;
						try {
							jsonArray = jsData.getJSONArray("chapter");
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
						if(jsonArray != null){
							for (int i = 0; i < jsonArray.length(); i++) {
								Log.i("JsonLog", i + "");
								HistoryZhangBean zhangBean = new HistoryZhangBean();
								JSONObject jsObj = jsonArray.getJSONObject(i);
								zhangBean.setCategory_name(jsObj
										.getString("category_name"));
								zhangBean.setId(jsObj.getString("id"));
								zhangBean.setSum_title(jsObj
										.getInt("sum_title"));
	
								JSONArray jsArrZhang = jsObj
										.getJSONArray("sub_chapter");
	
								ArrayList<HisExamBean> arrZhang = new ArrayList<HisExamBean>();
								for (int j = 0; j < jsArrZhang.length(); j++) {
									HisExamBean examBean = new HisExamBean();
									JSONObject jsObjZhang = jsArrZhang
											.getJSONObject(j);
	
									examBean.setID(jsObjZhang.getString("ID"));
									examBean.setCategory_name(jsObjZhang
											.getString("category_name"));
									examBean.setRight_title(jsObjZhang
											.getInt("right_title"));
									examBean.setSum_title(jsObjZhang
											.getInt("sum_title"));
									examBean.setTime(jsObjZhang
											.getString("time"));
	
									arrZhang.add(examBean);
								}
	
								zhangBean.setExamBeans(arrZhang);
								
								zhangBeans.add(zhangBean);
							}
						}
						
						// optJSONArray returns null when "exam" is absent, so no exams are added.
						// Each exam object present must still carry all five keys, or the load
						// fails.
						JSONArray arrayExam = jsData.optJSONArray("exam");
						if(arrayExam != null){
							for (int i = 0; i < arrayExam.length(); i++) {
								HisExamBean examBean = new HisExamBean();
								JSONObject jsObjZhang = arrayExam.getJSONObject(i);
								examBean.setID(jsObjZhang.getString("ID"));
								examBean.setCategory_name(jsObjZhang
										.getString("category_name"));
								examBean.setRight_title(jsObjZhang
										.getInt("right_title"));
								examBean.setSum_title(jsObjZhang
										.getInt("sum_title"));
								examBean.setTime(jsObjZhang
										.getString("time"));
								
								examBeans.add(examBean);
							}
						}
						loaded = true;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				dialog.dismiss();
				
				// The lists are attached even after a failure; onPostExecute then empties them.
				historyBean.setZhangBeans(zhangBeans);
				historyBean.setExamBeans(examBeans);
				
				return historyBean;
			}
			
			@Override
			protected void onPostExecute(HistoryBean result) {
				
				// A failed load shows an empty list and says so, rather than partial rows.
				if (!loaded) {
					zhangBeans.clear();
					examBeans.clear();
					initListview();
					UIUtil.showToast(getApplicationContext(), "网络连接错误，请检查网络！");
					return;
				}
				// id is the tab passed to getData. On the all tab, if both lists are empty only a
				// toast is shown and no new adapter is set.
				switch (id) {
				case R.id.top_all:
					if(zhangBeans.size() <= 0 && examBeans.size() <= 0){
						UIUtil.showToast(getApplicationContext(), "暂时还没有练习历史,快去做题吧!");
					}else{
						initListview();
					}
					break;
					
				case R.id.top_prac:
					// The chapters tab clears the shared exam list, so the adapter shows only
					// chapters. Because the list is shared, examBeans is emptied too.
					historyBean.getExamBeans().clear();
					initListview();
					if(historyBean.getZhangBeans().size() <= 0){
						UIUtil.showToast(getApplicationContext(), "暂无数据！");
					}
					break;
					
				case R.id.top_exam:
					if(historyBean.getExamBeans().size() <= 0){
						UIUtil.showToast(getApplicationContext(), "暂无数据！");
					}
					// The exams tab checks for exams first, then clears the chapter list so only
					// exam rows remain.
					historyBean.getZhangBeans().clear();
					initListview();
					break;

				default:
					initListview();
					break;
				}
				
			}

		}.execute(null, null);
	}
	/**
	 * 填充数据
	 */
	private void initListview(){
		// A new adapter is built over the current historyBean each time. setGroupIndicator(null)
		// removes the list's default expand arrow.
		historyListAdapter = new HistoryListAdapter(HistoryActiviy.this, historyBean);
		hisExpList.setAdapter(historyListAdapter);
		hisExpList.setGroupIndicator(null);
		
	}
	
}
