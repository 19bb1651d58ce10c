// The Shell part of the stand-in server: sign-in (mode login, member URL), version check (mode update), ad server
// (/ad), online statistics (portal2.8), mobile site (/site/), pushed messages' pages (/subscription/), push cloud.
package stubserver;

import java.util.List;
import java.util.Map;

class ShellModes {

	static void register() {
		// sign-in: mobile and password against table user
		StubServer.mode("login", q -> {
			Data.add("login", Data.of("mobile", q.get("mobile"), "portal_id", q.get("portal_id")));
			List<Map<String, String>> u = Data.find("user", "mobile", q.get("mobile", ""));
			if (u.isEmpty()) {
				return Xml.result(false, "用户不存在");
			}
			if (!u.get(0).get("password").equals(q.get("password"))) {
				return Xml.result(false, "密码错误");
			}
			return Xml.result(true, "登录成功");
		});
		// version check: a build of this app and package type with a higher code is offered
		StubServer.mode("update", q -> {
			Data.add("update_check", Data.of("version", q.get("version"), "appid", q.get("appid")));
			int installed = q.num("version", 0);
			for (Map<String, String> v : Data.find("version", "appid", q.get("appid"), "packagetype", q.get("packagetype"))) {
				if (Integer.parseInt(v.get("code")) > installed) {
					return Xml.doc(Xml.el("update", "yes") + Xml.els(v, "describe", "describe", "url", "url"));
				}
			}
			return Xml.doc(Xml.el("update", "no") + Xml.el("describe", "") + Xml.el("url", ""));
		});
		// online statistics: each start of the app is kept
		StubServer.mode("portal2.8", q -> {
			Data.add("online", Data.of("portal_id", q.get("portal_id"), "is_first", q.get("is_first"), "mobile_os",
					q.get("mobile_os"), "mobile_model", q.get("mobile_model"), "mobile_num", q.get("mobile_num")));
			return Xml.result(true, "");
		});
		// ad server: the ads of the asking company
		StubServer.path("/ad", q -> {
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> a : Data.find("ad", "com_id", q.get("com_id", ""))) {
				sb.append("<ad>").append(Xml.el("ad_img", Xml.url(a.get("image")))).append(Xml.el("ad_link", a.get("link")))
						.append("</ad>");
			}
			return StubServer.Reply.xml(Xml.doc(sb.toString()));
		});
		// official mobile site
		StubServer.path("/site/", q -> {
			List<Map<String, String>> p = Data.find("site", "path", q.path.substring("/site/".length()));
			if (p.isEmpty()) {
				return StubServer.Reply.status(404);
			}
			Map<String, String> s = p.get(0);
			return StubServer.Reply.html(page(s.get("title"), "<p>" + Xml.esc(s.get("content")) + "</p><a href=\"/site/"
					+ s.get("links") + "\">" + Xml.esc(Data.find("site", "path", s.get("links")).get(0).get("title")) + "</a>"));
		});
		// subscription page of a pushed message: the enterprise and a link that opens it in the app
		StubServer.path("/subscription/page", q -> {
			Map<String, String> c = Data.row("company", q.get("id"));
			if (c == null) {
				return StubServer.Reply.status(404);
			}
			return StubServer.Reply.html(page(c.get("name"), "<p>" + Xml.esc(c.get("intro")) + "</p><a href=\"/subscription/company?enterpriseId="
					+ c.get("id") + "&amp;terminal=" + q.get("terminal", "") + "\">进入企业主页</a>"));
		});
		// push cloud: the messages for this api key after the last one delivered
		StubServer.path("/pushservice/fetch", q -> {
			long after = Long.parseLong(q.get("after", "0"));
			StringBuilder sb = new StringBuilder("[");
			for (Map<String, String> m : Data.find("push", "apikey", q.get("apikey", ""))) {
				if (Long.parseLong(m.get("id")) > after) {
					String msg = "{\"content\":" + json(m.get("content")) + ",\"time\":" + json(m.get("time")) + ",\"imgurl\":"
							+ json(m.get("imgurl")) + "}";
					sb.append(sb.length() > 1 ? "," : "").append("{\"id\":").append(m.get("id")).append(",\"message\":")
							.append(json(msg)).append("}");
				}
			}
			return StubServer.Reply.json(sb.append("]").toString());
		});
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + Xml.esc(title) + "</title></head><body><h1>" + Xml.esc(title)
				+ "</h1>" + body + "</body></html>";
	}

	private static String json(String s) {
		return "\"" + (s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
	}
}
