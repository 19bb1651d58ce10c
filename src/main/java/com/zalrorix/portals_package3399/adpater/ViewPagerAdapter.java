/*
 * Feeds an advertisement carousel in which each AdvisementItem becomes a page with an
 * asynchronously loaded image, a title and an "n/total" counter. Tapping a page with a web URL
 * opens that URL with ACTION_VIEW. Tapping a page without one requests its enterprise introduction
 * through Constants.netWork with YellowParser1_7, and the enterprise callback opens
 * YelloPageActivity with the result. The page views themselves serve as the key objects, so
 * isViewFromObject compares by identity and destroyItem removes the same view that instantiateItem
 * added.
 */
package com.zalrorix.portals_package3399.adpater;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.industrynews.AdvisementItem;
import com.zalrorix.portals_package3399.parse.yellow1_7.EnterpriseIntro;
import com.zalrorix.portals_package3399.parse.yellow1_7.YellowParser1_7;
import com.zalrorix.portals_package3399.utils.image.AsyncImageLoader;
import com.zalrorix.portals_package3399.views.sonviews.YelloPageActivity;

import java.util.ArrayList;
import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {

	private List<AdvisementItem> adListItems = new ArrayList<AdvisementItem>();
	private Activity mContext;
	private AsyncImageLoader imageLoader;
	private MyProgressDialog myProgressDialog = null;

	public ViewPagerAdapter(Context context) {
		mContext = (Activity) context;
		imageLoader = new AsyncImageLoader();
	}

	/**
	 * notifyDataSetChanged does not rebuild pages already created, because getItemPosition is not
	 * overridden and PagerAdapter's default reports POSITION_UNCHANGED.
	 */
	public void refresh(List<AdvisementItem> items) {
		adListItems.clear();
		adListItems.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return adListItems.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	/**
	 * A result of another type, or null, only closes the progress dialog; the click handler
	 * creates that dialog before making the request.
	 */
	private NetTaskResultInterface enterprise = new NetTaskResultInterface() {
		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (myBaseEntity != null) {
				if (myBaseEntity instanceof EnterpriseIntro) {
					EnterpriseIntro entity = (EnterpriseIntro) myBaseEntity;
					Intent it = new Intent(ViewPagerAdapter.this.mContext,
							YelloPageActivity.class);
					it.putExtra("enterpriseIntro", entity);
					ViewPagerAdapter.this.mContext.startActivity(it);
				}
			}
			myProgressDialog.closeProgressDialog();
		}
	};

	/**
	 * Builds a fresh page on each call, with nothing reused, and stores the item on the page's tag
	 * for the click handler.
	 */
	public Object instantiateItem(ViewGroup container, int position) {
		final AdvisementItem item = adListItems.get(position);
		View iView = mContext.getLayoutInflater().inflate(R.layout.image, null);
		final ImageView newImg = (ImageView) iView.findViewById(R.id.newsimg);
		newImg.setBackgroundResource(R.drawable.companyitembg);

		String picPath = item.getAdviseUrl();
		// Only the image is cleared; the placeholder background set above shows until the image
		// arrives.
		newImg.setImageBitmap(null);
		// The callback sets the bitmap on the ImageView captured for this page, so a late load
		// still lands on the right page.
		imageLoader.loadLoadingDrawable(picPath,
				new AsyncImageLoader.ImageCallback() {
					@Override
					public void imageLoaded(Bitmap mBitmap, String imageUrl) {
						newImg.setImageBitmap(mBitmap);
					}
				});
		iView.setTag(item);
		iView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AdvisementItem item = (AdvisementItem) v.getTag();
				// A non-empty web URL is opened with ACTION_VIEW; an empty one fetches the
				// enterprise intro for Constants.companyId and this item's id instead.
				if (!item.getWebUrl().equals("")) {
					Intent intent = new Intent();
					intent.setAction(Intent.ACTION_VIEW);
					Uri content_url = Uri.parse(item.getWebUrl());
					intent.setData(content_url);
					ViewPagerAdapter.this.mContext.startActivity(intent);
				} else {
					YellowParser1_7 baseParse = new YellowParser1_7(
							Constants.companyId, item.getId());
					// Created lazily once, then shared by later taps and by the enterprise
					// callback.
					if (ViewPagerAdapter.this.myProgressDialog == null) {
						ViewPagerAdapter.this.myProgressDialog = new MyProgressDialog(
								ViewPagerAdapter.this.mContext,
								ViewPagerAdapter.this.mContext
										.getString(R.string.loading));
					}
					Constants.netWork(enterprise, baseParse,
							myProgressDialog,
							ViewPagerAdapter.this.mContext);
				}
			}
		});
		TextView newsTitle = (TextView) iView.findViewById(R.id.newsid);
		newsTitle.setText(item.getAdviseTitle());
		TextView positionText = (TextView) iView.findViewById(R.id.position);
		// The counter is 1-based: the third of five ads shows "3/5".
		positionText.setText((position + 1) + "/" + adListItems.size());
		container.addView(iView);
		return iView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

}
