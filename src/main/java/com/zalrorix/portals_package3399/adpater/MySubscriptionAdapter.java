/*
 * Shows a list of subscriptions, one row per SubscriptionEntity with its name, a VIP marker and a
 * delete icon, and lets the user remove one after confirming. Data enters through refush, which
 * replaces the list, or addData, which appends to it. Tapping delete opens an AlertDialog whose
 * positive button runs netWorkDelSubscription. That method sends a SubscriptionParse request to
 * the main URL behind a progress dialog. The row is taken out of the shared list only when the
 * server's result is "yes", and the callback closes the progress dialog whatever the outcome.
 */
package com.zalrorix.portals_package3399.adpater;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.login.LoginResult;
import com.zalrorix.portals_package3399.parse.subscription.SubscriptionEntity;
import com.zalrorix.portals_package3399.parse.subscription.SubscriptionParse;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;

import java.util.ArrayList;
import java.util.List;

public class MySubscriptionAdapter extends BaseAdapter {

	private Activity mContext;

	private List<SubscriptionEntity> list = new ArrayList<SubscriptionEntity>();
	private MyProgressDialog myProgressDialog = null;
	public MySubscriptionAdapter(Context context) {
		// The cast means a Context that is not an Activity fails here with ClassCastException;
		// getView relies on the Activity's layout inflater.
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

		final SubscriptionEntity subscription = list.get(position);
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.my_subscript_item, null);
		}
		convertView.setTag(subscription);
		TextView newsTitle = (TextView) convertView
				.findViewById(R.id.newstext_title);
		newsTitle.setText(subscription.getName());

		ImageView delet = (ImageView) convertView
				.findViewById(R.id.delete);
		// The entity rides on the icon's tag, so the click reads whichever entity the row was last
		// bound to, even after the view is recycled for another position.
		delet.setTag(subscription);
		delet.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				deleteSubcription((SubscriptionEntity)v.getTag());
			}
		});
		// Only an exact, case-sensitive "yes" shows the VIP badge; any other value hides it with
		// GONE, so a recycled row never keeps a stale badge.
		convertView.findViewById(R.id.vip).setVisibility(subscription.getIsVip().equals("yes") ? View.VISIBLE : View.GONE);
		return convertView;
	}
	
	
	private void deleteSubcription(final SubscriptionEntity subscription){
		new AlertDialog.Builder(mContext).
		setPositiveButton("删除", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				netWorkDelSubscription(subscription);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		}).setTitle("提示").setMessage("是否删除此订阅").create().show();	}
	
	/**
	 * Replaces the whole content, as for a pull-to-refresh; addData below appends instead, as for
	 * loading the next page.
	 */
	public void refush(List<SubscriptionEntity> items) {
		list.clear();
		list.addAll(items);
		notifyDataSetChanged();
	}
	
	public void addData(List<SubscriptionEntity> items) {
		list.addAll(items);
		notifyDataSetChanged();
	}
	
	private void netWorkDelSubscription(final SubscriptionEntity subscription){
		NetTask task = new NetTask(new NetTaskResultInterface() {

			@Override
			public void netTaskResultInterface(BaseEntity myBaseEntity) {
				if (myBaseEntity != null
						&& myBaseEntity instanceof LoginResult) {
					LoginResult entity = (LoginResult) myBaseEntity;
					Toast.makeText(mContext, entity.getMsg(),
							Toast.LENGTH_SHORT).show();
					// list.remove uses equals, so it drops the first element equal to the tapped
					// entity; a result other than "yes" leaves the list as it was and only shows
					// the message.
					if(entity.getResult().equals("yes")){
						list.remove(subscription);
						notifyDataSetChanged();
					}
				}
				myProgressDialog.closeProgressDialog();
			}
		}, new SubscriptionParse(subscription), mContext);
		// One progress dialog is created lazily and then reused for every later deletion.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(mContext, mContext
					.getString(R.string.loading));
		}
		myProgressDialog.setCancelable(false);
		myProgressDialog.showProgressDialog(task);
		task.execute(UrlControlUtil.getInstance(mContext).getMainUrl());
	}
}
