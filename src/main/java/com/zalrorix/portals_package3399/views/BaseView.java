package com.zalrorix.portals_package3399.views;

import android.app.Activity;
import android.view.View;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.parse.UrlBean;
import com.zalrorix.portals_package3399.parse.UrlParser;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;

/**
 * A tab page: mainView is what the host shows. When a page's request fails it calls
 * netErrorMethod, which asks the server addresses again (getUrl); if they changed, the page's
 * getUrlSucBack sends its request again.
 */
public class BaseView {

	public View mainView;

	/** Called on the page being replaced by another one. */
	public void leaveView() {
	}

	/**
	 * This is called after a failed request. A failed or unchanged getUrl reply ends here without
	 * a retry, so a page is never retried against the same addresses.
	 */
	protected void netErrorMethod(final Activity activity) {
		new NetTask(new NetTaskResultInterface() {
			@Override
			public void netTaskResultInterface(BaseEntity entity) {
				// setUrls runs only for a "yes" reply, so a failed reply never changes the stored
				// hosts.
				if (entity instanceof UrlBean && "yes".equals(entity.getResult())
						&& UrlControlUtil.getInstance(activity).setUrls((UrlBean) entity)) {
					getUrlSucBack();
				}
			}
		}, new UrlParser(activity), activity).execute(UrlControlUtil.getInstance(activity).getStaticUrl());
	}

	/** The server addresses changed after a failure: send the failed request again. */
	protected void getUrlSucBack() {
	}
}
