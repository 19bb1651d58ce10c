/*
 * Backs the circle list view by keeping its own copy of the posts and filling row views from it,
 * loading avatars and up to three pictures asynchronously. refresh replaces the copy and addData
 * appends to it, and each then notifies the list. getView resets every image view to a placeholder
 * before it starts a load through loadImage.
 */
package com.zalrorix.portals_package3399.ui.adapter;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.service.model.MainWeiboModel;
import com.zalrorix.portals_package3399.utils.image.AsyncImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门话题列表(cricle_item_list_element)：头像、名字、内容、最多3张图、时间、转发/评论数。
 * refresh/addData复制传入的条目，调用方随后会清空原列表。
 */
public class HotTopicsAdapter extends BaseAdapter {

	protected FragmentActivity activity;
	protected String TAG;
	/**
	 * This is the only data that getCount, getItem and getView read.
	 */
	private List<MainWeiboModel> list = new ArrayList<MainWeiboModel>();
	private AsyncImageLoader imageLoader = new AsyncImageLoader();
	/**
	 * There are three picture slots, so a post with more image urls shows only the first three.
	 */
	private static final int[] PIC_IDS = { R.id.weibo_pic1_img, R.id.weibo_pic2_img, R.id.weibo_pic3_img };

	public HotTopicsAdapter(FragmentActivity activity, String TAG) {
		this.activity = activity;
		this.TAG = TAG;
	}

	public void refresh(List<MainWeiboModel> data) {
		list.clear();
		list.addAll(data);
		notifyDataSetChanged();
	}

	public void addData(List<MainWeiboModel> data) {
		list.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids do not stay with a post across refresh or
		// addData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is reused when one is given, so every field below is set on each call to
		// overwrite the row's previous post.
		if (convertView == null) {
			convertView = activity.getLayoutInflater().inflate(R.layout.cricle_item_list_element, null);
		}
		MainWeiboModel model = list.get(position);
		((TextView) convertView.findViewById(R.id.weibo_name_text)).setText(model.getUserName());
		((TextView) convertView.findViewById(R.id.weibo_detail_text)).setText(model.getContent());
		((TextView) convertView.findViewById(R.id.weibo_date_text)).setText(model.getDate());
		((TextView) convertView.findViewById(R.id.weibo_transmit_btn)).setText(model.getTransmitCount());
		((TextView) convertView.findViewById(R.id.weibo_comment_btn)).setText(model.getCommentCount());
		ImageView icon = (ImageView) convertView.findViewById(R.id.weibo_icon_img);
		// The placeholder is set first, so a recycled row does not keep the previous avatar while
		// the new one loads or when the url is empty.
		icon.setImageResource(R.drawable.default_cricle_head_icon);
		loadImage(icon, model.getUserIcon());
		for (int i = 0; i < PIC_IDS.length; i++) {
			ImageView pic = (ImageView) convertView.findViewById(PIC_IDS[i]);
			if (i < model.getImgList().size()) {
				pic.setVisibility(View.VISIBLE);
				pic.setImageResource(R.drawable.publish_img);
				loadImage(pic, model.getImgList().get(i));
			} else {
				// Unused slots are hidden: a post with one image shows slot 0 and hides slots 1
				// and 2.
				pic.setVisibility(View.GONE);
			}
		}
		return convertView;
	}

	/** 图片到达时只设给仍显示同一地址的视图(行可能已被复用) */
	private void loadImage(final ImageView view, String url) {
		// The tag is set even for an empty url, so a pending load for the row's old url no longer
		// matches and is dropped.
		view.setTag(url);
		if (url == null || url.equals("")) {
			return;
		}
		imageLoader.loadLoadingDrawable(url, new AsyncImageLoader.ImageCallback() {
			@Override
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				if (bitmap != null && imageUrl.equals(view.getTag())) {
					view.setImageBitmap(bitmap);
				}
			}
		});
	}
}
