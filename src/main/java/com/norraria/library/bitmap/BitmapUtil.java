/*
 * Loads a network image into an ImageView: the bytes are downloaded and decoded on a shared
 * two-thread pool, and the bitmap is set on the main thread. The view's tag holds the address last
 * bound to it, so a reused list row shows only its latest image.
 */
package com.norraria.library.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.norraria.library.http.NorrariaHttpUtil;

import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络图片加载：后台下载，主线程显示；列表复用的 ImageView 只显示最后绑定的地址的图片
 */
public class BitmapUtil {

	private static final ExecutorService executor = Executors.newFixedThreadPool(2);

	public static void setImageBitmap(final ImageView imageView, final String url) {
		imageView.setTag(url);
		imageView.setImageBitmap(null);
		// A null or empty address leaves the view cleared, and no download starts.
		if (url == null || url.length() == 0) {
			return;
		}
		final Handler handler = new Handler(Looper.getMainLooper());
		executor.execute(new Runnable() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					byte[] bytes = NorrariaHttpUtil.readAll(new URL(url).openStream());
					bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					@Override
					public void run() {
						// If the view was rebound while downloading, for example from a to b, the
						// finished download of a is dropped; a failed download posts null, which
						// clears the view if the address still matches.
						if (url.equals(imageView.getTag())) {
							imageView.setImageBitmap(result);
						}
					}
				});
			}
		});
	}
}
