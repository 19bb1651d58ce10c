package com.zalrorix.ad.net.request;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads ad pictures in the background; after cancel() no further picture is handed back.
 */
public class RequestImgConnection {

	private volatile boolean cancelled = false;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void request(Context context, final String url, final Object tag, final int index,
			final OnRequestImgConnectionConstant back) {
		new Thread() {
			@Override
			public void run() {
				Bitmap bitmap = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					InputStream in = conn.getInputStream();
					bitmap = BitmapFactory.decodeStream(in);
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
				final Bitmap result = bitmap;
				handler.post(new Runnable() {
					public void run() {
						if (!cancelled) {
							back.updateImage(result, url, tag, index);
						}
					}
				});
			}
		}.start();
	}

	public void cancel() {
		cancelled = true;
	}
}
