/*
 * Lists business opportunities as opportunity_item rows, each OpportunityItem showing one of two
 * badges chosen by belong_id, its content as the title with an optional VIP icon, and the company
 * name below. refush replaces the data and addData appends to it; both notify the list so it
 * redraws.
 */
package com.zalrorix.portals_package3399.adpater;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.entity.opportunity.OpportunityItem;

import java.util.ArrayList;
import java.util.List;

public class OpportunityOneCompanyAdapter extends BaseAdapter {
	private Activity mContext;
	private List<OpportunityItem> list = new ArrayList<OpportunityItem>();

	public OpportunityOneCompanyAdapter(Context context) {
		mContext = (Activity) context;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A recycled view is reused unless its tag equals "nodata", in which case a fresh row is
		// inflated; rows built here are tagged with their OpportunityItem below.
		if (convertView == null || convertView.getTag().equals("nodata")) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.opportunity_item, null);
		}
		TextView img = (TextView) convertView
				.findViewById(R.id.newstext_img);
		TextView newsTitle = (TextView) convertView
				.findViewById(R.id.newstext_title);
		TextView newsContent = (TextView) convertView
				.findViewById(R.id.newstext_content);
		
		OpportunityItem item = list.get(position);
		
		convertView.setTag(item);
		
		// Only belong_id "1" gets the opportunity1 badge; every other value, an empty string
		// included, falls to the opportunity2 badge.
		if(item.getBelong_id().equals("1")){
			img.setBackgroundResource(R.drawable.opportunity1);
			img.setText(mContext.getString(R.string.Opportunity_gy));
		}else{
			img.setBackgroundResource(R.drawable.opportunity2);
			img.setText(mContext.getString(R.string.Opportunity_qg));
		}
		// The else branch clears the right-hand drawable so a recycled row does not keep the
		// previous item's VIP icon.
		if(item.getIsVip().equals("yes")){
			newsTitle.setCompoundDrawablesWithIntrinsicBounds(null , null,
					mContext.getResources().getDrawable(R.drawable.vip), null);
		}else{
			newsTitle.setCompoundDrawablesWithIntrinsicBounds(null , null,
					null, null);
		}
		newsTitle.setText(item.getContent());
		
		newsContent.setText(item.getCompany());
		return convertView;
	}
	
	public void refush(List<OpportunityItem> items){
		list.clear();
		list.addAll(items);
		notifyDataSetChanged();
	}

	public void addData(List<OpportunityItem> items) {
		list.addAll(items);
		notifyDataSetChanged();
	}
}
