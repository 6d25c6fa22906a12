// Stand-in for xUtils 2 BitmapUtils, written for this project; only the members the app calls.
// Loads an http(s) or file image off the main thread and shows it (or hands it to the callback) on the main thread.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BitmapUtils {

	private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3, r -> {
		Thread t = new Thread(r, "BitmapUtils");
		t.setDaemon(true);
		return t;
	});
	/** 内存缓存，按图片地址 */
	private static final LruCache<String, Bitmap> CACHE = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			return value.getByteCount();
		}
	};
	/** 每个视图最后一次请求的地址（列表复用视图时只显示最新的）；只在主线程读写 */
	private static final Map<View, String> LAST_URI = new WeakHashMap<View, String>();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	public BitmapUtils(Context context) {
	}

	public <T extends View> void display(T container, String uri) {
		display(container, uri, null);
	}

	public <T extends View> void display(final T container, final String uri, final BitmapLoadCallBack<T> callBack) {
		if (container == null) {
			return;
		}
		LAST_URI.put(container, uri);
		Bitmap cached = uri == null ? null : CACHE.get(uri);
		if (cached != null) {
			show(container, uri, cached, BitmapLoadFrom.MEMORY_CACHE, callBack);
			return;
		}
		EXECUTOR.execute(() -> {
			final Bitmap bitmap = load(uri);
			MAIN.post(() -> {
				if (bitmap != null) {
					CACHE.put(uri, bitmap);
				}
				if (!TextUtils.equals(uri, LAST_URI.get(container))) {
					return;
				}
				if (bitmap != null) {
					show(container, uri, bitmap, BitmapLoadFrom.URI, callBack);
				} else if (callBack != null) {
					callBack.onLoadFailed(container, uri, null);
				}
			});
		});
	}

	private static <T extends View> void show(T container, String uri, Bitmap bitmap, BitmapLoadFrom from, BitmapLoadCallBack<T> callBack) {
		if (callBack != null) {
			callBack.onLoadCompleted(container, uri, bitmap, new BitmapDisplayConfig(), from);
		} else if (container instanceof ImageView) {
			((ImageView) container).setImageBitmap(bitmap);
		} else {
			container.setBackground(new BitmapDrawable(container.getResources(), bitmap));
		}
	}

	/** 在后台线程读取图片：http(s) 地址或本地文件（可带 file:// 前缀） */
	private static Bitmap load(String uri) {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		try {
			if (uri.startsWith("http://") || uri.startsWith("https://")) {
				HttpURLConnection conn = (HttpURLConnection) new URL(uri).openConnection();
				conn.setConnectTimeout(15000);
				conn.setReadTimeout(15000);
				try (InputStream in = conn.getInputStream()) {
					return BitmapFactory.decodeStream(in);
				} finally {
					conn.disconnect();
				}
			}
			return BitmapFactory.decodeFile(uri.startsWith("file://") ? uri.substring(7) : uri);
		} catch (Exception e) {
			Log.w("BitmapUtils", "load failed: " + uri, e);
			return null;
		}
	}
}
