// Part of the stand-in server: builds its reply XML.
package stubserver;

import java.util.Map;

public class Xml {

	public static String esc(String s) {
		if (s == null) {
			return "";
		}
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	public static String unescape(String s) {
		return s.replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
	}

	/** &lt;tag&gt;escaped value&lt;/tag&gt; */
	public static String el(String tag, Object value) {
		return "<" + tag + ">" + esc(value == null ? "" : String.valueOf(value)) + "</" + tag + ">";
	}

	/** One element per listed field of the row: el(tag, row.get(field)) for pairs tag, field. */
	public static String els(Map<String, String> row, String... tagField) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i + 1 < tagField.length; i += 2) {
			sb.append(el(tagField[i], row.get(tagField[i + 1])));
		}
		return sb.toString();
	}

	/** The whole reply document around inner. */
	public static String doc(String inner) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><dns>" + inner + "</dns>";
	}

	/** A result/msg reply. */
	public static String result(boolean ok, String msg) {
		return doc(el("result", ok ? "yes" : "no") + el("msg", msg));
	}

	/** An absolute URL on this server. */
	public static String url(String path) {
		return StubServer.BASE + path;
	}
}
