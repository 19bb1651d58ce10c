/*
 * Shows blog replies as rows with user name, date and content, reusing recycled row views. The
 * list can be swapped with setCommentList.
 */
package com.zalrorix.portals_package3399.adpater;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.entity.share.BlogInfo;

import java.util.ArrayList;

public class BlogReplyListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<BlogInfo> blogInfoList = null;
	
	public BlogReplyListAdapter(Activity activity, ArrayList<BlogInfo> blogInfoList) {
		this.activity = activity;
		this.blogInfoList = blogInfoList;
	}
	
	/**
	 * Does not notify; the caller must call notifyDataSetChanged.
	 */
	public void setCommentList(ArrayList<BlogInfo> blogCommentList){
		this.blogInfoList = blogCommentList;
	}


	@Override
	public int getCount() {
		// A null or empty list gives 0 rows, so getView never sees an empty list.
		return blogInfoList != null && blogInfoList.size() > 0 ? blogInfoList.size() : 0;
	}
	
	@Override
	public Object getItem(int position) {
		// There is no item lookup: getItem returns null and getItemId returns 0 for every
		// position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mitemView;		
		// A recycled row is reused as is, because all three text fields are rewritten below.
		if (convertView == null) {
			mitemView = activity.getLayoutInflater().inflate(R.layout.blog_desc_reply_list_item, null);	
		}else{
			mitemView = convertView;
		}
		BlogInfo mBlogInfo= blogInfoList.get(position);
		TextView userName = (TextView) mitemView.findViewById(R.id.user_name);
		userName.setText(mBlogInfo.getNickName());
		
		TextView replyDate = (TextView) mitemView.findViewById(R.id.reply_date);
		replyDate.setText(mBlogInfo.getPublishDate());
		
		TextView replyContent = (TextView) mitemView.findViewById(R.id.reply_content);
		replyContent.setText(mBlogInfo.getContent());
		return mitemView;
	}
}
