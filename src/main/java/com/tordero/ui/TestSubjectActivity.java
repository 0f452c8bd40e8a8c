/*
 * Shows a fixed web page in a WebView with JavaScript enabled, under a title bar whose left button
 * closes the screen. Links tapped inside the page load in the same WebView, and the back key steps
 * back through the page history before it leaves the activity. The commit button opens
 * VoteSubmitActivity on top of this screen, which stays open.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.appraisal.VoteSubmitActivity;

public class TestSubjectActivity extends Activity implements OnClickListener {

	TextView left_btn;
	TextView center_title;
	TextView right_btn;
	/**
	 * Starting page, loaded once by initView.
	 */
	String detailurl = "http://test.wx.app.example/index.php?m=PliExam&a=getPliTitle";
	TextView commit; 
	WebView webView;
	LinearLayout linelayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before setContentView, because window features cannot be requested once content
		// is set.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.test_subject);
		
		left_btn = (TextView) findViewById(R.id.left_btn);
		
		left_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Calls the Activity's own back handling directly, which skips this class's
				// onKeyDown override and its WebView history check.
				TestSubjectActivity.super.onBackPressed();
				
				finish();
			}
		});
		
		
		center_title = (TextView) findViewById(R.id.center_title);
		center_title.setText("PLI学习力指数测评");
		right_btn = (TextView) findViewById(R.id.right_btn);
		// Runs after the title bar is wired, and inflates nothing itself; it only binds views from
		// the layout set above.
		initView();

	}

	private void initView() {
		webView = (WebView) findViewById(R.id.webview);
		commit = (TextView) findViewById(R.id.commit_immediatelytest);
		linelayout=(LinearLayout)findViewById(R.id.linelayout);
		commit.setOnClickListener(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webView.loadUrl(detailurl);

		webView.setWebViewClient(new MyWebViewClient());
		linelayout.setVisibility(View.VISIBLE);
	}

	public class MyWebViewClient extends WebViewClient {

		/**
		 * Loading the link into the same view and returning true keeps navigation inside this
		 * WebView instead of handing the URL to another app.
		 */
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only consumes the back key while the WebView has history; otherwise the default handling
		// closes the activity.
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
		Intent intent = new Intent(this,VoteSubmitActivity.class);
		startActivity(intent);
			break;

		default:
			break;
		}
	}
}
