/*
 * Opens the dialer with the number filled in; ACTION_DIAL does not place the call.
 */
package com.tordero.assisent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class CallPhoneUtil {

	/**
	 * 打开拨号界面并填好号码
	 */
	public static void callNumber(Activity activity, String number) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
}
