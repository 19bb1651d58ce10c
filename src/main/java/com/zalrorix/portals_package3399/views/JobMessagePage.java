/*
 * Jobs tab: category tabs, a headline pager shown as the list's header and a job list that pages
 * through section 8. The page is its own callback for the first load, tab switches and retries,
 * each of which replaces the shown data through loadView. backMore handles appended pages. One
 * isLock keeps a single request running at a time. A failed load swaps the content for a tappable
 * network-error view and asks for the server addresses again; getUrlSucBack then retries. The
 * headline timer runs from the first reply with headlines until leaveView.
 */
package com.zalrorix.portals_package3399.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.adpater.JobAdapter;
import com.zalrorix.portals_package3399.adpater.JobViewPagerAdapter;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.industrynews.CategoryItem;
import com.zalrorix.portals_package3399.login.LoginResult;
import com.zalrorix.portals_package3399.parse.job.JobEntity;
import com.zalrorix.portals_package3399.parse.job.JobParse;
import com.zalrorix.portals_package3399.views.sonviews.JobDetailActivity;
import com.zalrorix.portals_package3399.views.widget.XListView;

import java.util.List;

/**
 * Jobs page: category tabs, the headline pager and the job list of section 8.
 */
public class JobMessagePage extends BaseView implements NetTaskResultInterface, XListView.IXListViewListener {

	private Activity activity;
	private LayoutInflater inflater;
	private MyProgressDialog myProgressDialog;
	private LinearLayout contentView;
	private LinearLayout mJobSection;
	private XListView listView;
	private View nodatatext;
	private ViewPager viewPager;
	private JobViewPagerAdapter pagerAdapter;
	private JobAdapter jobAdapter;
	/**
	 * The reply on show; backMore keeps its page flag and page number current for the next
	 * onLoadMore.
	 */
	private JobEntity mJobEntity;
	/**
	 * Category id of the selected tab; the first reply's default (or first) category.
	 */
	private String selectedIndex = "";
	private boolean isLock = false;

	// 头条每10秒翻一页
	private Runnable nextPage = new Runnable() {
		@Override
		public void run() {
			// Wraps around: with 3 headlines, item 2 moves to 0. This runnable is posted only
			// after a reply that had headline entries.
			viewPager.setCurrentItem((viewPager.getCurrentItem() + 1) % pagerAdapter.getCount());
			// It posts itself again, so it runs until removeCallbacks in loadView or leaveView.
			viewPager.postDelayed(this, 10000);
		}
	};

	public JobMessagePage(Activity activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		mainView = inflater.inflate(R.layout.job_message_page, null);
		contentView = (LinearLayout) mainView.findViewById(R.id.content_view);
		mJobSection = (LinearLayout) mainView.findViewById(R.id.inner_layout);
		nodatatext = mainView.findViewById(R.id.nodatatext);
		listView = (XListView) mainView.findViewById(R.id.listView);
		// The pager is a list header and scrolls with the rows, which is why it takes AbsListView
		// layout params.
		viewPager = (ViewPager) inflater.inflate(R.layout.my_viewpager, null, false);
		viewPager.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				(int) activity.getResources().getDimension(R.dimen.advertisement_height)));
		pagerAdapter = new JobViewPagerAdapter(activity);
		viewPager.setAdapter(pagerAdapter);
		listView.addHeaderView(viewPager);
		jobAdapter = new JobAdapter(activity);
		listView.setAdapter(jobAdapter);
		listView.setPullRefreshEnable(false);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's data comes from its holder rather than from position, because header
				// rows shift positions. Rows without a JobAdapter.ViewHolder tag open nothing.
				Object tag = view.getTag();
				if (tag instanceof JobAdapter.ViewHolder) {
					Intent intent = new Intent(activity, JobDetailActivity.class);
					intent.putExtra("job", ((JobAdapter.ViewHolder) tag).data);
					activity.startActivity(intent);
				}
			}
		});
		myProgressDialog = new MyProgressDialog(activity, activity.getString(R.string.loading));
	}

	/**
	 * With an entity shows it; with null shows the loaded data again, or fetches the first page.
	 */
	public BaseView loadView(JobEntity entity) {
		if (entity != null) {
			mJobEntity = entity;
			loadJobSection();
			// After a network error, contentView holds only the error view, so the list and its
			// empty text are put back here.
			if (listView.getParent() == null) {
				contentView.removeAllViews();
				contentView.addView(listView);
				contentView.addView(nodatatext);
			}
			// A reply without headlines keeps the earlier ones. The timer is removed before it is
			// posted, so two chains never run at once.
			if (entity.getAdvisementList().size() > 0) {
				pagerAdapter.refresh(entity.getAdvisementList());
				viewPager.removeCallbacks(nextPage);
				viewPager.postDelayed(nextPage, 10000);
			}
			viewPager.setVisibility(pagerAdapter.getCount() > 0 ? View.VISIBLE : View.GONE);
			jobAdapter.refresh(entity.getInfo_list());
			// The empty text shows when the adapter has no rows after refresh.
			nodatatext.setVisibility(jobAdapter.getCount() > 0 ? View.GONE : View.VISIBLE);
			setLoadMore(entity.getPage_flag());
		} else if (mJobEntity == null && !isLock) {
			isLock = true;
			// First fetch, with no category; the reply comes back to netTaskResultInterface.
			Constants.netWork(this, new JobParse(Constants.companyId, "8", "20"), myProgressDialog, activity);
		}
		return this;
	}

	private void setLoadMore(String page_flag) {
		// "down" and "up/down" enable loading more; "up" or null disables it.
		listView.setPullLoadEnable(page_flag != null && page_flag.indexOf("down") != -1);
	}

	/**
	 * Category tabs, built once from the first reply that has categories.
	 */
	private void loadJobSection() {
		List<CategoryItem> types = mJobEntity.getCategoryList();
		// Tabs are built once, from the first reply that has categories; later replies keep them.
		if (mJobSection.getChildCount() > 0 || types == null || types.size() == 0) {
			return;
		}
		// An empty default index selects the first category.
		selectedIndex = mJobEntity.getDefaultIndex().equals("") ? types.get(0).getCategory_id()
				: mJobEntity.getDefaultIndex();
		for (int i = 0; i < types.size(); i++) {
			TextView textView = (TextView) inflater.inflate(R.layout.buttontext, null);
			textView.setText(types.get(i).getCategory_name());
			textView.setTag(types.get(i).getCategory_id());
			textView.setOnClickListener(clickItem);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			textView.setLayoutParams(lp);
			mJobSection.addView(textView);
		}
		loadJobSectionStyle();
	}

	private void loadJobSectionStyle() {
		for (int i = 0; i < mJobSection.getChildCount(); i++) {
			TextView tv = (TextView) mJobSection.getChildAt(i);
			if (tv.getTag().equals(selectedIndex)) {
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.buttonbg);
			} else {
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundResource(0);
			}
		}
	}

	private View.OnClickListener clickItem = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String id = v.getTag().toString();
			// A click on the selected tab, or one during a running request, changes nothing, so
			// the highlight and selectedIndex stay in step with the shown data.
			if (id.equals(selectedIndex) || isLock) {
				return;
			}
			selectedIndex = id;
			loadJobSectionStyle();
			isLock = true;
			// Page 1 of the new category; loadView then replaces the list.
			Constants.netWork(JobMessagePage.this, new JobParse(Constants.companyId, "8", "20", selectedIndex, "1"),
					myProgressDialog, activity);
		}
	};

	@Override
	public void netTaskResultInterface(BaseEntity entity) {
		// Only a null entity counts as a network failure; any other type just clears the lock and
		// the dialog.
		if (entity instanceof JobEntity) {
			loadView((JobEntity) entity);
		} else if (entity instanceof LoginResult) {
			Toast.makeText(activity, ((LoginResult) entity).getMsg(), Toast.LENGTH_SHORT).show();
		} else if (entity == null) {
			View noNetWork = inflater.inflate(R.layout.nodata, null);
			TextView tv = (TextView) noNetWork.findViewById(R.id.nodatatext);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.networkimg, 0, 0);
			tv.setText(R.string.neterror2);
			noNetWork.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					retryNet();
				}
			});
			// This removes the list, and loadView restores it on the next reply.
			contentView.removeAllViews();
			contentView.addView(noNetWork);
			netErrorMethod(activity);
		}
		// Every outcome clears the lock, so a failed request never blocks later ones.
		isLock = false;
		myProgressDialog.closeProgressDialog();
	}

	private void retryNet() {
		if (isLock) {
			return;
		}
		isLock = true;
		// Without data, this repeats the first load; otherwise it fetches page 1 of the selected
		// category.
		if (mJobEntity == null) {
			Constants.netWork(this, new JobParse(Constants.companyId, "8", "20"), myProgressDialog, activity);
		} else {
			Constants.netWork(this, new JobParse(Constants.companyId, "8", "20", selectedIndex, "1"),
					myProgressDialog, activity);
		}
	}

	@Override
	protected void getUrlSucBack() {
		retryNet();
	}

	@Override
	public void onRefresh() {
	}

	/**
	 * Loads the next page: page_num + 1 of the selected category.
	 */
	@Override
	public void onLoadMore() {
		// stopLoadMore is still called, so the list does not stay in its loading state.
		if (isLock || mJobEntity == null) {
			listView.stopLoadMore();
			return;
		}
		isLock = true;
		int pageNum = 1;
		try {
			// page_num "2" asks for page 3; a value that does not parse asks for page 1.
			pageNum = Integer.parseInt(mJobEntity.getPage_num()) + 1;
		} catch (Exception e) {
		}
		// No progress dialog is passed for this request.
		Constants.netWork(backMore, new JobParse(Constants.companyId, "8", "20", selectedIndex, "" + pageNum),
				null, activity);
	}

	private NetTaskResultInterface backMore = new NetTaskResultInterface() {
		@Override
		public void netTaskResultInterface(BaseEntity entity) {
			if (entity instanceof JobEntity) {
				JobEntity more = (JobEntity) entity;
				// The new flag and number go into mJobEntity so that the next onLoadMore asks for
				// the page after this one.
				mJobEntity.setPage_flag(more.getPage_flag());
				mJobEntity.setPage_num(more.getPage_num());
				jobAdapter.addData(more.getInfo_list());
				setLoadMore(more.getPage_flag());
			} else if (entity == null) {
				Toast.makeText(activity, R.string.neterror, Toast.LENGTH_SHORT).show();
			}
			// Runs for every outcome, so the loading state always ends and the lock is released.
			listView.stopLoadMore();
			isLock = false;
		}
	};

	@Override
	public void leaveView() {
		super.leaveView();
		// Stops the headline timer; the next reply that has headlines in loadView starts it again.
		viewPager.removeCallbacks(nextPage);
	}
}
