// The Yellow part of the stand-in server: the company directory, companies' products, the product directory.
package stubserver;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * The Yellow part of the stand-in server: the company directory (section 2), a company's detail, product
 * categories and products, the product directory, my comments and booking a product. Seed data:
 * stubs/data/yellow.xml (tables yellowcat, company, entcat, product, prodcat; comments in news' table gentie);
 * bookings go to table order, which SupplyModes lists as my orders (portal3.15).
 */
class YellowModes {

	static final int PAGE = 10;
	static final int DIRECTORY_PAGE = 6;

	static void register() {
		// directory front page: categories and the default (first) category's first page
		StubServer.mode("portal1.2#2", q -> {
			List<Map<String, String>> cats = Data.find("yellowcat");
			String def = cats.isEmpty() ? "" : cats.get(0).get("id");
			StringBuilder sb = new StringBuilder(Xml.el("defaultIndex", def)).append("<categoryList>");
			for (Map<String, String> c : cats) {
				sb.append("<category>").append(Xml.els(c, "category_id", "id", "category_name", "name")).append("</category>");
			}
			sb.append("</categoryList>");
			return Xml.doc(sb + companies(Data.find("company", "cat", def), 1, q.num("count", PAGE)));
		});
		// one page of a category ("" = every category)
		StubServer.mode("portal1.3#2", q -> Xml.doc(companies(Data.find("company", "cat", q.get("category_id", null)),
				q.num("page_num", 1), q.num("count", PAGE))));
		// a company's detail
		StubServer.mode("portal1.7", q -> {
			Map<String, String> c = Data.row("company", q.get("enter_id", ""));
			if (c == null) {
				return Xml.result(false, "该企业不存在");
			}
			StringBuilder sb = new StringBuilder("<enterprise>").append(Xml.els(c, "enter_id", "id", "name", "name", "address", "address",
					"telephone", "telephone", "content", "content", "android_downloadUrl", "download", "is_cate", "is_cate"));
			sb.append(Xml.el("category", name("yellowcat", c.get("cat")))).append(Xml.el("img_url", Xml.url("/img/company" + c.get("id") + ".png")));
			return Xml.doc(sb.append(position(c)).append("</enterprise>").toString());
		});
		// a company's product categories
		StubServer.mode("portal2.10", q -> {
			StringBuilder sb = new StringBuilder("<category_list>");
			for (Map<String, String> c : Data.find("entcat", "enter_id", q.get("enter_id", ""))) {
				sb.append("<category>").append(Xml.els(c, "category_id", "id", "category_name", "name")).append("</category>");
			}
			return Xml.doc(sb.append("</category_list>").toString());
		});
		// a company's products, of one of its categories ("" = all)
		StubServer.mode("portal1.8", q -> Xml.doc(products(Data.find("product", "enter_id", q.get("enter_id", ""), "ecat",
				q.get("category_id", null)), q.num("page_num", 1), q.num("count", PAGE))));
		// product directory: the sub-categories of a category ("" = top level)
		StubServer.mode("portal2.4", q -> {
			StringBuilder sb = new StringBuilder("<category_list>");
			for (Map<String, String> c : Data.find("prodcat", "parent", q.get("categoryId", ""))) {
				String sub = Data.find("prodcat", "parent", c.get("id")).isEmpty() ? "no" : "yes";
				sb.append("<proCategory>").append(Xml.els(c, "categoryId", "id", "categoryName", "name")).append(Xml.el("sub_section", sub))
						.append("</proCategory>");
			}
			return Xml.doc(sb.append("</category_list>").toString());
		});
		// product directory: the products of a category
		StubServer.mode("portal2.5", q -> Xml.doc(products(Data.find("product", "pcat", q.get("categoryId", "")),
				q.num("page_num", 1), DIRECTORY_PAGE)));
		// my comments (the comments kept by portal1.5, table gentie), newest first
		StubServer.mode("portal2.0", q -> {
			List<Map<String, String>> all = Data.find("gentie", "user", q.get("mobile_num", ""));
			all.sort((a, b) -> b.get("date").compareTo(a.get("date")));
			int page = q.num("page_num", 1), size = q.num("count", 20);
			StringBuilder sb = new StringBuilder(paging(all, page, size)).append("<evaluation_list>");
			for (Map<String, String> e : Data.page(all, page, size)) {
				String section = e.get("section"), id = e.get("param");
				sb.append("<evaluation>").append(Xml.els(e, "pub_date", "date", "pub_content", "content", "section_id", "section", "id", "param"))
						.append(Xml.el("com_title", commented(section, id))).append(Xml.el("content_url", contentUrl(section, id)))
						.append(Xml.el("comment_url", "")).append("</evaluation>");
			}
			return Xml.doc(sb.append("</evaluation_list>").toString());
		});
		// booking a product: kept as a row of table order (listed by portal3.15)
		StubServer.mode("portal2.6", q -> {
			String user = q.get("user_name", "");
			Map<String, String> p = Data.row("product", q.get("product_id", ""));
			if (!SupplyModes.known(user)) {
				return Xml.result(false, "请先登录");
			}
			if (p == null) {
				return Xml.result(false, "该产品不存在");
			}
			if (q.num("count", 0) <= 0) {
				return Xml.result(false, "请输入正确的预订数量");
			}
			Data.add("order", Data.of("user", user, "product_id", p.get("id"), "product", p.get("name"),
					"enterName", name("company", p.get("enter_id")), "productSum", String.valueOf(q.num("count", 0)),
					"remark", q.get("remark", ""), "status", "未处理",
					"createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date())));
			return Xml.result(true, "预订成功");
		});
	}

	static String paging(List<?> list, int page, int size) {
		return Xml.el("page_flag", Data.flag(list, page, size)) + Xml.el("page_num", page);
	}

	static String companies(List<Map<String, String>> list, int page, int size) {
		StringBuilder sb = new StringBuilder(paging(list, page, size)).append("<enterprisePage_list>");
		for (Map<String, String> c : Data.page(list, page, size)) {
			sb.append("<enterprise>").append(Xml.els(c, "id", "id", "name", "name", "intro", "intro", "IsVip", "vip"))
					.append(Xml.el("img_url", Xml.url("/img/company" + c.get("id") + ".png"))).append(position(c)).append("</enterprise>");
		}
		return sb.append("</enterprisePage_list>").toString();
	}

	static String products(List<Map<String, String>> list, int page, int size) {
		StringBuilder sb = new StringBuilder(paging(list, page, size)).append("<product_list>");
		for (Map<String, String> p : Data.page(list, page, size)) {
			Map<String, String> c = Data.row("company", p.get("enter_id"));
			sb.append("<product>").append(Xml.els(p, "product_id", "id", "product_name", "name", "product_price", "price",
					"product_intro", "intro", "product_remark", "remark")).append(Xml.el("product_pic", Xml.url("/img/" + p.get("pic") + ".png")))
					.append(Xml.el("enterprise_name", c == null ? "" : c.get("name"))).append(Xml.el("IsVip", c == null ? "no" : c.get("vip")))
					.append("</product>");
		}
		return sb.append("</product_list>").toString();
	}

	/** lat/lng only for a company with a position. */
	static String position(Map<String, String> c) {
		String lat = c.get("lat"), lng = c.get("lng");
		return lat == null || lat.isEmpty() || lng == null || lng.isEmpty() ? "" : Xml.el("lat", lat) + Xml.el("lng", lng);
	}

	static final String[] SECTION_TABLE = { "", "news_item", "company", "supply", "exhibition" };

	/** The title (or name) of the commented item of a section. */
	static String commented(String section, String id) {
		Map<String, String> r = section != null && section.matches("[1-4]") ? Data.row(SECTION_TABLE[Integer.parseInt(section)], id) : null;
		return r == null ? "" : r.get(r.containsKey("title") ? "title" : "name");
	}

	static String contentUrl(String section, String id) {
		if ("2".equals(section)) {
			return Xml.url("/content/company/" + id);
		}
		Map<String, String> r = Data.row("supply", id);
		return "3".equals(section) ? (r == null ? "" : SupplyModes.pageUrl(r)) : NewsModes.pageUrl(section, id);
	}

	static String name(String table, String id) {
		Map<String, String> r = Data.row(table, id);
		return r == null ? "" : r.get("name");
	}
}
