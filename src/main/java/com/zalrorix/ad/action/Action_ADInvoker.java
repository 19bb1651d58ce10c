package com.zalrorix.ad.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.LinearLayout;

import com.zalrorix.ad.net.adshow.Model_ADList;
import com.zalrorix.ad.net.adshow.Model_ADList_Item;
import com.zalrorix.ad.net.request.OnRequestConnectionConstant;

/**
 * Starts the ad banner: asks the ad server for the company's ads, shows them in turn in the banner,
 * and opens an ad's link when it is tapped.
 */
public class Action_ADInvoker implements OnRequestConnectionConstant {

	private Action_ADShow action = null;

	private Context context;

	public void requestShow(LinearLayout banner, int width, int height, String enterId, Context context) {
		this.context = context;
		action = new Action_ADShow(context);
		action.setOnClickListener(clickAd);
		action.show(banner, width, height, enterId, this);
	}

	@Override
	public void updateObject(Object obj) {
		if (obj instanceof Model_ADList) {
			action.updateList((Model_ADList) obj);
		}
	}

	private View.OnClickListener clickAd = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			Model_ADList_Item item = (Model_ADList_Item) v.getTag();
			if (item.getAdLinkUrl() != null && item.getAdLinkUrl().length() > 0) {
				context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.getAdLinkUrl())));
			}
		}
	};
}
