// Shared parts of the stand-in server: plain PNG images and content pages.
package stubserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Map;

import javax.imageio.ImageIO;

class BaseModes {

	static void register() {
		// getUrl (UrlParser): the server addresses of the app named by app_id / infoId
		StubServer.mode("getUrl", q -> {
			java.util.List<Map<String, String>> apps = Data.find("app", "app_id", q.get("app_id", ""), "info_id", q.get("infoId", ""));
			if (apps.isEmpty()) {
				return Xml.result(false, "应用不存在");
			}
			Map<String, String> a = apps.get(0);
			return Xml.doc(Xml.el("result", "yes") + Xml.el("msg", "") + Xml.el("app_url", a.getOrDefault("app_url", StubServer.BASE))
					+ Xml.el("member_url", a.getOrDefault("member_url", StubServer.BASE))
					+ Xml.el("message_url", a.getOrDefault("message_url", StubServer.BASE)));
		});
		// /img/<name>.png: a plain PNG, its colour taken from the name
		StubServer.path("/img/", q -> StubServer.Reply.png(png(q.path)));
		// /content/<table>/<id>: the row's title, text, image and video link as a page
		StubServer.path("/content/", q -> {
			String[] p = q.path.split("/");
			Map<String, String> r = p.length > 3 ? Data.row(p[2], p[3]) : null;
			if (r == null) {
				return StubServer.Reply.status(404);
			}
			StringBuilder sb = new StringBuilder("<html><head><meta charset=\"utf-8\"><title>");
			sb.append(Xml.esc(r.get("title"))).append("</title></head><body><h1>").append(Xml.esc(r.get("title"))).append("</h1><p>")
					.append(Xml.esc(r.get("content"))).append("</p>");
			if (r.get("image") != null) {
				sb.append("<img src=\"").append(Xml.esc(r.get("image"))).append("\">");
			}
			if (r.get("video") != null) {
				sb.append("<a href=\"").append(Xml.esc(r.get("video"))).append("\">video</a>");
			}
			return StubServer.Reply.html(sb.append("</body></html>").toString());
		});
	}

	static byte[] png(String name) throws Exception {
		BufferedImage img = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics2D g = img.createGraphics();
		g.setColor(new Color(0x404040 | (name.hashCode() & 0xbfbfbf)));
		g.fillRect(0, 0, 64, 48);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
