// Stand-in of the Baidu Push SDK (pushservice jar): fetches the messages sent to the app's api key from the stand-in
// server, its "cloud", and broadcasts each one as PushConstants.ACTION_MESSAGE to this package.
package com.baidu.android.pushservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * The real SDK keeps a connection to Baidu's push cloud and hands each message to the app's receiver. Here startWork
 * starts a worker that asks http://push.example:18080/pushservice/fetch for the messages sent to this api key after
 * the last one it delivered (kept in the app's preferences, as the service keeps its state on the phone).
 */
public class PushManager {

	private static final String cloud = "http://push.example:18080/pushservice/fetch";

	private static Worker worker;

	/**
	 * loginType is ignored here, and apiKey is always sent as an api key.
	 */
	public static synchronized void startWork(Context context, int loginType, String apiKey) {
		if (worker != null) {
			if (worker.context == context) {
				return;
			}
			worker.running = false;
		}
		worker = new Worker(context, apiKey);
		worker.start();
	}

	private static class Worker extends Thread {
		final Context context;
		final String apiKey;
		final Handler main = new Handler(Looper.getMainLooper());
		volatile boolean running = true;

		Worker(Context context, String apiKey) {
			super("pushservice");
			setDaemon(true);
			this.context = context;
			this.apiKey = apiKey;
		}

		@Override
		public void run() {
			final SharedPreferences prefs = context.getSharedPreferences("pushservice", Context.MODE_PRIVATE);
			while (running) {
				try {
					long after = prefs.getLong("last_id", 0);
					JSONArray list = new JSONArray(get(cloud + "?apikey=" + URLEncoder.encode(apiKey, "UTF-8") + "&after=" + after));
					for (int i = 0; i < list.length() && running; i++) {
						JSONObject m = list.getJSONObject(i);
						final Intent intent = new Intent(PushConstants.ACTION_MESSAGE);
						intent.setPackage(context.getPackageName());
						intent.putExtra(PushConstants.EXTRA_PUSH_MESSAGE_STRING, m.getString("message"));
						prefs.edit().putLong("last_id", m.getLong("id")).commit();
						main.post(new Runnable() {
							public void run() {
								context.sendBroadcast(intent);
							}
						});
					}
				} catch (Exception e) {
					// no network: try again later, as the service does
				}
				try {
					Thread.sleep(500);
				} catch (InterruptedException e) {
					return;
				}
			}
		}

		private String get(String url) throws Exception {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		}
	}
}
