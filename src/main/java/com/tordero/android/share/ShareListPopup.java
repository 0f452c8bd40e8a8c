/*
 * Popup share sheet that shows the share text from ShareUtil and turns each of its four options
 * into an intent. The SMS option opens an SMS compose screen with the text filled in. The other
 * three all send plain text through a system chooser titled with the tapped option's label. The
 * popup is dismissed before the intent is launched.
 */
package com.tordero.android.share;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tordero.android.R;
import com.tordero.android.utils.UIUtil;

/** 分享弹窗：新浪微博、微信好友、微信朋友圈、短信 */
public class ShareListPopup extends PopupWindow implements View.OnClickListener {
	private Activity activity;
	private String text;

	public ShareListPopup(Activity activity) {
		// The share_list layout is shown at full width and wrapped height, and the popup takes
		// focus.
		super(LayoutInflater.from(activity).inflate(R.layout.share_list, null),
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		text = ShareUtil.getShareContent(activity);
		View view = getContentView();
		((TextView) view.findViewById(R.id.share_text)).setText(text);
		view.findViewById(R.id.item_popup_share_tvSina).setOnClickListener(this);
		view.findViewById(R.id.item_popup_share_tvWeChat).setOnClickListener(this);
		view.findViewById(R.id.item_popup_share_tvWeChat_Circle).setOnClickListener(this);
		view.findViewById(R.id.item_popup_share_tvSms).setOnClickListener(this);
		// 有背景时点击弹窗外部可关闭
		setBackgroundDrawable(new ColorDrawable(0xfff5f5f5));
		setOutsideTouchable(true);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		if (v.getId() == R.id.item_popup_share_tvSms) {
			// "smsto:" has no recipient, so the user picks one in the messaging app.
			intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
			intent.putExtra("sms_body", text);
		} else {
			intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT, text);
			// 由系统分享列表选择对应的应用
			intent = Intent.createChooser(intent, ((TextView) v).getText());
		}
		dismiss();
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			UIUtil.showToast(activity, "未安装该应用，无法分享！");
		}
	}
}
