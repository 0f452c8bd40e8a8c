/*
 * Shows a static version screen: it sets the title, the layout supplies the content, and the back
 * arrow leaves through onBackPressed.
 */
package com.tordero.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.base.ui.BaseActivity;

public class VersionInfoActivity extends BaseActivity {
	private TextView txt_title;
	private ImageView btn_left;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_version_info);
		txt_title = (TextView) findViewById(R.id.txt_title_mid);
		btn_left = (ImageView) findViewById(R.id.btn_left);
		txt_title.setText("版本介绍");
		// The activity itself is the listener, so clicks go to onClick below.
		btn_left.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// super.onClick runs first for every click, so the base class handling applies before the
		// back-arrow check.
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
