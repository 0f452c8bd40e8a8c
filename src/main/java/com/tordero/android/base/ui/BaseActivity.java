/*
 * Base for screens that draw their own title bar. It removes the window title and acts as the
 * click listener that subclasses attach to their views.
 */
package com.tordero.android.base.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;

/**
 * 页面基类：各页面自带标题栏，点击事件由子类按 id 处理
 */
public class BaseActivity extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Requested before a subclass calls setContentView, which the platform requires for window
		// features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	public void onClick(View v) {
		// 公共部分无点击处理，子类在 super.onClick(v) 之后处理自己的控件
	}
}
