// The Job part of the stand-in server: the jobs section (8), a company's jobs, applications, résumés and
// subscriptions per user. Seed data: stubs/data/job.xml; companies come from yellow's table company.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class JobModes {

	static final String[] RESUME = { "name", "age", "intention", "work_life", "intent_category", "tel", "email", "intro" };

	static void register() {
		// jobs section: headlines, categories and the default category's first page
		StubServer.mode("portal1.2#8", q -> {
			List<Map<String, String>> cats = Data.find("jobcat");
			String def = cats.isEmpty() ? "" : cats.get(0).get("id");
			StringBuilder sb = new StringBuilder(Xml.el("defaultIndex", def)).append("<categoryList>");
			for (Map<String, String> c : cats) {
				sb.append("<category>").append(Xml.els(c, "category_id", "id", "category_name", "name")).append("</category>");
			}
			sb.append("</categoryList><employ_head_list>");
			for (Map<String, String> j : Data.find("employ", "head", "yes")) {
				sb.append("<employs>").append(Xml.el("job_id", j.get("id"))).append(Xml.el("job_title", j.get("title")))
						.append(Xml.el("job_companyName", companyName(j))).append(Xml.el("job_img_url", Xml.url("/img/job" + j.get("id") + ".png")))
						.append(Xml.el("job_Content_url", Xml.url("/jobpage/" + j.get("id")))).append(Xml.el("job_isVip", j.get("vip")))
						.append(Xml.el("job_isHead", j.get("head"))).append("</employs>");
			}
			sb.append("</employ_head_list>");
			return Xml.doc(sb + page(Data.find("employ", "cat", def.isEmpty() ? null : def), 1, q.num("count", 20)));
		});
		// one page of a category ("" = every category)
		StubServer.mode("portal1.3#8", q -> Xml.doc(page(Data.find("employ", "cat", q.get("category_id", null)),
				q.num("page_num", 1), q.num("count", 20))));
		// a company's jobs
		StubServer.mode("portal3.4", q -> Xml.doc(page(Data.find("employ", "enter_id", q.get("enter_id", "")),
				q.num("page_num", 1), q.num("count", 20))));
		// apply: needs the user's résumé; an application is kept once
		StubServer.mode("portal3.5", q -> {
			String user = q.get("user_id", ""), job = q.get("employ_id", "");
			if (Data.row("employ", job) == null) {
				return Xml.doc(Xml.el("result", "fail") + Xml.el("msg", "该职位不存在"));
			}
			if (Data.find("resume", "user", user).isEmpty()) {
				return Xml.result(false, "您还没有简历，请先填写简历");
			}
			if (!Data.find("jobapply", "user", user, "employ_id", job).isEmpty()) {
				return Xml.result(true, "您已申请过该职位");
			}
			Data.add("jobapply", Data.of("user", user, "employ_id", job));
			return Xml.result(true, "申请成功");
		});
		// résumé load
		StubServer.mode("portal3.3", q -> {
			List<Map<String, String>> r = Data.find("resume", "user", q.get("user_id", ""));
			StringBuilder sb = new StringBuilder();
			if (!r.isEmpty()) {
				for (String f : RESUME) {
					sb.append(Xml.el(f, r.get(0).get(f)));
				}
			}
			return Xml.doc(sb.toString());
		});
		// résumé save: the fields come as CDATA, which Req.fields does not read
		StubServer.mode("portal3.2", q -> {
			String user = q.get("user_id", "");
			Map<String, String> row = Data.of("user", user);
			for (String f : RESUME) {
				Matcher m = Pattern.compile("<" + f + "><!\\[CDATA\\[(.*?)\\]\\]></" + f + ">", Pattern.DOTALL).matcher(q.text());
				row.put(f, m.find() ? m.group(1).replace("]]]]><![CDATA[>", "]]>") : "");
			}
			if (user.isEmpty() || row.get("name").isEmpty()) {
				return Xml.result(false, "简历保存失败");
			}
			List<Map<String, String>> all = Data.rows("resume");
			synchronized (all) {
				all.removeIf(r -> user.equals(r.get("user")));
			}
			Data.add("resume", row);
			return Xml.result(true, "简历保存成功");
		});
		// subscribe to a company
		StubServer.mode("portal3.7", q -> {
			String user = q.get("user_id", ""), enter = q.get("enter_id", "");
			if (Data.row("company", enter) == null && Data.find("employ", "enter_id", enter).isEmpty()) {
				return Xml.result(false, "该企业不存在");
			}
			if (!Data.find("subscription", "user", user, "enter_id", enter).isEmpty()) {
				return Xml.result(false, "您已订阅过该企业");
			}
			Data.add("subscription", Data.of("user", user, "enter_id", enter));
			return Xml.result(true, "订阅成功");
		});
		// the user's subscriptions (page_num 0 is the first page)
		StubServer.mode("portal3.8", q -> {
			List<Map<String, String>> subs = Data.find("subscription", "user", q.get("user_id", ""));
			int page = Math.max(1, q.num("page_num", 1)), size = q.num("count", 10);
			StringBuilder sb = new StringBuilder(Xml.el("page_flag", Data.flag(subs, page, size)) + Xml.el("page_num", page));
			sb.append("<enterprisePage_list>");
			for (Map<String, String> s : Data.page(subs, page, size)) {
				String id = s.get("enter_id");
				Map<String, String> c = company(id);
				sb.append("<enterprise>").append(Xml.el("id", id)).append(Xml.el("name", c.get("name")))
						.append(Xml.el("img_url", Xml.url("/img/company" + id + ".png"))).append(Xml.el("intro", c.get("intro")))
						.append(Xml.el("IsVip", c.get("vip"))).append("</enterprise>");
			}
			return Xml.doc(sb.append("</enterprisePage_list>").toString());
		});
		// cancel a subscription
		StubServer.mode("portal3.9", q -> {
			List<Map<String, String>> all = Data.rows("subscription");
			String user = q.get("user_id", ""), enter = q.get("enter_id", "");
			boolean removed;
			synchronized (all) {
				removed = all.removeIf(r -> user.equals(r.get("user")) && enter.equals(r.get("enter_id")));
			}
			return removed ? Xml.result(true, "已取消订阅") : Xml.result(false, "您未订阅该企业");
		});
		// a job's page: its text and a link to its company (…?enter_id=N&…, which JobDetailActivity opens)
		StubServer.path("/jobpage/", q -> {
			Map<String, String> j = Data.row("employ", q.path.substring("/jobpage/".length()));
			if (j == null) {
				return StubServer.Reply.status(404);
			}
			return StubServer.Reply.html("<html><head><meta charset=\"utf-8\"><title>" + Xml.esc(j.get("title")) + "</title></head>"
					+ "<body onclick=\"window.fullScreen.clickMethod()\"><h1>" + Xml.esc(j.get("title")) + "</h1><p><a href=\""
					+ Xml.esc(Xml.url("/company?enter_id=" + j.get("enter_id") + "&from=job")) + "\">" + Xml.esc(companyName(j))
					+ "</a></p><p>" + Xml.esc(j.get("content")) + "</p></body></html>");
		});
	}

	/** page_flag, page_num and employ_list of one page of jobs. */
	static String page(List<Map<String, String>> jobs, int page, int size) {
		page = Math.max(1, page);
		StringBuilder sb = new StringBuilder(Xml.el("page_flag", Data.flag(jobs, page, size)) + Xml.el("page_num", page));
		sb.append("<employ_list>");
		for (Map<String, String> j : Data.page(jobs, page, size)) {
			sb.append("<employ>").append(Xml.el("id", j.get("id"))).append(Xml.el("title", j.get("title")))
					.append(Xml.el("companyName", companyName(j))).append(Xml.el("img_url", Xml.url("/img/job" + j.get("id") + ".png")))
					.append(Xml.el("content_url", Xml.url("/jobpage/" + j.get("id")))).append(Xml.el("is_Vip", j.get("vip")))
					.append(Xml.el("isHead", j.get("head"))).append("</employ>");
		}
		return sb.append("</employ_list>").toString();
	}

	/** The company's row (yellow's table company), or what the jobs tell of it. */
	static Map<String, String> company(String id) {
		Map<String, String> c = Data.row("company", id);
		if (c != null) {
			return c;
		}
		List<Map<String, String>> jobs = Data.find("employ", "enter_id", id);
		return Data.of("name", jobs.isEmpty() ? "" : jobs.get(0).get("companyName"), "intro", "", "vip", jobs.isEmpty() ? "no" : jobs.get(0).get("vip"));
	}

	static String companyName(Map<String, String> job) {
		Map<String, String> c = Data.row("company", job.get("enter_id"));
		return c != null && c.get("name") != null ? c.get("name") : job.get("companyName");
	}
}
