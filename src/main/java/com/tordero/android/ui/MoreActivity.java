/*
 * Builds a menu screen whose five rows and back button all send their clicks to the one onClick
 * below. onCreate inflates the layout, looks up each row and registers this activity as its
 * listener, so a view must be wired there before onClick can see its id. onClick then opens
 * another screen, hands a number to the dialer, shows a version toast or goes back, depending on
 * the view id.
 */
package com.tordero.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.android.R;
import com.tordero.android.base.ui.BaseActivity;

public class MoreActivity extends BaseActivity{
	
	private RelativeLayout rel_envelope;
	private RelativeLayout rel_phone;
	private RelativeLayout rel_map;
	private RelativeLayout rel_help;
	private RelativeLayout rel_refresh;
	
	private TextView txt_title;
	private ImageView btn_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setContentView must run before the findViewById calls, which would otherwise find no
		// views.
		setContentView(R.layout.activity_more);
		rel_envelope=(RelativeLayout) findViewById(R.id.rel_envelope);
		rel_phone=(RelativeLayout) findViewById(R.id.rel_phone);
		rel_map=(RelativeLayout) findViewById(R.id.rel_map);
		rel_help=(RelativeLayout) findViewById(R.id.rel_help);
		rel_refresh=(RelativeLayout) findViewById(R.id.rel_refresh);
		rel_envelope.setOnClickListener(this);
		rel_phone.setOnClickListener(this);
		rel_map.setOnClickListener(this);
		rel_help.setOnClickListener(this);
		rel_refresh.setOnClickListener(this);
		
		btn_left=(ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		
		txt_title=(TextView) findViewById(R.id.txt_title_mid);
		txt_title.setText("更  多");
		
	}

	@Override
	public void onClick(View v) {
		// The base class handles the click first, and the switch then acts on the view id.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			//返回键
			super.onBackPressed();
			break;
		case R.id.rel_envelope:
			//给我们发消息
			Intent intent4 = new Intent();
			intent4.setClass(this, SendMessageActivity.class);
			startActivity(intent4);
			break;
		case R.id.rel_phone:
			//给我们打电话
			Intent intent3 = new Intent();
			// ACTION_DIAL only opens the dialer with the number filled in, and the user still
			// places the call, so this path needs no call permission.
			intent3.setAction(Intent.ACTION_DIAL);
			intent3.setData(Uri.parse("tel:"+ "010 55501234"));
			startActivity(intent3);
			break;
		case R.id.rel_map:
			//导航
			Intent intent2 = new Intent();
			intent2.setClass(this, SchoolNavigateActivity.class);
			startActivity(intent2);
			break;
		case R.id.rel_help:
			//新手帮助介绍
			Intent intent = new Intent();
			intent.setClass(this, VersionInfoActivity.class);
			startActivity(intent);
			break;
		case R.id.rel_refresh:
			//刷新最新版本
			Toast.makeText(getApplicationContext(), "当前版本为1.0，已是最新版本。", Toast.LENGTH_SHORT).show();
			break;
		default:
			break;
		}
	}

}
