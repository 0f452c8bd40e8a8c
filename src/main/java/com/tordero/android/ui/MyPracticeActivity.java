/*
 * Shows a two-row practice menu that passes on the level id it was started with. onCreate reads
 * the id from the "data" bundle of the starting intent and keeps it in a field. onClick packs it
 * into a fresh "data" bundle for the wrong-answer or history screen.
 */
package com.tordero.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.base.ui.BaseActivity;

public class MyPracticeActivity extends BaseActivity {

	private TextView textView;
	private RelativeLayout layWrong;
	private RelativeLayout layHistory;
	private ImageView btn_left;
	private String levelid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mypractice);

		textView = (TextView) this.findViewById(R.id.txt_title_mid);
		layWrong = (RelativeLayout) this.findViewById(R.id.lay_prac_wrong);
		layHistory = (RelativeLayout) this.findViewById(R.id.lay_prac_history);
		btn_left = (ImageView) findViewById(R.id.btn_left);
		btn_left.setOnClickListener(this);
		textView.setText("我的练习");

		layWrong.setOnClickListener(this);
		layHistory.setOnClickListener(this);
		// The starting intent must carry a "data" bundle, because getBundleExtra gives null
		// without one and getString then throws here.
		Bundle bundle = this.getIntent().getBundleExtra("data");
		levelid = bundle.getString("levelid");
	}
	@Override
	public void onClick(View v) {
		// Unlike the other screens' handlers, this one does not call super.onClick first.
		switch (v.getId()) {
		case R.id.lay_prac_wrong:
			Intent intent = new Intent();
			Bundle bundle = new Bundle();
			// levelid is packed under "data" in the same shape this screen received it.
			bundle.putString("levelid", levelid);
			intent.putExtra("data", bundle);
			intent.setClass(MyPracticeActivity.this, WrongActivity.class);
			startActivity(intent);
			break;
		case R.id.lay_prac_history:
			Intent intent2=new Intent();
			Bundle bundle2=new Bundle();
			bundle2.putString("levelid", levelid);
			intent2.putExtra("data", bundle2);
			intent2.setClass(MyPracticeActivity.this, HistoryActiviy.class);
			startActivity(intent2);
			
			break;
		case R.id.btn_left:
			//返回
			super.onBackPressed();
			break;
	}}

}
