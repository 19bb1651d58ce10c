package com.zalrorix.portals_package3399.utils;

/**
 * Checks a telephone number as typed: spaces and dashes are dropped, and a +86 / 0086 / 86 country
 * prefix before a mobile number. A mobile number (11 digits from 13..19) or a fixed line with its
 * area code (0 and 9 to 11 more digits) is returned that way; anything else gives null.
 */
public class CheckPhone {

	public static String checkPhone(String tel) {
		if (tel == null) {
			return null;
		}
		String t = tel.replace(" ", "").replace("-", "");
		// The country prefix is dropped only before a mobile number: +8613912345678 becomes
		// 13912345678. A prefixed fixed line matches neither pattern below and gives null.
		if (t.matches("^(\\+86|0086|86)1[3-9]\\d{9}$")) {
			t = t.substring(t.length() - 11);
		}
		if (t.matches("^1[3-9]\\d{9}$") || t.matches("^0\\d{9,11}$")) {
			return t;
		}
		return null;
	}
}
