/*
 * Shows one company's opportunity list, fetched page by page through NetTask with OpportunityParse
 * for the enterpriseId taken from the intent. onCreate starts the first request with a progress
 * dialog. The back callback replaces the rows and keeps the returned Opportunity as the paging
 * state, while backMore appends rows and copies only the page number and flag into that stored
 * entity. Each callback stops the list's loading indicators, swaps the list and the empty view,
 * and cancels the finished task. A tapped row opens OppertunityDetail with that row's item and the
 * doNotShowCommpany flag.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.adpater.OpportunityOneCompanyAdapter;
import com.zalrorix.portals_package3399.entity.opportunity.Opportunity;
import com.zalrorix.portals_package3399.entity.opportunity.OpportunityItem;
import com.zalrorix.portals_package3399.parse.opportunity.OpportunityParse;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.views.widget.XListView;

import java.util.Vector;

/**
 * 单个公司求供商机列表
 *
 * Lists one company's supply and demand opportunities. Rows come in pages of COUNT items, and
 * "load more" stays enabled only while the server's page flag contains "down".
 */
public class OpportunityOneCompanyActivity extends Activity implements
		XListView.IXListViewListener {
	private XListView listView;
	private View nodatatext;
	private OpportunityOneCompanyAdapter adapter;
	/**
	 * Last full response handled by back; its page number sets the next page to request, and it
	 * stays null until the first successful load.
	 */
	private Opportunity opportunityEntity;
	/**
	 * Holds only the most recent request; each callback cancels it once the result arrives.
	 */
	private NetTask task;
	private final static int COUNT = 16;
	private MyProgressDialog myProgressDialog = null;
	private String enterpriseId;
	private boolean doNotShowCommpany=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.opportunuty_one_company_activity);
		enterpriseId=this.getIntent().getStringExtra("enterpriseId");
		// Passed unchanged to the detail screen for every row that is tapped.
		doNotShowCommpany=this.getIntent().getExtras().getBoolean("doNotShowCommpany", false);
		initView();
		netWorkGetData(false, true);
	}

	private void initView() {
		nodatatext = findViewById(R.id.nodatatext);
		((TextView)findViewById(R.id.titlestr)).setText(getString(R.string.supply_but_str));
		listView = (XListView) findViewById(R.id.listView);
		adapter = new OpportunityOneCompanyAdapter(this);
		listView.setAdapter(adapter);
		// 关闭下拉刷新
		listView.setPullRefreshEnable(false);
		// 加载更多
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The item comes from the clicked row view's tag, not from the adapter by
				// position.
				OpportunityItem opportunityItem = (OpportunityItem) view.getTag();
				Intent intent = new Intent(OpportunityOneCompanyActivity.this,
						OppertunityDetail.class);
				intent.putExtra("opportunity", opportunityItem);
				intent.putExtra("doNotShowCommpany", doNotShowCommpany);
				startActivity(intent);
			}
		});
		
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OpportunityOneCompanyActivity.this.finish();
			}
		});
	}

	@Override
	public void onRefresh() {
		netWorkGetData(false, false);
	}

	@Override
	public void onLoadMore() {
		netWorkGetData(true, false);
	}

	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	/**
	 * 
	 * @param isMore
	 *            true加载更多 false 刷新（下拉）
	 */
	private void netWorkGetData(boolean isMore, boolean isFirst) {
		// Pages start at 1; after a load the next page is the stored page_num plus one, so
		// page_num "2" requests page 3, and an unparsable page_num falls back to page 1.
		int page = 1;
		if (opportunityEntity != null) {
			try {
				page = Integer.parseInt(opportunityEntity.getPage_num()) + 1;
			} catch (Exception e) {
			}
		}
		// isMore sends the result to backMore, which appends, and otherwise to back, which
		// replaces the rows; COUNT and page are sent as strings.
		task = new NetTask(isMore ? backMore : back, new OpportunityParse(
				enterpriseId, "" + COUNT, "" + page),
				OpportunityOneCompanyActivity.this);
		// Only the first load shows a blocking dialog, which is handed the task; later loads rely
		// on the list's own indicators, which onLoad stops.
		if (isFirst) {
			if (myProgressDialog == null) {
				myProgressDialog = new MyProgressDialog(this,
						getString(R.string.loading));
			}
			myProgressDialog.setCancelable(false);
			myProgressDialog.showProgressDialog(task);
		}
		Log.e("tag", "!!!!!!!!!!!!!");
		task.execute(UrlControlUtil.getInstance(this).getMainUrl());
	}

	private NetTaskResultInterface back = new NetTaskResultInterface() {
		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (myBaseEntity != null) {
				if (myBaseEntity instanceof Opportunity) {
					// The whole entity is replaced here, so its page number and flag become the
					// starting point for the next load-more.
					opportunityEntity = (Opportunity) myBaseEntity;
					Vector<OpportunityItem> newList = opportunityEntity
							.getmOpportunityList();
					listView.setPullLoadEnable(opportunityEntity.getPage_flag()
							.indexOf("down") == -1 ? false : true);
					adapter.refush(newList);
					noDataDisplay();
				}
			}
			// Runs for every result, including null, so the indicators and the dialog are cleared
			// even when loading fails.
			onLoad();
			if (myProgressDialog != null) {
				myProgressDialog.closeProgressDialog();
			}
			if (task != null) {
				task.cancel(true);
			}
		}
	};

	/**
	 * 判断是否有数据,并切换提示字段
	 */
	private void noDataDisplay() {
		// An adapter with no rows after this update hides the list and shows the no-data view
		// instead.
		int count = adapter.getCount();
		if (count > 0) {
			listView.setVisibility(View.VISIBLE);
			nodatatext.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			nodatatext.setVisibility(View.VISIBLE);
		}
	}

	private NetTaskResultInterface backMore = new NetTaskResultInterface() {
		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (myBaseEntity != null) {
				if (myBaseEntity instanceof Opportunity) {
					Opportunity entity = (Opportunity) myBaseEntity;
					Vector<OpportunityItem> newList = entity
							.getmOpportunityList();
					// Only the paging fields are copied into the stored entity; its item list is
					// left alone, and the new rows go to the adapter.
					opportunityEntity.setPage_flag(entity
							.getPage_flag());
					opportunityEntity.setPage_num(entity
							.getPage_num());
					listView.setPullLoadEnable(opportunityEntity.getPage_flag()
							.indexOf("down") == -1 ? false : true);
					adapter.addData(newList);
					noDataDisplay();
				}
			} else {
				// A null result leaves the paging state unchanged, so the next load-more asks for
				// the same page again.
				Toast.makeText(OpportunityOneCompanyActivity.this,
						R.string.neterror, Toast.LENGTH_SHORT).show();
			}
			onLoad();
			if (task != null) {
				task.cancel(true);
			}
		}
	};
}
