// Part of the stand-in server: its tables, the seed rows of stubs/data/*.xml plus what the app sends.
package stubserver;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The stand-in server's data: the seed rows of stubs/data/*.xml (each child of the root is one row of the
 * table named by its tag; its attributes and child elements are the fields) and whatever the app sends,
 * kept in memory.
 */
public class Data {

	private static final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();

	static synchronized void load() throws Exception {
		File dir = new File(System.getProperty("stubs.dir", "stubs"), "data");
		File[] files = dir.listFiles((d, n) -> n.endsWith(".xml"));
		if (files == null) {
			return;
		}
		java.util.Arrays.sort(files);
		for (File file : files) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
			NodeList rows = root.getChildNodes();
			for (int i = 0; i < rows.getLength(); i++) {
				if (rows.item(i) instanceof Element) {
					Element e = (Element) rows.item(i);
					Map<String, String> row = new LinkedHashMap<String, String>();
					NamedNodeMap attrs = e.getAttributes();
					for (int a = 0; a < attrs.getLength(); a++) {
						row.put(attrs.item(a).getNodeName(), attrs.item(a).getNodeValue());
					}
					NodeList kids = e.getChildNodes();
					for (int k = 0; k < kids.getLength(); k++) {
						if (kids.item(k).getNodeType() == Node.ELEMENT_NODE) {
							row.put(kids.item(k).getNodeName(), kids.item(k).getTextContent().trim());
						}
					}
					rows(e.getTagName()).add(row);
				}
			}
		}
	}

	/** The live rows of a table (created empty when unknown); synchronize on it to iterate while others add. */
	public static synchronized List<Map<String, String>> rows(String table) {
		List<Map<String, String>> l = tables.get(table);
		if (l == null) {
			l = java.util.Collections.synchronizedList(new ArrayList<Map<String, String>>());
			tables.put(table, l);
		}
		return l;
	}

	/** A copy of the rows whose fields equal the given name/value pairs (a null value matches anything). */
	public static List<Map<String, String>> find(String table, String... nameValue) {
		List<Map<String, String>> out = new ArrayList<Map<String, String>>();
		List<Map<String, String>> all = rows(table);
		synchronized (all) {
			for (Map<String, String> r : all) {
				boolean ok = true;
				for (int i = 0; i + 1 < nameValue.length; i += 2) {
					if (nameValue[i + 1] != null && !nameValue[i + 1].equals(r.get(nameValue[i]))) {
						ok = false;
					}
				}
				if (ok) {
					out.add(r);
				}
			}
		}
		return out;
	}

	/** The row with this id, or null. */
	public static Map<String, String> row(String table, String id) {
		List<Map<String, String>> l = find(table, "id", id);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Adds a row, giving it the next free numeric id when it has none; returns it. */
	public static Map<String, String> add(String table, Map<String, String> row) {
		List<Map<String, String>> all = rows(table);
		synchronized (all) {
			if (row.get("id") == null) {
				int max = 0;
				for (Map<String, String> r : all) {
					try {
						max = Math.max(max, Integer.parseInt(r.get("id")));
					} catch (Exception ignored) {
					}
				}
				row.put("id", String.valueOf(max + 1));
			}
			all.add(row);
		}
		return row;
	}

	/** Removes the rows with this id; returns whether any was there. */
	public static boolean remove(String table, String id) {
		List<Map<String, String>> all = rows(table);
		synchronized (all) {
			return all.removeIf(r -> id != null && id.equals(r.get("id")));
		}
	}

	/** Page pageNum (from 1) of size items; empty past the end. */
	public static <T> List<T> page(List<T> list, int pageNum, int size) {
		int from = Math.max(0, (pageNum - 1) * size);
		if (size <= 0 || from >= list.size()) {
			return new ArrayList<T>();
		}
		return new ArrayList<T>(list.subList(from, Math.min(list.size(), from + size)));
	}

	/** Whether there is a page after pageNum. */
	public static boolean more(List<?> list, int pageNum, int size) {
		return size > 0 && pageNum * size < list.size();
	}

	/** "down" on the first page with more after it, "up/down" in the middle, "up" on a last page after the first. */
	public static String flag(List<?> list, int pageNum, int size) {
		boolean more = more(list, pageNum, size);
		return more ? (pageNum > 1 ? "up/down" : "down") : (pageNum > 1 ? "up" : "");
	}

	/** A new row from name/value pairs. */
	public static Map<String, String> of(String... nameValue) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		for (int i = 0; i + 1 < nameValue.length; i += 2) {
			m.put(nameValue[i], nameValue[i + 1]);
		}
		return m;
	}
}
