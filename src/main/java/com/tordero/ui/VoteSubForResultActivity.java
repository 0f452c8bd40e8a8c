/*
 * Loads the URL passed in the launching intent's "url" extra into a WebView with JavaScript
 * enabled, under a title bar reading "登录". The commit button appears only after the page follows a
 * link, and it then opens CommentActivity and closes this screen. The back key steps back through
 * web history first, while the title bar's left button leaves at once.
 */
package com.tordero.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tordero.android.R;

public class VoteSubForResultActivity extends Activity implements OnClickListener {
	TextView commit;
	WebView webView;
	TextView left_btn;
	TextView center_title;
	TextView right_btn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
	    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_for_result_subject);
		// Requires the launching intent to carry extras; getExtras returns null when none were
		// added.
		String url = this.getIntent().getExtras().getString("url");
		System.out.println(url);
		left_btn = (TextView) findViewById(R.id.left_btn);
		center_title = (TextView) findViewById(R.id.center_title);
		center_title.setText("登录");
		right_btn = (TextView) findViewById(R.id.right_btn);
		left_btn.setOnClickListener(this);
		webView = (WebView) findViewById(R.id.webview);
		commit = (TextView) findViewById(R.id.commit_immediatelytest);
		commit.setOnClickListener(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(url);

		webView.setWebViewClient(new MyWebViewClient());

	}

	public class MyWebViewClient extends WebViewClient {

		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			// Reveals the commit button on the first in-page navigation. Until then the button
			// keeps whatever visibility the layout gives it.
			commit.setVisibility(View.VISIBLE);
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();

			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.commit_immediatelytest:
		Intent intent = new Intent(this,CommentActivity.class);
		startActivity(intent);
		// Finishing after the launch keeps this page out of the back stack, so pressing back from
		// CommentActivity does not return here.
		finish();
			break;
		case R.id.left_btn:
			// Bypasses onKeyDown, so this button never walks back through the WebView history.
			VoteSubForResultActivity.super.onBackPressed();
			
			finish();
			break;

		default:
			break;
		}
	}
}
