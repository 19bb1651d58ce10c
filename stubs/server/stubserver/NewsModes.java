// The News part of the stand-in server: news (section 1) and exhibitions (section 4) lists, special
// topics, comments of every section, and the content pages they link to. Data: stubs/data/news.xml.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

class NewsModes {

	static final String NEWS = "1";

	static void register() {
		// news front page and category/paging
		StubServer.mode("portal1.2#" + NEWS, q -> newsList(q, true));
		StubServer.mode("portal1.3#" + NEWS, q -> newsList(q, false));
		// special topic: the news items of one topic
		StubServer.mode("portal3.1", q -> {
			List<Map<String, String>> items = new ArrayList<Map<String, String>>();
			for (Map<String, String> t : Data.find("news_topic", "topic", q.get("news_id", ""))) {
				Map<String, String> r = Data.row("news_item", t.get("news"));
				if (r != null) {
					items.add(r);
				}
			}
			return Xml.doc(Xml.el("page_flag", "") + Xml.el("page_num", "1") + infoList(items));
		});
		// exhibitions front page and category/paging
		StubServer.mode("portal1.2#4", q -> exhibitionList(q, true));
		StubServer.mode("portal1.3#4", q -> exhibitionList(q, false));
		// comment list of any section's item
		StubServer.mode("portal2.7", q -> {
			List<Map<String, String>> all = Data.find("gentie", "section", q.get("section_id", ""), "param", q.get("param_id", ""));
			Collections.reverse(all);
			int page = q.num("page_num", 1);
			StringBuilder sb = new StringBuilder();
			for (Map<String, String> r : Data.page(all, page, 10)) {
				List<Map<String, String>> u = Data.find("user", "mobile", r.get("user"));
				sb.append("<evaluation>").append(Xml.els(r, "comment_id", "id", "user_id", "user", "pub_date", "date", "pub_content", "content"))
						.append(Xml.el("user_name", u.isEmpty() ? r.get("user") : u.get(0).get("name"))).append("</evaluation>");
			}
			return Xml.doc(Xml.el("page_num", page) + Xml.el("page_flag", Data.flag(all, page, 10))
					+ "<evaluation_list>" + sb + "</evaluation_list>");
		});
		// posting a comment (CommentParse): kept, and listed by portal2.7
		StubServer.mode("portal1.5", q -> {
			String user = q.get("mobile_num", "");
			String content = q.get("content", "").trim();
			if (Data.find("user", "mobile", user).isEmpty()) {
				return Xml.result(false, "请先登录");
			}
			if (content.isEmpty()) {
				return Xml.result(false, "跟帖内容不能为空");
			}
			Data.add("gentie", Data.of("section", q.get("section_id", ""), "param", q.get("param_id", ""), "user", user,
					"date", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()), "content", content));
			return Xml.result(true, "发表成功");
		});
		// content pages: /newspage?section=1|4&id=N, with the app's image, video and full-screen hooks
		StubServer.path("/newspage", q -> {
			boolean ex = "4".equals(q.get("section"));
			Map<String, String> r = Data.row(ex ? "exhibition" : "news_item", q.get("id"));
			if (r == null) {
				return StubServer.Reply.status(404);
			}
			String img = Xml.url("/img/" + (ex ? "ex" : "news") + r.get("id") + ".png!getImg?id=" + r.get("id"));
			StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
			sb.append(Xml.esc(r.get("title"))).append("</title></head><body onclick=\"window.fullScreen.clickMethod()\"><h1>")
					.append(Xml.esc(r.get("title"))).append("</h1>");
			if (ex) {
				sb.append("<p>").append(Xml.esc(r.get("date"))).append(" ").append(Xml.esc(r.get("place"))).append("</p>");
			}
			sb.append("<p>").append(Xml.esc(r.get("content"))).append("</p>");
			sb.append("<img src=\"").append(img).append("\" onclick=\"window.showImg.clickMethod('").append(img).append("')\">");
			if ("yes".equals(r.get("video"))) {
				String video = Xml.url("/video/news" + r.get("id") + ".mp4");
				sb.append("<a href=\"#\" onclick=\"window.showVideo.clickMethod('").append(video).append("')\">播放视频</a>");
			}
			return StubServer.Reply.html(sb.append("</body></html>").toString());
		});
	}

	static String pageUrl(String section, String id) {
		return Xml.url("/newspage?section=" + section + "&id=" + id);
	}

	static int size(StubServer.Req q) {
		return Math.max(1, q.num("count", 10));
	}

	/** category "-1" (or none) is every category */
	static List<Map<String, String>> inCategory(String table, String cat) {
		return "-1".equals(cat) ? Data.find(table) : Data.find(table, "category", cat);
	}

	static String newsList(StubServer.Req q, boolean front) {
		int page = front ? 1 : q.num("page_num", 1);
		int size = size(q);
		List<Map<String, String>> all = inCategory("news_item", front ? "-1" : q.get("category_id", "-1"));
		StringBuilder sb = new StringBuilder();
		if (front) {
			sb.append(Xml.el("defaultIndex", "-1")).append("<categoryList>");
			for (Map<String, String> c : Data.rows("news_category")) {
				sb.append("<category>").append(Xml.els(c, "category_id", "id", "category_name", "name")).append("</category>");
			}
			sb.append("</categoryList><advisementList>");
			for (Map<String, String> a : Data.rows("news_ad")) {
				sb.append("<enterprise>").append(Xml.els(a, "name", "name", "enter_id", "enter_id", "adviseTitle", "title", "webUrl", "webUrl"))
						.append(Xml.el("adviseUrl", Xml.url("/img/" + a.get("image") + ".png"))).append(Xml.el("IsVip", "yes"))
						.append("</enterprise>");
			}
			sb.append("</advisementList>");
		}
		sb.append(Xml.el("page_flag", Data.flag(all, page, size))).append(Xml.el("page_num", page));
		return Xml.doc(sb + infoList(Data.page(all, page, size)));
	}

	static String infoList(List<Map<String, String>> items) {
		StringBuilder sb = new StringBuilder("<info_list>");
		for (Map<String, String> r : items) {
			String img = r.get("image") == null || r.get("image").isEmpty() ? "" : Xml.url("/img/" + r.get("image") + ".png");
			sb.append("<Information>").append(Xml.els(r, "id", "id", "title", "title", "content", "content", "isSubject", "subject",
					"hasVideo", "video")).append(Xml.el("img_url", img)).append(Xml.el("content_url", pageUrl(NEWS, r.get("id"))))
					.append(Xml.el("comment_url", "")).append("</Information>");
		}
		return sb.append("</info_list>").toString();
	}

	static String exhibitionList(StubServer.Req q, boolean front) {
		int page = front ? 1 : q.num("page_num", 1);
		int size = size(q);
		List<Map<String, String>> all = inCategory("exhibition", front ? "-1" : q.get("category_id", "-1"));
		StringBuilder sb = new StringBuilder();
		if (front) {
			sb.append(Xml.el("defaultIndex", "-1")).append("<categoryList>");
			for (Map<String, String> c : Data.rows("exhibition_category")) {
				sb.append("<category>").append(Xml.els(c, "category_id", "id", "category_name", "name")).append("</category>");
			}
			sb.append("</categoryList>");
		}
		sb.append(Xml.el("page_flag", Data.flag(all, page, size))).append(Xml.el("page_num", page)).append("<exhibition_list>");
		for (Map<String, String> r : Data.page(all, page, size)) {
			Map<String, String> c = Data.find("exhibition_category", "id", r.get("category")).get(0);
			sb.append("<exhibition>").append(Xml.els(r, "id", "id", "title", "title", "date", "date"))
					.append(Xml.el("categoryName", c.get("name"))).append(Xml.el("content_url", pageUrl("4", r.get("id"))))
					.append(Xml.el("comment_url", "")).append("</exhibition>");
		}
		return Xml.doc(sb + "</exhibition_list>");
	}
}
