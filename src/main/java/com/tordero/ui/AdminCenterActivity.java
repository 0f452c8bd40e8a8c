/*
 * Admin home screen shown without a window title, with a login caption in its header. A tap on the
 * information entry opens ChangeDatumActivity, and a tap on the my-questions entry opens
 * AdminMyAsk. Views are looked up before any listener is attached, because each listener step
 * needs a view that has already been found.
 */
package com.tordero.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.tordero.android.R;

public class AdminCenterActivity extends Activity implements View.OnClickListener{

	ListView listView;
	TextView adminInformation;
	TextView left_btn;
	TextView center_title;
	TextView right_btn;
	TextView adminMyAsk;
	TextView adminWroQustion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.admin_center_activity);
		
		// initUi must run before setListener, which uses listView; if they are swapped, listView
		// is still null.
		initUi();
		setListener();
	}
	
	private void initUi() {
		left_btn = (TextView)findViewById(R.id.left_btn);
		center_title = (TextView)findViewById(R.id.center_title);
		center_title.setText("登录");
		right_btn = (TextView)findViewById(R.id.right_btn);
		adminInformation = (TextView)findViewById(R.id.admin_information);
		adminMyAsk = (TextView)findViewById(R.id.admin_myask);
		adminWroQustion = (TextView)findViewById(R.id.admin_wroqustion);
		listView = (ListView)findViewById(R.id.mylist);
		// Only these two views send their clicks to onClick here.
		adminMyAsk.setOnClickListener(this);
		adminInformation.setOnClickListener(this);
	}

	private void setListener() {
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				
			}
			
		});
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.admin_information:
			Intent intent = new Intent();
			// The intent carries no extras; ChangeDatumActivity loads the profile itself, using
			// the mobile saved at login.
			intent.setClass(AdminCenterActivity.this,ChangeDatumActivity.class);
			startActivity(intent);
			break;
		case R.id.admin_myask:
			Intent intent1 = new Intent(AdminCenterActivity.this,AdminMyAsk.class);
			startActivity(intent1);
			break; 
		case R.id.left_btn:
			super.onBackPressed();
			finish();
			break;
		default:
			break;
		}
	}

}
