/*
 * Base for ad network requests: a subclass supplies the request body through getXml and the
 * response parser through myParser. This class provides the ad URL, a helper that serializes a map
 * into a dns-rooted XML document, and result handling. OnResult parses a response string with the
 * subclass parser and posts the parsed object to a handler. The handler then passes it to the
 * registered callback on its own thread.
 */
package com.zalrorix.ad.net.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zalrorix.portals_package3399.utils.UrlControlUtil;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public abstract class AbsNetWork {

	public Context context = null;

	public AbsNetWork(Context context) {
		this.context = context;
	}

	public String getUrl() {
		return UrlControlUtil.getInstance(context).getAdUrl();
	}
	
	/**
	 * Message code that marks a parsed result for the handler.
	 */
	private final int OK = 200;

	private OnRequestConnectionConstant constant = null;

	public void setOnRequestConstant(OnRequestConnectionConstant constant) {
		this.constant = constant;
	}

	/**
	 * Builds <dns><key>value</key>…</dns>; null or blank values become empty elements, and child
	 * order follows HashMap iteration, so it is unspecified. If serialization throws, whatever was
	 * written so far is returned.
	 */
	public String createReqParam(HashMap<String, String> params) {
		StringWriter xmlWriter = new StringWriter();
		try {
			XmlPullParserFactory pullFactory = XmlPullParserFactory
					.newInstance();
			XmlSerializer xmlSerializer = pullFactory.newSerializer();
			xmlSerializer.setOutput(xmlWriter);
			xmlSerializer.startDocument("UTF-8", true);
			xmlSerializer.startTag("", "dns");

			String text = "";
			Set<Map.Entry<String, String>> set = params.entrySet();
			Iterator<Map.Entry<String, String>> it = set.iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				xmlSerializer.startTag("", entry.getKey());
				text = entry.getValue();
				if (text == null || text.trim().length() == 0) {
					text = "";
				}
				xmlSerializer.text(text);
				xmlSerializer.endTag("", entry.getKey());
			}

			xmlSerializer.endTag("", "dns");
			xmlSerializer.endDocument();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return xmlWriter.toString();
	}

	public abstract String getXml();

	public abstract Object myParser(XmlPullParser parser)
			throws XmlPullParserException, IOException;

	public void OnResult(String xml) {

		try {
			// Nothing happens without a callback or a response; a parse failure is only printed,
			// and the callback is not called.
			if (this.constant != null && xml != null) {
				XmlPullParserFactory factory = XmlPullParserFactory
						.newInstance();
				XmlPullParser parser = factory.newPullParser();
				ByteArrayInputStream in = new ByteArrayInputStream(xml
						.getBytes());
				InputStreamReader reader = new InputStreamReader(in);
				parser.setInput(reader);
				Object obj = this.myParser(parser);
				Message msg = new Message();
				msg.obj = obj;
				msg.what = OK;
				handler.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created during construction, so updateObject runs on the looper of the thread that built the
	 * request object.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case OK:
				constant.updateObject(msg.obj);
				break;
			default:
				break;
			}
		};
	};

}
