/*
 * Shows the job postings of one company, named by the "enterId" extra, in a paged list, and opens
 * a job's detail screen when a row is tapped. onCreate reads the extras and builds the progress
 * dialog, initView wires the list and back button, and initData then requests page 1 of 20 rows
 * with initBack as the callback. Later pages come from onLoadMore through netWork_More, whose
 * backMore callback appends rows to the adapter and copies the new page number and flag into the
 * shared jobEntity. Both callbacks turn load-more on only when the returned page is non-empty and
 * its page flag contains "down".
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.adpater.JobAdapter;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.login.LoginResult;
import com.zalrorix.portals_package3399.parse.job.Job;
import com.zalrorix.portals_package3399.parse.job.JobEntity;
import com.zalrorix.portals_package3399.parse.job.JobParse;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.views.widget.XListView;

public class JobByCompanyActivity extends Activity implements XListView.IXListViewListener {

	private XListView listView;
	private View nodatatext;
	/**
	 * Holds the first-page response, and backMore keeps its page_num and page_flag current. If it
	 * is still null or its page number is not an integer, the catch in netWork_More leaves the
	 * next page at 1.
	 */
	private JobEntity jobEntity;
	private JobAdapter jobAdapter;
	private MyProgressDialog myProgressDialog;
	/**
	 * 需要查询的企业ID
	 */
	private String enterId;
	
	/**
	 * 为true时职位详情页不跳转到企业介绍
	 */
	private boolean doNotShowCommpany = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.job_by_company_activity);
        enterId = getIntent().getStringExtra("enterId");
        doNotShowCommpany = getIntent().getExtras().getBoolean("doNotShowCommpany", false);
        myProgressDialog = new MyProgressDialog(this, getString(R.string.loading));
        initView();
        initData();
    }
    
    private void initView() {
    	nodatatext = findViewById(R.id.nodatatext);
    	
    	listView = (XListView) findViewById(R.id.listView);
    	listView.setXListViewListener(this);
    	jobAdapter = new JobAdapter(this);
    	listView.setAdapter(jobAdapter);
    	// Both pull gestures start off, and only the network callbacks turn load-more on once a
    	// page has arrived.
    	listView.setPullRefreshEnable(false);
    	listView.setPullLoadEnable(false);
    	listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
    		@Override
    		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    			// The job is read from the row's ViewHolder tag rather than from the position, and
    			// a row without such a tag is ignored.
    			Object object = view.getTag();
    			if (object != null && object instanceof JobAdapter.ViewHolder) {
    				Job job = ((JobAdapter.ViewHolder)object).data;
    				Intent intent = new Intent(JobByCompanyActivity.this,JobDetailActivity.class);
    				intent.putExtra("job", job);
    				// Passed on so that the detail page can suppress its link to the company
    				// profile.
    				intent.putExtra("doNotShowCommpany", doNotShowCommpany);
    				startActivity(intent);
    			}
    		}
    	});
    	
    	((TextView)findViewById(R.id.titlestr)).setText(getString(R.string.recruitment_str));
    	findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
    		
    		@Override
    		public void onClick(View v) {
    			finish();
    		}
    	});
    }
    
    private void initData() {
    	// Asks for page "1" with 20 rows per page; initBack closes the progress dialog whatever
    	// the outcome.
    	Constants.netWork(initBack, new JobParse("", enterId, "1", "20"), myProgressDialog, this);
    }
    
    private void loadData(JobEntity entity) {
    	this.jobEntity = entity;
    	jobAdapter.refresh(entity.getInfo_list());
    	noDataDisplay();
    }
    
    private void netWork_More() {
    	int page_no = 1;
    	try{
    		// For example, a stored page_num of "3" gives a request for page 4.
    		page_no = Integer.parseInt(jobEntity.getPage_num()) + 1;
    	}catch(Exception e){
    	}
    	JobParse baseParse = new JobParse("", enterId, page_no + "", "20");
    	 // No progress dialog is shown for later pages; backMore only stops the list footer
    	 // through onLoad.
    	 NetTask task = new NetTask(backMore,baseParse,this);
         String url = UrlControlUtil.getInstance(this).getMainUrl();
         task.execute(url);
    }
    
    /**
     * Does nothing, since pull-to-refresh is disabled in initView.
     */
    @Override
	public void onRefresh() {
		
	}

	@Override
	public void onLoadMore() {
		netWork_More();
	}
	
	/**
	 * Ends both the header and footer loading states, so it is safe to call after either kind of
	 * load.
	 */
	private void onLoad() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
    
	/**
     * 加载信息返回值
     */
    private NetTaskResultInterface initBack = new NetTaskResultInterface() {
		
    	@Override
    	public void netTaskResultInterface(BaseEntity myBaseEntity) {
    		if (myBaseEntity != null) {
    			if (myBaseEntity instanceof JobEntity) {
    				JobEntity entity = (JobEntity)myBaseEntity;
    				String page_flag = entity.getPage_flag();
    				loadData(entity);
    				onLoad();
    				if (entity.getInfo_list().size() > 0) {
    					// A flag without "down" means the server has no further pages; for
    					// example, "down" keeps the load-more footer enabled.
    					if (page_flag.indexOf("down") == -1) {
    						listView.setPullLoadEnable(false);
    					} else {
    						listView.setPullLoadEnable(true);
    					}
    				} else {
    					listView.setPullLoadEnable(false);
    				}
    			}else if (myBaseEntity instanceof LoginResult) {
    				LoginResult entity = (LoginResult)myBaseEntity;
        			Toast.makeText(JobByCompanyActivity.this, entity.getMsg(), Toast.LENGTH_SHORT).show();
    			}
    		} else {
    			// A null result means the request failed; only the first load reports this to the
    			// user.
    			Toast.makeText(JobByCompanyActivity.this, "获取数据失败!", Toast.LENGTH_SHORT).show();
    		}
    		myProgressDialog.closeProgressDialog();
    	}
	};
	
	private NetTaskResultInterface backMore = new NetTaskResultInterface() {
		
    	@Override
    	public void netTaskResultInterface(BaseEntity myBaseEntity) {
    		if (myBaseEntity != null) {
    			if (myBaseEntity instanceof JobEntity) {
    				JobEntity entity = (JobEntity)myBaseEntity;
    				String page_flag = entity.getPage_flag();
    				// Only the paging fields are copied into jobEntity, while the rows themselves
    				// live in the adapter.
    				jobEntity.setPage_flag(page_flag);
    				jobEntity.setPage_num(entity.getPage_num());
    				jobAdapter.addData(entity.getInfo_list());
    				noDataDisplay();
    				if (entity.getInfo_list().size() > 0) {
    					if (page_flag.indexOf("down") == -1) {
    						listView.setPullLoadEnable(false);
    					} else {
    						listView.setPullLoadEnable(true);
    					}
    				} else {
    					listView.setPullLoadEnable(false);
    				}
    			}else if (myBaseEntity instanceof LoginResult) {
    				LoginResult entity = (LoginResult)myBaseEntity;
        			Toast.makeText(JobByCompanyActivity.this, entity.getMsg(), Toast.LENGTH_SHORT).show();
    			}
    		}
    		// Runs even on a null result so that the footer stops spinning, though no failure
    		// message is shown.
    		onLoad();
    	}
	};
	
	/**
	 * The count includes every appended page, so the empty view appears only when no rows were
	 * loaded at all.
	 */
	private void noDataDisplay() {
		int count = jobAdapter.getCount();
		if (count > 0) {
			listView.setVisibility(View.VISIBLE);
			nodatatext.setVisibility(View.GONE);
		} else {
			listView.setVisibility(View.GONE);
			nodatatext.setVisibility(View.VISIBLE);
		}
	}
}
