package com.zalrorix.portals_package3399.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;

/**
 * The portal's own mobile site in a web view, with back, forward and refresh. While the ad
 * banner shows on this section, a label under the page keeps the banner off the buttons.
 */
public class MyWebView extends BaseView {

	private WebView webView;

	private View adLable;

	@SuppressLint("SetJavaScriptEnabled")
	public MyWebView(Activity activity) {
		mainView = activity.getLayoutInflater().inflate(R.layout.webview, null);
		webView = (WebView) mainView.findViewById(R.id.wv);
		webView.getSettings().setJavaScriptEnabled(true);
		// Links open inside this view rather than in a browser; returning true tells WebView the
		// load was handled here.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		mainView.findViewById(R.id.l).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		mainView.findViewById(R.id.r).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoForward()) {
					webView.goForward();
				}
			}
		});
		mainView.findViewById(R.id.refresh).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				webView.reload();
			}
		});
		adLable = mainView.findViewById(R.id.bottom);
		// The label shows only when the banner is set to appear on the official site section;
		// closeAdLable hides it later.
		adLable.setVisibility(Constants.isShowAD_OfficialSite ? View.VISIBLE : View.GONE);
	}

	/**
	 * Opens the site; an empty address leaves the page as it is.
	 */
	public BaseView loadView(String url) {
		// Nothing is loaded when this exact address is already showing, so coming back to this
		// section keeps the current page.
		if (url != null && url.length() > 0 && !url.equals(webView.getUrl())) {
			webView.loadUrl(url);
		}
		return this;
	}

	/**
	 * The ad banner was closed: its label goes too.
	 */
	public void closeAdLable() {
		adLable.setVisibility(View.GONE);
	}
}
