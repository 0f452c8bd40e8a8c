/*
 * Shows the detail of one notification. It reads the "data" bundle that TongZhiActivity puts in
 * the intent and shows that bundle's title. It then loads the ItfcInform view page into a WebView
 * for the stored mobile number and the notification id. The back arrow leaves through
 * onBackPressed.
 */
package com.tordero.android.ui;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.base.ui.BaseActivity;
import com.tordero.android.utils.BaseApp;

public class TongzhiInfoActivity extends BaseActivity {
	private WebView webView;
	private TextView txt_title, txt_tongzhi_title;
	private ImageView btn_left;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tongzhi_info);
		txt_title = (TextView) findViewById(R.id.txt_title_mid);
		btn_left = (ImageView) findViewById(R.id.btn_left);
		txt_tongzhi_title = (TextView) findViewById(R.id.txt_tongzhi_title);
		txt_title.setText("通知详情");
		webView = (WebView) findViewById(R.id.web);
		// The launching intent must carry the "data" bundle, because its keys are read straight
		// away.
		Bundle bundle = getIntent().getBundleExtra("data");
		String id = bundle.getString("id");
		String title = bundle.getString("title");
		txt_tongzhi_title.setText(title);
		SharedPreferences sharedPreferences = getSharedPreferences("config",
				MODE_PRIVATE);
		String Mobile = sharedPreferences.getString("Mobile", "");
		// For example, id "7" and mobile "12345" give BaseUrl1 +
		// "a=view&m=ItfcInform&mobile=12345&informId=7".
		String url = BaseApp.BaseUrl1
				+ "a=view&m=ItfcInform&mobile=" + Mobile + "&informId=" + id;
		btn_left.setOnClickListener(this);
		webView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_left:
			super.onBackPressed();
			break;

		default:
			break;
		}
	}
}
