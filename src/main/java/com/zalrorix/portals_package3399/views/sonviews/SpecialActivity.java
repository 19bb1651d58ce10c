/*
 * Shows the list of news items fetched for the "newsId" extra. onCreate reads the id, then
 * initView sets up the title, back button and list, and then setData sends the request while a
 * progress dialog is shown. The back callback passes the returned info list to SpecialAdapter.
 * Tapping a row opens NewsDetail with the item taken from that row's view holder.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.adpater.SpecialAdapter;
import com.zalrorix.portals_package3399.entity.industrynews.IndustryNews;
import com.zalrorix.portals_package3399.parse.industrynews.IndustryNewsParse;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;

public class SpecialActivity extends Activity {
	
	private String newsId;
	private ListView listView;
	private SpecialAdapter adapter;
	private MyProgressDialog myProgressDialog = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_activity);
		newsId = getIntent().getStringExtra("newsId");
		initView();
		setData();
	}
	
	private void initView()
	{
		((TextView) findViewById(R.id.titlestr)).setText(getString(R.string.special_str));
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		listView = (ListView) findViewById(R.id.listView);
		adapter = new SpecialAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Relies on SpecialAdapter storing its ViewHolder as each row's tag, with the
				// row's item in data; that item becomes the "news" extra.
				SpecialAdapter.ViewHolder holder = (SpecialAdapter.ViewHolder) view.getTag();
				Intent intent = new Intent(SpecialActivity.this,NewsDetail.class);
				intent.putExtra("news", holder.data);
				startActivity(intent);
			}

		});
	}
	
	private void setData()
	{
		NetTask task = new NetTask(back, new IndustryNewsParse(newsId), this);
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(this,
					getString(R.string.loading));
		}
		// Made non-cancelable before it is shown, so it stays up until the callback closes it.
		myProgressDialog.setCancelable(false);
		myProgressDialog.showProgressDialog(task);
		task.execute(UrlControlUtil.getInstance(SpecialActivity.this).getMainUrl());
	}
	
	private NetTaskResultInterface back = new NetTaskResultInterface() {
		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			// A null result or any other entity type leaves the list as it was, but the dialog is
			// still closed below.
			if (myBaseEntity != null) {
				if (myBaseEntity instanceof IndustryNews) {
					IndustryNews mNews =(IndustryNews) myBaseEntity;
					Log.e("tag", "mNews.getInfo_list().size() = "+mNews.getInfo_list().size());
					adapter.refresh(mNews.getInfo_list());
				}
			}
			// Guarded because the callback closes the dialog only if it was created; setData
			// creates it before the task starts.
			if (myProgressDialog != null) {
				myProgressDialog.closeProgressDialog();
			}
		}
	};

}
