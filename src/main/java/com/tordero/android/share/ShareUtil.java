/*
 * Builds the share text from the app name the first time it is needed and caches it in a static
 * field that getShareContent reads.
 */
package com.tordero.android.share;

import android.app.Activity;
import android.content.Context;

import com.tordero.android.R;

/** 分享内容(通过系统 Intent 分享，不接第三方 SDK) */
public class ShareUtil {
	private static String shareContent;

	public static void initShare(Context context, Activity activity) {
		shareContent = "我正在用" + context.getString(R.string.app_name) + "APP做题练习，快来一起刷题吧！";
	}

	public static String getShareContent(Context context) {
		// Once built, the cached text is returned for every later call, whatever context is
		// passed.
		if (shareContent == null) {
			initShare(context, null);
		}
		return shareContent;
	}
}
