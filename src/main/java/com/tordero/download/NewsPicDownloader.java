/*
 * Loads images into ImageViews. A hit in the static cache, which is keyed by name and shared by
 * all instances, is shown at once. On a miss, an AsyncTask fetches the URL and caches the decoded
 * bitmap. The bitmap is shown only if the view's tag still holds the same name.
 */
package com.tordero.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 在后台线程下载图片并显示到 ImageView, 按名字缓存
 */
public class NewsPicDownloader {
	public enum Mode {
		CORRECT
	}

	private static final Map<String, Bitmap> cache = new HashMap<String, Bitmap>();
	private Mode mode = Mode.CORRECT;

	public void setMode(Mode mode) {
		this.mode = mode;
	}

	public void download(final String name, final String url, final ImageView imageView) {
		Bitmap bitmap;
		synchronized (cache) {
			bitmap = cache.get(name);
		}
		// 行被复用时, 只有最后请求的图片才显示到这个 ImageView
		imageView.setTag(name);
		// On a miss this sets null, which clears whatever a recycled view showed until the
		// download finishes.
		imageView.setImageBitmap(bitmap);
		if (bitmap != null) {
			return;
		}
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					Bitmap bm = BitmapFactory.decodeStream(in);
					in.close();
					// Data that cannot be decoded is not cached, so a later call downloads it
					// again.
					if (bm != null) {
						synchronized (cache) {
							cache.put(name, bm);
						}
					}
					return bm;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap result) {
				// A failed download leaves the view empty.
				if (result != null && name.equals(imageView.getTag())) {
					imageView.setImageBitmap(result);
				}
			}
		}.execute();
	}
}
