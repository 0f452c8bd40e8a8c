/*
 * Keeps at most one static loading dialog and replaces any open one when a new one is shown. It
 * also shows error alerts whose OK button only closes the alert.
 */
package com.tordero.assisent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;

/**
 * 提示信息管理
 */
public class PromptManager {
	private static ProgressDialog dialog;

	public static void showProgressDialog(Activity activity) {
		closeProgressDialog();
		dialog = new ProgressDialog(activity);
		dialog.setMessage("请等候，数据加载中……");
		// Unlike the dialog in UIUtil, this one stays cancelable, so the back key can close it.
		dialog.show();
	}

	public static void closeProgressDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		dialog = null;
	}

	public static void showErrorDialog(Activity activity, String msg) {
		new AlertDialog.Builder(activity).setTitle("错误信息").setMessage(msg)
				.setPositiveButton("确定", null).show();
	}
}
