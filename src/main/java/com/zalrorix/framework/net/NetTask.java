package com.zalrorix.framework.net;

import android.app.Activity;
import android.os.AsyncTask;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.constants.Constants;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;
import java.net.UnknownHostException;

/**
 * POSTs one parser's getSendXML() (UTF-8) to the url given to execute and hands what its
 * myParser makes of the reply to the callback, on the UI thread, exactly once. Any failure
 * (no connection, an error-code body, an unreadable reply, cancel) gives null.
 */
public class NetTask extends AsyncTask<String, Integer, BaseEntity> {

	private NetTaskResultInterface back;
	private AbstractBaseParser parser;
	protected Activity act;
	/**
	 * Makes sure the callback runs once, whether onPostExecute or onCancelled comes.
	 */
	private boolean delivered = false;

	public NetTask(NetTaskResultInterface back, AbstractBaseParser parser, Activity act) {
		this.back = back;
		this.parser = parser;
		this.act = act;
	}

	@Override
	protected BaseEntity doInBackground(String... params) {
		try {
			// A canned reply skips the network entirely, and params[0] is then not read.
			String xml = parser.getBackTestXML();
			if (xml == null) {
				byte[] body = http(params[0], parser.getSendXML().getBytes("UTF-8"));
				// Constants.isException tells an error-code body from a real reply. An empty 200
				// reply counts as failure too.
				if (body.length == 0 || Constants.isException(body)) {
					return null;
				}
				xml = new String(body, "UTF-8");
			}
			return parser.parser(xml);
		} catch (Exception e) {
			// Any exception, including a missing url argument, ends as a null result.
			e.printStackTrace();
			return null;
		}
	}

	@Override
	protected void onPostExecute(BaseEntity result) {
		deliver(result);
	}

	@Override
	protected void onCancelled(BaseEntity result) {
		// A cancelled request reports null even if a reply had arrived.
		deliver(null);
	}

	private void deliver(BaseEntity result) {
		if (!delivered) {
			delivered = true;
			if (back != null) {
				back.netTaskResultInterface(result);
			}
		}
	}

	/**
	 * GETs url (post null) or POSTs post to it and returns the body; on failure the body is the
	 * error code of Constants ("10" malformed url ... "18"), never null.
	 */
	public static byte[] http(String url, byte[] post) {
		String code;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			// 20 s to connect and 30 s per read, not for the whole request.
			conn.setConnectTimeout(20000);
			conn.setReadTimeout(30000);
			if (post != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				// The charset matches the getBytes("UTF-8") in doInBackground.
				conn.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
				OutputStream out = conn.getOutputStream();
				out.write(post);
				out.close();
			}
			// A 4xx/5xx status makes getInputStream throw, which is reported as IOEXCEPTION.
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			in.close();
			return buf.toByteArray();
		} catch (MalformedURLException e) {
			code = Constants.MALFORMEDURLEXCEPTION;
		} catch (ProtocolException e) {
			code = Constants.PROTOCOLEXCEPTION;
		} catch (UnsupportedEncodingException e) {
			code = Constants.UNSUPPORTEDENCODINGEXCEPTION;
		} catch (UnknownHostException e) {
			code = Constants.UNKNOWNHOSTEXCEPTION;
		} catch (java.io.IOException e) {
			code = Constants.IOEXCEPTION;
		} catch (Exception e) {
			code = Constants.EXCEPTION;
		} finally {
			// Disconnects on success too, after the body has been read.
			if (conn != null) {
				conn.disconnect();
			}
		}
		return code.getBytes();
	}
}
