/*
 * Home screen offering four subject categories, reachable both from a sliding side menu and from
 * tiles on the main page, plus bottom entries for a personal page and a more page. onCreate opens
 * the "config" preferences and copies the stored login flag into ConstantValue.IS_LOGIN before
 * wiring the views. Every view wired in findViewById sends its clicks back to onClick. onClick
 * toggles the menu, opens a category list through toShowLevelActivity, or checks the stored login
 * before opening the personal page. Pressing back clears the stored login unless auto login is on.
 */
package com.tordero.android;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordero.android.base.ui.BaseActivity;
import com.tordero.android.constant.ConstantValue;
import com.tordero.android.login.LoginActivity;
import com.tordero.android.ui.MoreActivity;
import com.tordero.android.ui.PersonalActivity;
import com.tordero.android.ui.TwoLevListActivity;
import com.tordero.android.view.SlidingMenu;

// 首页
public class MainActivity extends BaseActivity {
	/**
	 * Opened and closed by btn_left; the menu_ entries sit inside it.
	 */
	private SlidingMenu slidingMenu; // 侧边栏
	private LinearLayout menu_building, menu_zige, menu_caijing, menu_yixue;
	private LinearLayout main_building, main_zige, main_caijing, main_yixue;
	private ImageView btn_left; // 向左滑动图标
	/**
	 * Markers beside the side-menu entries; onClick gives the chosen one the circle drawable and
	 * the other three the correction drawable.
	 */
	private ImageView img_buliding, img_zige, img_caijing, img_yixue;
	private TextView title_text;
	// 底部
	private LinearLayout lay_more, lay_personal;
	
	/**
	 * The "config" preferences, opened in onCreate and reused by onBackPressed, so onBackPressed
	 * relies on onCreate having run first.
	 */
	private SharedPreferences sp ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		sp = getSharedPreferences("config", MODE_PRIVATE);
		//当程序打开时获取是否登陆
		ConstantValue.IS_LOGIN = sp.getBoolean("isLogin", false);
		// Must run after setContentView, since every lookup depends on the activity_main layout
		// being set.
		findViewById();
	}

	/**
	 * Overloads the framework findViewById(int) by signature. It looks up each view, sets the
	 * header title, and registers this activity as click listener for the menu button, both sets
	 * of category entries and the two bottom entries, so all of their clicks end up in onClick.
	 */
	private void findViewById() {
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setImageResource(R.drawable.leftscrll_05);
		btn_left.setOnClickListener(this);
		// 侧边栏相关
		slidingMenu = (SlidingMenu) findViewById(R.id.slidingMenu);
		menu_building = (LinearLayout) findViewById(R.id.menu_building);
		menu_zige = (LinearLayout) findViewById(R.id.menu_zige);
		menu_caijing = (LinearLayout) findViewById(R.id.menu_caijing);
		menu_yixue = (LinearLayout) findViewById(R.id.menu_yixue);

		// 主页关联
		main_building = (LinearLayout) findViewById(R.id.main_building);
		main_zige = (LinearLayout) findViewById(R.id.main_zige);
		main_caijing = (LinearLayout) findViewById(R.id.main_caijing);
		main_yixue = (LinearLayout) findViewById(R.id.main_yixue);

		// 左边标记
		img_buliding = (ImageView) findViewById(R.id.img_buliding);
		img_zige = (ImageView) findViewById(R.id.img_zige);
		img_caijing = (ImageView) findViewById(R.id.img_caijing);
		img_yixue = (ImageView) findViewById(R.id.img_yixue);

		// 头部标题
		title_text = (TextView) findViewById(R.id.txt_title_mid);
		title_text.setText("首  页");

		// 点击枚举
		menu_building.setOnClickListener(this);
		menu_zige.setOnClickListener(this);
		menu_caijing.setOnClickListener(this);
		menu_yixue.setOnClickListener(this);

		// 点击枚举
		main_building.setOnClickListener(this);
		main_zige.setOnClickListener(this);
		main_caijing.setOnClickListener(this);
		main_yixue.setOnClickListener(this);

		// 更多和个人信息
		lay_more = (LinearLayout) findViewById(R.id.lay_more);
		lay_personal = (LinearLayout) findViewById(R.id.lay_personal);

		lay_personal.setOnClickListener(this);
		lay_more.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// The base class handling runs first; the switch below then only acts on the ids
		// registered in findViewById.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			slidingMenu.toggle();
			break;
		case R.id.menu_building:
			// Side-menu entries both open the category list and move the marker, while the
			// main-page tiles further down only open the list; for example menu_caijing passes
			// levelid "3" and marks img_caijing.
			toShowLevelActivity("1", "建筑");
			img_buliding.setImageResource(R.drawable.circle);
			img_zige.setImageResource(R.drawable.correction);
			img_caijing.setImageResource(R.drawable.correction);
			img_yixue.setImageResource(R.drawable.correction);
			break;
		case R.id.menu_zige:
			img_buliding.setImageResource(R.drawable.correction);
			img_zige.setImageResource(R.drawable.circle);
			img_caijing.setImageResource(R.drawable.correction);
			img_yixue.setImageResource(R.drawable.correction);
			toShowLevelActivity("2", "资格");
			break;
		case R.id.menu_caijing:
			img_buliding.setImageResource(R.drawable.correction);
			img_zige.setImageResource(R.drawable.correction);
			img_caijing.setImageResource(R.drawable.circle);
			img_yixue.setImageResource(R.drawable.correction);
			toShowLevelActivity("3", "财经");
			break;
		case R.id.menu_yixue:
			img_buliding.setImageResource(R.drawable.correction);
			img_zige.setImageResource(R.drawable.correction);
			img_caijing.setImageResource(R.drawable.correction);
			img_yixue.setImageResource(R.drawable.circle);
			toShowLevelActivity("7", "医学");
			break;
		case R.id.lay_personal:
			// Reads the stored preferences again rather than ConstantValue.IS_LOGIN, and treats
			// the user as logged in only when isLogin is true and a non-empty Mobile is stored; if
			// either is missing, the login prompt is shown.
			SharedPreferences sp = getSharedPreferences("config", MODE_PRIVATE);
			final String Mobile = sp.getString("Mobile", "");
			final boolean isLogin = sp.getBoolean("isLogin", false);
			if(isLogin && !Mobile.isEmpty()){
				Intent intent = new Intent();
				intent.setClass(MainActivity.this, PersonalActivity.class);
				startActivity(intent);
			}else{
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
				// Not cancelable, so back or an outside touch cannot dismiss it; the user must
				// choose confirm, which opens LoginActivity, or cancel, which only closes the
				// dialog.
				builder.setCancelable(false);
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                    //去登录
						Intent intent = new Intent();
						intent.setClass(MainActivity.this, LoginActivity.class);
						startActivity(intent);
	                }
	            })
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int id) {
	                }
	            });
				builder.setMessage("请先登录");
				AlertDialog alert = builder.create();
				alert.show();
			}
			break;
		case R.id.lay_more:
			Intent intent = new Intent();
			intent.setClass(MainActivity.this, MoreActivity.class);
			startActivity(intent);
			break;
		case R.id.main_building:
			toShowLevelActivity("1", "建筑");
			break;
		case R.id.main_zige:
			toShowLevelActivity("2", "资格");
			break;
		case R.id.main_caijing:
			toShowLevelActivity("3", "财经");
			break;
		case R.id.main_yixue:
			toShowLevelActivity("7", "医学");
			break;
		}
	}

	//跳转到二级列表界面
	private void toShowLevelActivity(String levelid, String name) {
		Intent intent = new Intent();
		// levelid and name travel inside a nested Bundle under the extra key "data", so
		// TwoLevListActivity has to unpack that bundle rather than read them as top-level extras.
		Bundle data = new Bundle();
		data.putString("levelid", levelid);
		data.putString("name", name);
		intent.putExtra("data", data);
		intent.setClass(MainActivity.this, TwoLevListActivity.class);
		startActivity(intent);
	}
	
	//返回时若未设置自动登录则清除登录状态
	@Override
	public void onBackPressed(){
		// The default back handling runs first; the preference writes below still execute
		// afterwards within this same call.
		super.onBackPressed();
		boolean state = sp.getBoolean("autoLogin", false);
		if(! state){
			// commit writes synchronously; both the "config" isLogin flag and the "login" isLoad
			// flag are reset, so the next onCreate reads isLogin as false.
			sp.edit().putBoolean("isLogin", false).commit();
			getSharedPreferences("login", MODE_PRIVATE).edit().putBoolean("isLoad", false).commit();
		}
	}

}
