package com.zalrorix.portals_package3399.utils;

import android.content.Context;
import android.net.Uri;

import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.parse.UrlBean;

/**
 * The server addresses. Each comes from its URL string resource; the main and member addresses
 * have their host part (mainurl_replace / memberurl_replace) replaced by the app_url / member_url
 * that the getUrl request (UrlParser, sent to static_url) last answered.
 */
public class UrlControlUtil {

	private static UrlControlUtil instance;

	private Context context;
	private String appUrl;
	private String memberUrl;

	private UrlControlUtil(Context context) {
		this.context = context;
	}

	public static synchronized UrlControlUtil getInstance(Context context) {
		if (instance == null) {
			// Only the application context is kept, so the singleton never holds an Activity.
			instance = new UrlControlUtil(context.getApplicationContext());
		} else {
			// Each call replaces the context, but it always stays the application context.
			instance.context = context.getApplicationContext();
		}
		return instance;
	}

	/**
	 * Keeps the addresses of a getUrl reply; returns true when the main or member address changed
	 * by it, that is when a request that failed is worth sending again.
	 */
	public boolean setUrls(UrlBean bean) {
		// Both addresses are taken before the update, so the return value compares the full
		// resolved URLs rather than the raw hosts.
		String main = getMainUrl();
		String member = getMemberUrl();
		// A null or blank field in the reply keeps the host already stored. A reply with both
		// fields blank therefore returns false.
		if (bean.getAppUrl() != null && bean.getAppUrl().trim().length() > 0) {
			appUrl = bean.getAppUrl().trim();
		}
		if (bean.getMemberUrl() != null && bean.getMemberUrl().trim().length() > 0) {
			memberUrl = bean.getMemberUrl().trim();
		}
		// This returns true when either address differs. It returns false when the reply repeated
		// the current hosts, so the caller does not retry against the same server.
		return !main.equals(getMainUrl()) || !member.equals(getMemberUrl());
	}

	/**
	 * While no host has been stored yet, the URL from the resource is used unchanged.
	 */
	private String replace(int child, int replace, String host) {
		String url = context.getString(child);
		if (host == null) {
			return url;
		}
		// String.replace swaps every occurrence of the placeholder, not just the first.
		return url.replace(context.getString(replace), host);
	}

	/** The portal XML API. */
	public String getMainUrl() {
		return replace(R.string.mainurl_child, R.string.mainurl_replace, appUrl);
	}

	/** The host of the main address, e.g. to tell the portal's own content pages. */
	public String getMainUrlDomainName() {
		String host = Uri.parse(getMainUrl()).getHost();
		// This gives "" rather than null when the main URL has no host.
		return host == null ? "" : host;
	}

	/** The member server: login and blog search. */
	public String getMemberUrl() {
		return replace(R.string.loginurl_chiled, R.string.memberurl_replace, memberUrl);
	}

	/** Where getUrl is asked. */
	public String getStaticUrl() {
		return context.getString(R.string.static_url);
	}

	public String getUpDateUrl() {
		return context.getString(R.string.update_address);
	}

	public String getBusinessUploadUrl() {
		return context.getString(R.string.business_upload_url);
	}

	public String getAdUrl() {
		return context.getString(R.string.ad_url);
	}
}
