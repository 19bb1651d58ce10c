// Stand-in server for the portal app (JDK com.sun.net.httpserver, 127.0.0.1 only, reached via stubs/hosts): plays the
// portal XML API, member, update, upload, ad, circle, blog and push servers from the seed data in stubs/data.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

	public static final int PORT = 18080;
	public static final String BASE = "http://127.0.0.1:" + PORT;

	/** Answers one portal XML request: the whole reply document. */
	public interface Mode {
		String reply(Req q) throws Exception;
	}

	/** Answers one plain HTTP request under a path prefix. */
	public interface Http {
		Reply handle(Req q) throws Exception;
	}

	private static final Map<String, Mode> modes = new LinkedHashMap<String, Mode>();
	private static final Map<String, Http> paths = new LinkedHashMap<String, Http>();
	private static final List<Req> received = Collections.synchronizedList(new ArrayList<Req>());
	private static final List<HttpServer> servers = new ArrayList<HttpServer>();

	/** Registers a portal mode; key is the mode ("portal1.2") or mode#section_id ("portal1.2#2"). */
	public static void mode(String key, Mode m) {
		modes.put(key, m);
	}

	/** Registers a plain HTTP handler for every path starting with prefix (longest prefix wins). */
	public static void path(String prefix, Http h) {
		paths.put(prefix, h);
	}

	/** Every request received so far, oldest first. */
	public static List<Req> requests() {
		synchronized (received) {
			return new ArrayList<Req>(received);
		}
	}

	/** The last received portal request of this mode, or null. */
	public static Req last(String mode) {
		List<Req> all = requests();
		for (int i = all.size() - 1; i >= 0; i--) {
			if (mode.equals(all.get(i).mode())) {
				return all.get(i);
			}
		}
		return null;
	}

	public static synchronized void start() throws Exception {
		if (!servers.isEmpty()) {
			return;
		}
		Data.load();
		BaseModes.register();
		ShellModes.register();
		NewsModes.register();
		YellowModes.register();
		SupplyModes.register();
		JobModes.register();
		SearchModes.register();
		CircleModes.register();
		for (int port : new int[] { PORT, 88, 80 }) {
			try {
				HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 50);
				s.createContext("/", StubServer::serve);
				s.setExecutor(Executors.newFixedThreadPool(4, r -> {
					Thread t = new Thread(r, "stub-server");
					t.setDaemon(true);
					return t;
				}));
				s.start();
				servers.add(s);
			} catch (java.io.IOException e) {
				if (port == PORT) {
					throw e;
				}
				System.err.println("stub server: port " + port + " not free: " + e.getMessage());
			}
		}
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stub server on " + BASE);
		Thread.currentThread().join();
	}

	private static void serve(HttpExchange ex) {
		try {
			InputStream in = ex.getRequestBody();
			ByteArrayOutputStream buf = new ByteArrayOutputStream();
			byte[] b = new byte[8192];
			int n;
			while ((n = in.read(b)) > 0) {
				buf.write(b, 0, n);
			}
			Req q = new Req(ex, buf.toByteArray());
			received.add(q);
			Reply r = dispatch(q);
			ex.getResponseHeaders().set("Content-Type", r.type);
			ex.sendResponseHeaders(r.status, r.body.length == 0 ? -1 : r.body.length);
			OutputStream out = ex.getResponseBody();
			out.write(r.body);
			out.close();
		} catch (Throwable t) {
			t.printStackTrace();
			try {
				ex.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			ex.close();
		}
	}

	private static Reply dispatch(Req q) throws Exception {
		if (q.mode() != null) {
			Mode m = modes.get(q.mode() + "#" + q.get("section_id"));
			if (m == null) {
				m = modes.get(q.mode());
			}
			if (m == null) {
				return Reply.status(404);
			}
			return Reply.xml(m.reply(q));
		}
		String best = null;
		for (String p : paths.keySet()) {
			if (q.path.startsWith(p) && (best == null || p.length() > best.length())) {
				best = p;
			}
		}
		if (best == null) {
			return Reply.status(404);
		}
		return paths.get(best).handle(q);
	}

	/** One request: path, query, form and XML fields, raw body. */
	public static class Req {
		public final String method;
		public final String path;
		public final String host;
		public final Map<String, String> headers = new LinkedHashMap<String, String>();
		/** Query and url-encoded form parameters, and the text of every leaf element of an XML body. */
		public final Map<String, String> fields = new LinkedHashMap<String, String>();
		public final byte[] body;

		Req(HttpExchange ex, byte[] body) {
			this.method = ex.getRequestMethod();
			this.path = ex.getRequestURI().getPath();
			this.body = body;
			for (String k : ex.getRequestHeaders().keySet()) {
				headers.put(k.toLowerCase(), ex.getRequestHeaders().getFirst(k));
			}
			this.host = headers.get("host");
			parseForm(ex.getRequestURI().getRawQuery());
			String text = text().trim();
			String ct = headers.get("content-type");
			if (text.startsWith("<")) {
				Matcher m = Pattern.compile("<(\\w+)[^>/]*>([^<]*)</\\1>").matcher(text);
				while (m.find()) {
					fields.put(m.group(1), Xml.unescape(m.group(2)));
				}
			} else if (ct == null || ct.startsWith("application/x-www-form-urlencoded")) {
				parseForm(text);
			}
		}

		private void parseForm(String s) {
			if (s == null || s.isEmpty()) {
				return;
			}
			for (String kv : s.split("&")) {
				int i = kv.indexOf('=');
				try {
					if (i > 0) {
						fields.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
					}
				} catch (Exception ignored) {
				}
			}
		}

		public String text() {
			return new String(body, StandardCharsets.UTF_8);
		}

		/** The portal mode of an XML request, or null. */
		public String mode() {
			return fields.get("mode");
		}

		public String get(String name) {
			return fields.get(name);
		}

		public String get(String name, String def) {
			String v = fields.get(name);
			return v == null || v.isEmpty() || v.equals("null") ? def : v;
		}

		public int num(String name, int def) {
			try {
				return Integer.parseInt(fields.get(name).trim());
			} catch (Exception e) {
				return def;
			}
		}

		@Override
		public String toString() {
			return method + " " + path + " " + fields;
		}
	}

	/** What is sent back. */
	public static class Reply {
		public final int status;
		public final String type;
		public final byte[] body;

		public Reply(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		public static Reply xml(String s) {
			return new Reply(200, "text/xml; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply html(String s) {
			return new Reply(200, "text/html; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply json(String s) {
			return new Reply(200, "application/json; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply text(String s) {
			return new Reply(200, "text/plain; charset=utf-8", s.getBytes(StandardCharsets.UTF_8));
		}

		public static Reply png(byte[] b) {
			return new Reply(200, "image/png", b);
		}

		public static Reply status(int code) {
			return new Reply(code, "text/plain", new byte[0]);
		}
	}
}
