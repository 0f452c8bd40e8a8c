/*
 * A singleton that hands out open SQLite databases by file name. initManager must run once before
 * getManager, which otherwise returns null. On first use, getDatabase copies the asset with the
 * same name into the app's database directory. It then opens the file read-write and caches the
 * handle by name.
 */
package com.tordero.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 把 assets 中的数据库复制到应用的数据库目录并打开, 每个库只打开一次
 */
public class AssetsDatabaseMassege {
	private static AssetsDatabaseMassege manager;
	private Context context;
	private Map<String, SQLiteDatabase> databases = new HashMap<String, SQLiteDatabase>();

	private AssetsDatabaseMassege(Context context) {
		this.context = context;
	}

	public static void initManager(Context context) {
		if (manager == null) {
			manager = new AssetsDatabaseMassege(context.getApplicationContext());
		}
	}

	public static AssetsDatabaseMassege getManager() {
		return manager;
	}

	public synchronized SQLiteDatabase getDatabase(String name) {
		SQLiteDatabase db = databases.get(name);
		// A cached handle is reused while it is open; a closed one falls through and is reopened
		// from the file.
		if (db != null && db.isOpen()) {
			return db;
		}
		File file = context.getDatabasePath(name);
		// A file that already exists is kept as it is, so later changes to the asset are not
		// copied over it.
		if (!file.exists()) {
			try {
				file.getParentFile().mkdirs();
				InputStream in = context.getAssets().open(name);
				OutputStream out = new FileOutputStream(file);
				byte[] buf = new byte[8192];
				int len;
				while ((len = in.read(buf)) > 0) {
					out.write(buf, 0, len);
				}
				out.close();
				in.close();
			} catch (Exception e) {
				e.printStackTrace();
				// Removes a partly written copy so that the next call tries again; the caller gets
				// null.
				file.delete();
				return null;
			}
		}
		db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		databases.put(name, db);
		return db;
	}
}
