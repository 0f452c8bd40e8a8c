/*
 * Shows short toasts and one shared progress dialog held in a static field. Showing a new dialog
 * first dismisses the old one, and cancelProgressDialog dismisses it and drops the reference.
 */
package com.tordero.android.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.widget.Toast;

public class UIUtil {
	/**
	 * The one dialog currently held, or null once cancelled.
	 */
	private static ProgressDialog progressDialog;

	public static void showToast(Context context, String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	/** 显示进度框，同一时间只有一个 */
	public static void showProgressDialog(Activity activity, String msg) {
		cancelProgressDialog();
		progressDialog = new ProgressDialog(activity);
		progressDialog.setMessage(msg);
		// The back key cannot close it, so cancelProgressDialog must be called to take it down.
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	public static void cancelProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
