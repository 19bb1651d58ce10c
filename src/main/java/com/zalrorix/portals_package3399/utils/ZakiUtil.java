/*
 * POSTs a form to a url and returns the reply body as text, or one of the Constants error codes
 * when the request fails, so a caller tells success from failure by the returned string alone. It
 * also gives the path of an SD-card cache directory. The network call blocks.
 */
package com.zalrorix.portals_package3399.utils;

import android.os.Environment;

import com.zalrorix.portals_package3399.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class ZakiUtil {

	/**
	 * POSTs the names/values as a form (UTF-8) and returns the body; on failure the error code of
	 * Constants ("10" malformed url, "13" IO, "14" unknown host, "18" other). Not on the UI thread.
	 */
	public static String postHttpContent(String url, ArrayList<String> names, ArrayList<String> values) {
		HttpURLConnection conn = null;
		try {
			StringBuilder form = new StringBuilder();
			for (int i = 0; i < names.size(); i++) {
				if (i > 0) {
					form.append('&');
				}
				// Names and values pair up by index, and a null value is sent empty: names [a, b]
				// with values ["x y", null] give "a=x+y&b=".
				form.append(URLEncoder.encode(names.get(i), "UTF-8")).append('=')
						.append(URLEncoder.encode(values.get(i) == null ? "" : values.get(i), "UTF-8"));
			}
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
			OutputStream out = conn.getOutputStream();
			out.write(form.toString().getBytes("UTF-8"));
			out.close();
			// For an HTTP error status this throws an IOException, so the caller gets the IO code.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toString("UTF-8");
		} catch (MalformedURLException e) {
			return Constants.MALFORMEDURLEXCEPTION;
		} catch (UnknownHostException e) {
			return Constants.UNKNOWNHOSTEXCEPTION;
		} catch (java.io.IOException e) {
			return Constants.IOEXCEPTION;
		} catch (Exception e) {
			return Constants.EXCEPTION;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/** The app's cache directory on the SD card. */
	public static String getCachePath() {
		// The path is returned whether or not mkdirs could create the directory.
		File dir = new File(Environment.getExternalStorageDirectory(), "portals_package3399/cache");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}
