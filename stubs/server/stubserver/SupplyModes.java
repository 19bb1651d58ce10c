// The Supply part of the stand-in server: opportunities, my supply posts and orders, the supply image upload.
package stubserver;

import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The Supply part of the stand-in server: opportunities (section 3, portal1.3), a company's opportunities
 * (portal3.6), my supply posts (portal3.11-3.14, kept per user), my orders (portal3.15/3.16, table order, to
 * which yellow's booking adds), the supply image upload (POST /upload, JSON) and the pictures and post pages.
 * Seed data: stubs/data/supply.xml.
 */
class SupplyModes {

	/** Uploaded pictures by name. */
	static final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

	static void register() {
		// section 3: approved posts, tab 0/"" every type, 1 supply, 2 buy
		StubServer.mode("portal1.3#3", q -> {
			String cat = q.get("category_id", "");
			String type = cat.equals("1") || cat.equals("2") ? cat : null;
			return Xml.doc(Xml.el("defaultIndex", cat) + gongqiu(posts("type", type, "state", "0"), q.num("page_num", 1), q.num("count", 20)));
		});
		// one company's approved posts
		StubServer.mode("portal3.6", q -> Xml.doc(gongqiu(posts("enter_id", q.get("enter_id", ""), "state", "0"),
				q.num("page_num", 1), q.num("count", 20))));
		// my supply: the user's posts of a type (-1 = every type), any state
		StubServer.mode("portal3.11", q -> {
			String user = q.get("user_name", "");
			if (!known(user)) {
				return Xml.result(false, "用户不存在，请重新登录");
			}
			String cat = q.get("category_id", "-1");
			List<Map<String, String>> all = posts("user", user, "type", cat.equals("-1") ? null : cat);
			int page = q.num("page_num", 1), count = q.num("count", 20);
			StringBuilder sb = new StringBuilder(paging(all, page, count)).append("<business_list>");
			for (Map<String, String> r : Data.page(all, page, count)) {
				sb.append("<business>").append(Xml.els(r, "business_id", "id", "business_type", "type", "business_title", "title",
						"business_company", "company", "business_content", "content")).append(Xml.el("business_contentUrl", pageUrl(r)))
						.append(Xml.els(r, "company_isvip", "vip", "business_state", "state")).append(Xml.el("business_imag1Url", imgUrl(r.get("img1"))))
						.append(Xml.el("business_imag2Url", imgUrl(r.get("img2")))).append("</business>");
			}
			return Xml.doc(sb.append("</business_list>").toString());
		});
		// publish: a new post waits for review
		StubServer.mode("portal3.12", q -> {
			String user = q.get("user_name", "");
			if (!known(user)) {
				return Xml.result(false, "请先登录");
			}
			if (q.get("business_title", "").trim().isEmpty() || q.get("business_content", "").trim().isEmpty()) {
				return Xml.result(false, "标题和内容不能为空");
			}
			List<Map<String, String>> u = Data.find("supplyuser", "user", user);
			Map<String, String> me = u.isEmpty() ? Data.of("enter_id", "", "company", "", "vip", "no") : u.get(0);
			Map<String, String> r = Data.of("user", user, "enter_id", me.get("enter_id"), "company", me.get("company"), "vip", me.get("vip"), "state", "1");
			fill(r, q);
			Data.add("supply", r);
			return Xml.result(true, "发布成功，请等待审核");
		});
		// edit one of the user's posts; it waits for review again
		StubServer.mode("portal3.13", q -> {
			Map<String, String> r = Data.row("supply", q.get("business_id", ""));
			if (r == null || !r.get("user").equals(q.get("user_name", ""))) {
				return Xml.result(false, "该供求信息不存在");
			}
			fill(r, q);
			r.put("state", "1");
			return Xml.result(true, "修改成功，请等待审核");
		});
		StubServer.mode("portal3.14", q -> Data.remove("supply", q.get("business_id", "")) ? Xml.result(true, "删除成功")
				: Xml.result(false, "该供求信息不存在"));
		// my orders (bookings), newest first, one page
		StubServer.mode("portal3.15", q -> {
			String user = q.get("user_name", "");
			if (!known(user)) {
				return Xml.result(false, "用户不存在，请重新登录");
			}
			List<Map<String, String>> all = Data.find("order", "user", user);
			Collections.reverse(all);
			StringBuilder sb = new StringBuilder(paging(all, 1, all.size())).append("<advance_list>");
			for (Map<String, String> r : all) {
				sb.append("<advance>").append(Xml.els(r, "advance_id", "id", "advance_product", "product", "advance_enterName", "enterName",
						"advance_productSum", "productSum", "advance_remark", "remark", "advance_status", "status", "advance_createTime", "createTime"))
						.append("</advance>");
			}
			return Xml.doc(sb.append("</advance_list>").toString());
		});
		StubServer.mode("portal3.16", q -> Data.remove("order", q.get("advance_id", "")) ? Xml.result(true, "删除成功")
				: Xml.result(false, "该预约不存在"));
		// POST: a picture (multipart or raw) is kept under a new name; GET: the picture by name
		StubServer.path("/upload", q -> {
			if (q.method.equals("GET")) {
				String name = q.path.substring(q.path.lastIndexOf('/') + 1).split("&")[0];
				byte[] b = images.get(name);
				if (b == null && !(Data.find("supply", "img1", name).isEmpty() && Data.find("supply", "img2", name).isEmpty())) {
					b = BaseModes.png(name);
				}
				return b == null ? StubServer.Reply.status(404) : new StubServer.Reply(200, "image/*", b);
			}
			byte[] file = filePart(q);
			String ext = file.length > 8 && (file[0] & 0xff) == 0x89 && file[1] == 'P' ? ".png"
					: file.length > 3 && (file[0] & 0xff) == 0xff && (file[1] & 0xff) == 0xd8 ? ".jpg" : null;
			if (ext == null) {
				return StubServer.Reply.json("{\"rs\":\"no\",\"msg\":\"不是图片\"}");
			}
			String name = "up" + (images.size() + 1) + ext;
			images.put(name, file);
			return StubServer.Reply.json("{\"rs\":\"yes\",\"newImageName\":\"" + name + "\"}");
		});
		// a post's page: text, pictures (tap = big picture) and the company link
		StubServer.path("/supply/page", q -> {
			Map<String, String> r = Data.row("supply", q.get("id", ""));
			if (r == null) {
				return StubServer.Reply.status(404);
			}
			StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>").append(Xml.esc(r.get("title")))
					.append("</title></head><body><h1>").append(Xml.esc(r.get("title"))).append("</h1><p>").append(Xml.esc(r.get("content"))).append("</p>");
			for (String img : new String[] { r.get("img1"), r.get("img2") }) {
				if (img != null && !img.isEmpty()) {
					String u = Xml.esc(imgUrl(img) + "?w=big");
					sb.append("<img src=\"").append(u).append("\" onclick=\"showImg.clickMethod('").append(u).append("')\">");
				}
			}
			sb.append("<p><a href=\"").append(Xml.esc(Xml.url("/company?enterprise_id=" + r.get("enter_id") + "&from=supply"))).append("\">")
					.append(Xml.esc(company(r))).append("</a></p>");
			return StubServer.Reply.html(sb.append("</body></html>").toString());
		});
	}

	/** The posts matching the name/value pairs, newest first. */
	static List<Map<String, String>> posts(String... nameValue) {
		List<Map<String, String>> l = Data.find("supply", nameValue);
		Collections.reverse(l);
		return l;
	}

	static String paging(List<?> all, int page, int count) {
		return Xml.el("page_num", page) + Xml.el("page_flag", Data.more(all, page, count) ? "down" : "");
	}

	/** One page of posts as the opportunity list. */
	static String gongqiu(List<Map<String, String>> all, int page, int count) {
		StringBuilder sb = new StringBuilder(paging(all, page, count)).append("<gongqiu_list>");
		for (Map<String, String> r : Data.page(all, page, count)) {
			sb.append("<gongqiu>").append(Xml.els(r, "id", "id", "content", "title", "belong_id", "type")).append(Xml.el("company", company(r)))
					.append(Xml.el("img_url", imgUrl(r.get("img1")))).append(Xml.el("content_url", pageUrl(r)))
					.append(Xml.el("comment_url", pageUrl(r))).append(Xml.el("IsVip", r.get("vip"))).append("</gongqiu>");
		}
		return sb.append("</gongqiu_list>").toString();
	}

	/** Copies the sent type, title, content and picture names (a sent picture URL counts by its name). */
	static void fill(Map<String, String> r, StubServer.Req q) {
		r.put("type", q.get("business_type", "1"));
		r.put("title", q.get("business_title", ""));
		r.put("content", q.get("business_content", ""));
		for (int i = 1; i <= 2; i++) {
			String v = q.get("new_imag" + i + "Name", "");
			r.put("img" + i, v.substring(v.lastIndexOf('/') + 1));
		}
	}

	static boolean known(String user) {
		if (user.isEmpty()) {
			return false;
		}
		if (!Data.find("supplyuser", "user", user).isEmpty()) {
			return true;
		}
		for (Map<String, String> u : Data.find("user")) {
			if (u.containsValue(user)) {
				return true;
			}
		}
		return false;
	}

	static String company(Map<String, String> r) {
		Map<String, String> c = Data.row("company", r.get("enter_id"));
		return c != null && c.get("name") != null ? c.get("name") : r.get("company");
	}

	static String pageUrl(Map<String, String> r) {
		return Xml.url("/supply/page?id=" + r.get("id"));
	}

	static String imgUrl(String name) {
		return name == null || name.isEmpty() ? "" : Xml.url("/upload/" + name);
	}

	/** The file of a multipart/form-data body, or the whole body when it is not multipart. */
	static byte[] filePart(StubServer.Req q) {
		String ct = q.headers.get("content-type");
		if (ct == null || !ct.startsWith("multipart/") || !ct.contains("boundary=")) {
			return q.body;
		}
		String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "").split(";")[0];
		String s = new String(q.body, StandardCharsets.ISO_8859_1);
		for (String p : s.split(java.util.regex.Pattern.quote(boundary))) {
			int h = p.indexOf("\r\n\r\n");
			if (h > 0 && p.substring(0, h).contains("filename=")) {
				String data = p.substring(h + 4);
				if (data.endsWith("\r\n")) {
					data = data.substring(0, data.length() - 2);
				}
				return data.getBytes(StandardCharsets.ISO_8859_1);
			}
		}
		return new byte[0];
	}
}
