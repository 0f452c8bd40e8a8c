/*
 * Makes sure the directory returned by BaseApp.getSdDir exists, creating any missing parents.
 */
package com.tordero.service;

import android.content.Context;

import com.tordero.application.BaseApp;

import java.io.File;

/**
 * 检查应用的数据目录
 */
public class FileService {
	private Context context;

	public FileService(Context context) {
		this.context = context;
	}

	/**
	 * 数据目录不存在时创建它, 创建失败则抛出异常
	 */
	public void checkOrReset(Context context) throws Exception {
		File dir = new File(BaseApp.getInstance().getSdDir());
		// Throws when the path is not a directory and mkdirs fails, for example when a plain file
		// is already at that path.
		if (!dir.isDirectory() && !dir.mkdirs()) {
			throw new Exception("无法创建目录: " + dir);
		}
	}
}
