package com.zalrorix.portals_package3399.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.regex.Pattern;

public class Utils {

	private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@([\\w-]+\\.)+[a-zA-Z]{2,}$");

	/** Reads the whole stream as UTF-8 and closes it; null when it cannot be read. */
	public static String inputStream2String(InputStream in) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] b = new byte[4096];
			int n;
			// read returns -1 at the end of the stream, which ends the loop.
			while ((n = in.read(b)) > 0) {
				out.write(b, 0, n);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** name@domain.tld; an empty text is no e-mail address. */
	public static boolean isEmail(String str) {
		// null is no address, and neither is "", because the pattern needs at least one character
		// on each side of "@".
		return str != null && EMAIL.matcher(str).matches();
	}
}
