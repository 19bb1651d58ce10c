// The Search part of the stand-in server: every section's search categories and keyword search.
package stubserver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The Search part of the stand-in server: portal2.3 (every section's search categories) and portal1.4 (a
 * keyword search of one section's rows, by category, VIP flag and exhibition dates, page_num from 1 ("" is
 * 1), count "" is 20), answered in the reply form of that section's parser: news IndustryNewsParse,
 * enterprise/exhibition/product YellowParse1_4, opportunity OpportunityParse, job JobParse. Seed data:
 * stubs/data/search.xml and the other areas' tables.
 */
class SearchModes {

	static void register() {
		StubServer.mode("portal2.3", q -> {
			StringBuilder sb = new StringBuilder();
			sb.append(section("1", "-1", Data.find("news_category"), "id"));
			sb.append(section("2", "", Data.find("yellowcat"), "id"));
			sb.append(section("3", "", Data.find("oppcat"), "id"));
			sb.append(section("4", "-1", Data.find("exhibition_category"), "id"));
			sb.append(section("6", "", Data.find("prodcat"), "id"));
			sb.append(section("8", "", Data.find("jobcat"), "id"));
			return Xml.doc(sb.toString());
		});
		StubServer.mode("portal1.4", q -> {
			String section = q.get("section_id", "");
			String kw = q.get("keywords", "").trim();
			String cat = q.get("category_id", "-1");
			boolean vip = "yes".equals(q.get("onlyVip"));
			int page = Math.max(1, q.num("page_num", 1));
			int size = Math.max(1, q.num("count", 20));
			List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
			if (section.equals("1")) {
				for (Map<String, String> r : NewsModes.inCategory("news_item", cat)) {
					if (has(kw, r, "title", "content")) {
						hits.add(r);
					}
				}
				return Xml.doc(Xml.el("page_flag", Data.flag(hits, page, size)) + Xml.el("page_num", page)
						+ NewsModes.infoList(Data.page(hits, page, size)));
			} else if (section.equals("2")) {
				for (Map<String, String> r : Data.find("company", "cat", cat.equals("-1") ? null : cat)) {
					if (has(kw, r, "name", "intro") && (!vip || "yes".equals(r.get("vip")))) {
						hits.add(r);
					}
				}
				return Xml.doc(YellowModes.companies(hits, page, size));
			} else if (section.equals("3")) {
				for (Map<String, String> r : Data.find("supply", "state", "0", "type", cat.equals("1") || cat.equals("2") ? cat : null)) {
					if (has(kw, r, "title", "content", "company") && (!vip || "yes".equals(r.get("vip")))) {
						hits.add(r);
					}
				}
				return Xml.doc(SupplyModes.gongqiu(hits, page, size));
			} else if (section.equals("4")) {
				for (Map<String, String> r : NewsModes.inCategory("exhibition", cat)) {
					String start = r.get("date").split("至")[0];
					if (has(kw, r, "title", "content", "place") && !before(start, q.get("begin_time", ""))
							&& !before(q.get("end_time", ""), start)) {
						hits.add(r);
					}
				}
				StringBuilder sb = new StringBuilder(Xml.el("page_flag", Data.flag(hits, page, size)) + Xml.el("page_num", page));
				sb.append("<exhibition_list>");
				for (Map<String, String> r : Data.page(hits, page, size)) {
					sb.append("<exhibition>").append(Xml.els(r, "id", "id", "title", "title", "date", "date"))
							.append(Xml.el("category_name", YellowModes.name("exhibition_category", r.get("category"))))
							.append(Xml.el("content_url", NewsModes.pageUrl("4", r.get("id")))).append(Xml.el("comment_url", ""))
							.append("</exhibition>");
				}
				return Xml.doc(sb.append("</exhibition_list>").toString());
			} else if (section.equals("6")) {
				for (Map<String, String> r : Data.find("product")) {
					Map<String, String> c = Data.row("prodcat", r.get("pcat"));
					boolean inCat = cat.equals("-1") || cat.equals(r.get("pcat")) || (c != null && cat.equals(c.get("parent")));
					if (inCat && has(kw, r, "name", "intro")) {
						hits.add(r);
					}
				}
				return Xml.doc(YellowModes.products(hits, page, size));
			} else if (section.equals("8")) {
				for (Map<String, String> r : Data.find("employ", "cat", cat.equals("-1") ? null : cat)) {
					if (has(kw, r, "title", "content", "companyName") && (!vip || "yes".equals(r.get("vip")))) {
						hits.add(r);
					}
				}
				return Xml.doc(JobModes.page(hits, page, size));
			}
			return Xml.result(false, "没有这个栏目");
		});
	}

	/** One section_cate of portal2.3. */
	static String section(String id, String defaultIndex, List<Map<String, String>> cats, String idField) {
		StringBuilder sb = new StringBuilder("<section_cate>").append(Xml.el("defaultIndex", defaultIndex)).append(Xml.el("section_id", id))
				.append("<categoryList>");
		for (Map<String, String> c : cats) {
			sb.append("<category>").append(Xml.el("category_id", c.get(idField))).append(Xml.el("category_name", c.get("name")))
					.append("</category>");
		}
		return sb.append("</categoryList></section_cate>").toString();
	}

	/** Whether one of the fields contains the keyword ("" matches every row). */
	static boolean has(String kw, Map<String, String> r, String... fields) {
		for (String f : fields) {
			if (r.get(f) != null && r.get(f).contains(kw)) {
				return true;
			}
		}
		return kw.isEmpty();
	}

	/** Whether date a (y-m-d, unpadded) is before date b; an empty date is never before or after. */
	static boolean before(String a, String b) {
		if (a.isEmpty() || b.isEmpty()) {
			return false;
		}
		String[] x = a.split("-"), y = b.split("-");
		for (int i = 0; i < 3; i++) {
			int d = Integer.parseInt(x[i].trim()) - Integer.parseInt(y[i].trim());
			if (d != 0) {
				return d < 0;
			}
		}
		return false;
	}
}
