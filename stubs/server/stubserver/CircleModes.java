// The Circle part of the stand-in server: the circle feed and the blog server. Seed data: stubs/data/circle.xml.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * - /circle (form POST, JSON): method=list, page from 0, pageSize, type 1 hot (most commented first) or 2
 *   followed (the followed users' posts and one's own, newest first), for userName; method=publish keeps a
 *   post (content, imgs). A missing or unknown user is refused ({"rs":"no","msg":...}).
 * - /circle/upload (multipart): keeps a picture, answers its newImageName; /circle/img/<name> serves it.
 * - blogSearch (XML mode, member URL): posts whose content holds the keywords, newest first, 20 after the
 *   content_id cursor ("-1" from the newest), with the total count.
 * - the blog server /easytalk/index.php?s=/Space/...: blogBuddyList (loginname, content_id: that user's
 *   posts, paged like blogSearch), commentList (content_id: its replies), commentBlog (loginname,
 *   content_id, content: keeps a reply, answers the replies); /easytalk/Public/attachments/... pictures.
 */
class CircleModes {

	static final Map<String, byte[]> images = new ConcurrentHashMap<String, byte[]>();

	static void register() {
		StubServer.path("/circle", q -> {
			String user = q.get("userName", "");
			if (Data.find("circleuser", "user", user).isEmpty()) {
				return json("{\"rs\":\"no\",\"msg\":\"请先登录\"}");
			}
			if ("publish".equals(q.get("method"))) {
				String content = q.get("content", "").trim();
				if (content.isEmpty()) {
					return json("{\"rs\":\"no\",\"msg\":\"发表内容不能为空\"}");
				}
				Data.add("weibo", Data.of("user", user, "content", content, "imgs", q.get("imgs", ""), "transmit", "0", "comment", "0",
						"date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
				return json("{\"rs\":\"yes\"}");
			}
			List<Map<String, String>> posts = new ArrayList<Map<String, String>>();
			if ("1".equals(q.get("type"))) {
				posts.addAll(Data.find("weibo"));
				Collections.sort(posts, (a, b) -> num(b, "comment") - num(a, "comment"));
			} else {
				for (Map<String, String> w : Data.find("weibo")) {
					if (user.equals(w.get("user")) || !Data.find("follow", "user", user, "target", w.get("user")).isEmpty()) {
						posts.add(w);
					}
				}
				Collections.sort(posts, (a, b) -> num(b, "id") - num(a, "id"));
			}
			int page = q.num("page", 0) + 1, size = Math.max(1, q.num("pageSize", 20));
			StringBuilder sb = new StringBuilder("{\"rs\":\"yes\",\"hasMore\":" + Data.more(posts, page, size) + ",\"list\":[");
			for (Map<String, String> w : Data.page(posts, page, size)) {
				Map<String, String> u = Data.find("circleuser", "user", w.get("user")).get(0);
				sb.append(sb.charAt(sb.length() - 1) == '[' ? "{" : ",{").append(str("id", w.get("id"))).append(',')
						.append(str("userName", u.get("name"))).append(',').append(str("userIcon", Xml.url("/img/" + u.get("icon") + ".png")))
						.append(',').append(str("content", w.get("content"))).append(',').append(str("date", w.get("date"))).append(',')
						.append(str("transmitCount", w.get("transmit"))).append(',').append(str("commentCount", w.get("comment")))
						.append(",\"imgs\":[");
				String imgs = w.get("imgs") == null ? "" : w.get("imgs");
				for (String n : imgs.isEmpty() ? new String[0] : imgs.split(",")) {
					sb.append(sb.charAt(sb.length() - 1) == '[' ? "" : ",").append('"').append(Xml.url("/circle/img/" + n)).append('"');
				}
				sb.append("]}");
			}
			return json(sb.append("]}").toString());
		});
		StubServer.path("/circle/upload", q -> {
			String name = "circle" + (images.size() + 1) + ".png";
			images.put(name, SupplyModes.filePart(q));
			return json("{\"rs\":\"yes\",\"newImageName\":\"" + name + "\"}");
		});
		StubServer.path("/circle/img/", q -> {
			byte[] b = images.get(q.path.substring("/circle/img/".length()));
			return StubServer.Reply.png(b != null ? b : BaseModes.png(q.path));
		});
		StubServer.mode("blogSearch", q -> {
			List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
			for (Map<String, String> b : Data.find("blog")) {
				if (b.get("content").contains(q.get("keywords", "").trim())) {
					hits.add(b);
				}
			}
			return blogs(hits, q.get("content_id", "-1"));
		});
		StubServer.path("/easytalk/index.php", q -> {
			String s = q.get("s", "");
			String id = q.get("content_id", "");
			if (s.endsWith("/blogBuddyList")) {
				return StubServer.Reply.xml(blogs(Data.find("blog", "loginName", q.get("loginname", "")), q.get("content_id", "-1")));
			}
			if (s.endsWith("/commentBlog") && !q.get("content", "").trim().isEmpty()) {
				List<Map<String, String>> u = Data.find("circleuser", "user", q.get("loginname", ""));
				Data.add("blogreply", Data.of("blog", id, "loginName", q.get("loginname", ""), "nickName", u.isEmpty() ? q.get("loginname", "")
						: u.get(0).get("name"), "publishDate", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "content",
						q.get("content", "").trim()));
			}
			if (s.endsWith("/commentList") || s.endsWith("/commentBlog")) {
				List<Map<String, String>> replies = Data.find("blogreply", "blog", id);
				StringBuilder sb = new StringBuilder(Xml.el("count", replies.size())).append("<blogList>");
				for (Map<String, String> r : replies) {
					sb.append("<blog>").append(Xml.els(r, "contentID", "id", "loginName", "loginName", "nickName", "nickName", "publishDate",
							"publishDate", "content", "content")).append("</blog>");
				}
				return StubServer.Reply.xml(Xml.doc(sb.append("</blogList>").toString()));
			}
			return StubServer.Reply.status(404);
		});
		StubServer.path("/easytalk/Public/attachments/", q -> StubServer.Reply.png(BaseModes.png(q.path)));
	}

	/** Newest first, the 20 after the cursor, with the total count. */
	static String blogs(List<Map<String, String>> all, String cursor) {
		Collections.sort(all, (a, b) -> num(b, "id") - num(a, "id"));
		int from = 0;
		while (!cursor.equals("-1") && from < all.size() && num(all.get(from), "id") >= Integer.parseInt(cursor)) {
			from++;
		}
		StringBuilder sb = new StringBuilder(Xml.el("count", all.size())).append("<blogList>");
		for (Map<String, String> b : all.subList(from, Math.min(all.size(), from + 20))) {
			Map<String, String> ref = b.get("refer") == null || b.get("refer").isEmpty() ? null : Data.row("blog", b.get("refer"));
			List<Map<String, String>> u = Data.find("circleuser", "user", b.get("loginName"));
			sb.append("<blog>").append(Xml.els(b, "contentID", "id", "loginName", "loginName", "nickName", "nickName", "vip_level", "vip_level",
					"publishDate", "publishDate", "content", "content", "url", "url", "publishType", "publishType"))
					.append(Xml.el("userPic", u.isEmpty() ? "" : Xml.url("/img/" + u.get(0).get("icon") + ".png")))
					.append(Xml.el("replyTimes", Data.find("blogreply", "blog", b.get("id")).size()))
					.append(Xml.el("referTimes", Data.find("blog", "refer", b.get("id")).size()));
			if (ref != null) {
				sb.append(Xml.els(ref, "referContentID", "id", "referNickName", "nickName", "referContent", "content", "referUrl", "url"));
			}
			sb.append("</blog>");
		}
		return Xml.doc(sb.append("</blogList>").toString());
	}

	static int num(Map<String, String> r, String f) {
		try {
			return Integer.parseInt(r.get(f));
		} catch (Exception e) {
			return 0;
		}
	}

	static StubServer.Reply json(String s) {
		return StubServer.Reply.json(s);
	}

	static String str(String k, String v) {
		return "\"" + k + "\":\"" + (v == null ? "" : v.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
	}
}
