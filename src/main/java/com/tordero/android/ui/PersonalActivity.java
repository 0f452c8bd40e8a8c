/*
 * Shows the personal center: a masked phone number or a not-logged-in label, rows that open the
 * edit and notification screens, and a logout button. The login flag and number are read from the
 * "config" preferences in onCreate. Logout clears flags in two preference files and closes the
 * screen.
 */
package com.tordero.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordero.android.R;
import com.tordero.android.base.ui.BaseActivity;
import com.tordero.android.login.RegisterActivity;

/**
 * 个人中心
 */
public class PersonalActivity extends BaseActivity{
	private TextView title_text;//标题
	private ImageView btn_left;//返回键
	private RelativeLayout rel_per_01;//个人资料
	private RelativeLayout rel_per_02;//个人信息修改
	private RelativeLayout rel_per_03;//消息通知
	private Button btn_exit;//退出登录
	
	private TextView txt_phone;//电话
	
	private String Mobile;//手机号
	private boolean islogin;//是否登录标识

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal);
		SharedPreferences settings = this.getSharedPreferences("config",Context.MODE_PRIVATE);
		Mobile=settings.getString("Mobile", "");
		islogin=settings.getBoolean("isLogin", false);
		
		title_text=(TextView) findViewById(R.id.txt_title_mid);
		title_text.setText("个人中心");
		
		rel_per_01=(RelativeLayout) findViewById(R.id.rel_per_01);
		rel_per_02=(RelativeLayout) findViewById(R.id.rel_per_02);
		rel_per_03=(RelativeLayout) findViewById(R.id.rel_per_03);
		txt_phone=(TextView) findViewById(R.id.txt_phone);
		// The number shows only when it is non-empty and islogin is set; the single & still
		// evaluates islogin, which changes nothing since both sides are plain booleans.
		if (Mobile!=null&&!Mobile.equals("")&islogin) {
			// Keeps the first three and last four characters around four asterisks, so an 11-digit
			// value keeps digits 1 to 3 and 8 to 11. A value shorter than four characters makes
			// substring throw.
			String showMobile=Mobile.substring(0, 3)+"****"+Mobile.substring(Mobile.length()-4, Mobile.length());
			txt_phone.setText(showMobile);
		}else{
			txt_phone.setText("未登录");
		}
		btn_exit=(Button) findViewById(R.id.btn_exit);
		btn_exit.setOnClickListener(this);
		rel_per_01.setOnClickListener(this);
		rel_per_02.setOnClickListener(this);
		rel_per_03.setOnClickListener(this);
		btn_left=(ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			//返回键
			super.onBackPressed();
			break;
		case R.id.rel_per_02:
			//个人信息修改
			Intent intent1 = new Intent();
			// The edit row reuses RegisterActivity and marks the request with the toEditData extra
			// set to true.
			intent1.putExtra("toEditData", true);
			intent1.setClass(this, RegisterActivity.class);
			startActivity(intent1);
			
			break;
		case R.id.rel_per_03:
			//消息通知
			Intent intent2 = new Intent();
			intent2.setClass(this, TongZhiActivity.class);
			startActivity(intent2);
			break;
		case R.id.btn_exit:
			//退出登录
			SharedPreferences settings = this.getSharedPreferences("config", Context.MODE_PRIVATE);
			// Logout clears the login flag and user_id in "config" but keeps Mobile, so the label
			// shows the not-logged-in text on the next open.
			settings.edit().putBoolean("isLogin", false).putString("user_id", "").commit();
			getSharedPreferences("login", Context.MODE_PRIVATE).edit().putBoolean("isLoad", false).commit();
			// finish runs before the toast, and the toast uses the application context, so it can
			// still show after the activity closes.
			finish();
			Toast.makeText(getApplicationContext(), "已退出登录", Toast.LENGTH_LONG).show();
			break;
		}
	}
}
