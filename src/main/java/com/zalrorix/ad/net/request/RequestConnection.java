package com.zalrorix.ad.net.request;

import android.content.Context;

import com.zalrorix.portals_package3399.utils.Utils;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts an ad request's XML to its URL in the background and hands the reply (null on failure) to
 * its OnResult.
 */
public class RequestConnection {

	public void request(final AbsNetWork work, Context context) {
		new Thread() {
			@Override
			public void run() {
				String reply = null;
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(work.getUrl()).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
					OutputStream out = conn.getOutputStream();
					out.write(work.getXml().getBytes("UTF-8"));
					out.close();
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						reply = Utils.inputStream2String(in);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				work.OnResult(reply);
			}
		}.start();
	}
}
