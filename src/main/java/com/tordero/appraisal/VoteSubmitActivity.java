/*
 * Runs a multiple-choice test as swipeable pages and submits the answers as one URL. onCreate
 * starts the computeScore URL and calls getData, which fetches all topics in the background and
 * parses them with getHttpData. Only when at least one topic arrives does init append the exam id,
 * build one page per topic and wire the buttons. The pager adapter saves each answer in the
 * "config" preferences and calls setCurrentView to change pages. The commit button appends those
 * saved answers and the mobile number, then opens the result screen or the login screen.
 */
package com.tordero.appraisal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tordero.android.utils.HttpConectionUtil;
import com.tordero.android.utils.StreamTool;
import com.tordero.android.R;
import com.tordero.application.BaseApp;
import com.tordero.android.login.LoginActivity;
import com.tordero.ui.VoteSubForResultActivity;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoteSubmitActivity extends Activity {
	TextView total;
	VoteSubmitViewPager viewPager;
	VoteSubmitAdapter pagerAdapter;
	SeekBar bar;
	List<View> viewItems = new ArrayList<View>();
	ArrayList< VoteSubmitItem > dataItems;
	VoteSubmitItem testItem;
	int selectedId;
	int pageIndex;
	ArrayList<VoteSubmitItem> testItems;
	String phone;
	String error;
	String examId;
	boolean isLoad;
	String url=BaseApp.APP_SERVICE+"m=PliExamTopic&a=computeScore&examId=";
	StringBuffer buffer;
	private ProgressDialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_vote_submit);
		buffer=new StringBuffer(url);
		 getData();
	}

	private void init() {
		// The exam the topics came from, read with them
		buffer.append(examId+"&result=");
		TextView commit = (TextView) findViewById(R.id.vote_commit);
		TextView vote_back = (TextView) findViewById(R.id.vote_back);
		bar = (SeekBar) findViewById(R.id.bar_seek);
		total = (TextView) findViewById(R.id.total);
		TextView topTitle = (TextView) findViewById(R.id.vote_submit_tabbar_title);
		topTitle.setText("PLI测评");
		vote_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// The screen is finished right after the back handling runs.
				onBackPressed();
				finish();
			}
		});
		commit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				
				SharedPreferences preferences = getSharedPreferences("config", MODE_PRIVATE);
				phone=getSharedPreferences("login", MODE_PRIVATE).getString("mobile", null);
				// Keys "0" to size-1 are read in page order, and unanswered pages add nothing.
				// With examId 7 and saved values "0_A," and "1_C,", the URL ends in
				// "examId=7&result=0_A,1_C,".
				for (int i = 0; i < dataItems.size(); i++) {
					String str =preferences.getString(i+"", "");
					if(!"".equals(str)){
						Log.i("tester", "===="+str);
						buffer.append(str);
					}
				}
				// The mobile number comes from the "login" preferences and is added only when one
				// is stored.
				if(phone!=null){
					buffer.append("&mobile="+phone);
				}
				Log.i("tester", buffer.toString());
				SharedPreferences loginPreferences = getSharedPreferences("login", MODE_PRIVATE);
				isLoad=loginPreferences.getBoolean("isLoad", false);
				// Both branches pass the same URL. A logged-in user goes straight to the result
				// screen, and anyone else is sent to login first.
				if(isLoad){
					Intent intent=new Intent();
					intent.setClass(VoteSubmitActivity.this, VoteSubForResultActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("url", buffer.toString());
					intent.putExtras(bundle);
					startActivity(intent);
				    finish();
				}else{
					Intent intent=new Intent();
					intent.setClass(VoteSubmitActivity.this, LoginActivity.class);
					Bundle bundle=new Bundle();
					bundle.putString("url", buffer.toString());
					intent.putExtras(bundle);
					startActivity(intent);
				    finish();
				}
			}
		});
		// One page view is inflated per topic, so the adapter can index viewItems and dataItems by
		// the same position.
		for (int i = 0; i < dataItems.size(); i++)
			viewItems.add(getLayoutInflater().inflate(R.layout.vote_submit_viewpager_item, null));

		viewPager = (VoteSubmitViewPager) findViewById(R.id.vote_submit_viewpager);
		// A limit equal to the page count keeps every page alive while the user moves between
		// them.
		viewPager.setOffscreenPageLimit(dataItems.size());
		pagerAdapter = new VoteSubmitAdapter(VoteSubmitActivity.this, viewItems, dataItems, viewPager);
		viewPager.setAdapter(pagerAdapter);
		if (selectedId != 0) {
			viewPager.setCurrentItem(selectedId);
			bar.setProgress(selectedId);
		}
		viewPager.getParent().requestDisallowInterceptTouchEvent(false);
		// The bar's range is 0 to size-1 so a page index maps directly onto it; for 10 topics the
		// maximum is 9. It is disabled, so it only shows progress.
		bar.setMax(dataItems.size() - 1);
		bar.setEnabled(false);
		// The counter is 1-based: page index 0 of 10 shows "1/10".
		total.setText((pageIndex + 1) + "/" + dataItems.size());
		bar.setVisibility(View.VISIBLE);
	}

	/**
	 * The adapter's previous and next buttons call this to keep the pager, the bar and the counter
	 * on the same page.
	 */
	public void setCurrentView(int index) {
		viewPager.setCurrentItem(index);
		bar.setProgress(index);
		pageIndex = index;
		total.setText((pageIndex + 1) + "/" + dataItems.size());
	}

	private void getData(){
		   
		// The dialog is dismissed in onPostExecute whether or not loading worked.
		dialog=new ProgressDialog(VoteSubmitActivity.this);
		dialog.setMessage("加载题库中........");
		dialog.show();
		new AsyncTask<Void, Void, List<VoteSubmitItem>>(){
			@Override
			protected List<VoteSubmitItem> doInBackground(Void... params) {
				try {
					// The body must be a JSON object with examId, error and a data array. Any
					// parse or network failure is printed, and null is returned.
					StringBuilder buf=new StringBuilder(BaseApp.getInstance().APP_SERVICE+"m=Interface&a=getAllTopic");
					HttpURLConnection conn=HttpConectionUtil.httpConnect(buf.toString());
					if(conn.getResponseCode()==HttpURLConnection.HTTP_OK){
						byte[] data=StreamTool.readInputStream(conn.getInputStream());
						String json=new String(data);
						JSONObject jsonobj=new JSONObject(json);
						try {
							examId=jsonobj.getString("examId");
							error=jsonobj.getString("error");
							
							JSONArray	array=jsonobj.getJSONArray("data");												
							if(array!=null){
						     dataItems=getHttpData(array);
							// An empty list also ends in null, so init never runs with zero pages.
							if(dataItems.size()>0){
  							   return dataItems;
							}
							}
							
						} catch (Exception e) {
	                      e.printStackTrace();
						}
						
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				return null;
			}
	@Override
	protected void onPostExecute(List<VoteSubmitItem> result) {
		// Nothing to show when the topics could not be loaded
		if (result != null) {
			init();
		}
		dialog.dismiss();
	}	
	
}.execute(null,null);
	}

	/**
	 * For each topic, its number becomes itemId and its title becomes voteQuestion. Each option
	 * becomes "optionName.optionContent", so name "A" with content "Often" gives "A.Often". The
	 * adapter later takes the text before the first dot as the answer letter.
	 */
	private ArrayList<VoteSubmitItem> getHttpData(JSONArray array) throws JSONException{		
		String[] voteQuestion = new String[array.length()];
		// Each topic's row holds as many options as it has.
		String[][] voteAnswers = new String[array.length()][];
		testItems = new ArrayList<VoteSubmitItem>();
		for(int j=0;j<=array.length()-1;j++){
			testItem=new VoteSubmitItem();
		   JSONObject item=array.getJSONObject(j);
		   int number=item.getInt("number");
		   testItem.itemId=number;
		   String title=item.getString("title");
		   voteQuestion[j] = title;
		   testItem.voteQuestion = voteQuestion[j];
		   JSONArray jsonArray=item.getJSONArray("option");
		   voteAnswers[j] = new String[jsonArray.length()];
		   for(int i=0;i<jsonArray.length();i++){
		   JSONObject item1=jsonArray.getJSONObject(i);
		  String optionName= item1.getString("optionName");
		  String optionContent= item1.getString("optionContent");
            voteAnswers[j][i] = optionName + "." + optionContent;
            testItem.voteAnswers.add(voteAnswers[j][i]);
		}
		   testItems.add(testItem);
		}
		return testItems;
	   }
	
}
