/*
 * Shows the opportunity screen: a row of section tabs above a list of opportunity items, each
 * opening a detail screen when tapped. A tab click stores its index in the static selectedIndex
 * and fetches the first page through Constants.netWork; the back callback hands the parsed entity
 * to loadView, which builds or restyles the tabs and fills the list, or shows a retry view on
 * failure. MainNewsListAdapter adds a trailing loading row while the page flag allows another
 * page, and rendering that row starts netWork, whose backMore callback appends the next page to
 * mOppotunity's list. isLock and isLoadingMore each allow one request of their kind at a time.
 */
package com.zalrorix.portals_package3399.views;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.opportunity.OpportunityItem;
import com.zalrorix.portals_package3399.parse.opportunity.OpportunityParse;
import com.zalrorix.portals_package3399.views.sonviews.OppertunityDetail;

import java.util.Vector;

/**
 * 商机页面
 */
public class Opportunity extends BaseView {

	private Activity activity;
	private LayoutInflater inflater = null;
	private LinearLayout NewsContentView = null;
	private LinearLayout mNewsSection = null;
	private LinearLayout layout_ListView = null;
	private ListView listView_News;
	private MainNewsListAdapter adapterMainNews = null;
	private Vector<OpportunityItem> oppListItems;
	/**
	 * Set by getNetData and cleared only by the back callback, so a tab click during a first-page
	 * request is dropped.
	 */
	private boolean isLock = false;
	/** Set while a next-page request runs, so the trailing row asks only once. */
	private boolean isLoadingMore = false;
	private MyProgressDialog myProgressDialog = null;
	private com.zalrorix.portals_package3399.entity.opportunity.Opportunity mOppotunity = null;
	/**
	 * Static, so the chosen section is shared by every instance and kept when a new Opportunity is
	 * built; "" stands for the first tab.
	 */
	public static String selectedIndex = "";

	// 导航监听器--商机首页
	private View.OnClickListener clickItem = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Tabs carry their index as a String tag, set in loadNewsSection.
			if (v != null) {
				if (v.getTag() != null) {
					// The style update below runs at once, before the new page arrives, so the tab
					// highlights immediately.
					selectedIndex = v.getTag().toString();
					getNetData();
					loadNewsSectionStyle();
				}
			}
		}
	};

	// 获取网络数据的接口
	private NetTaskResultInterface back = new NetTaskResultInterface() {
		@Override
		public void netTaskResultInterface(BaseEntity object) {
			// A non-null reply of another type only closes the dialog and releases the lock.
			if (object != null) {
				if (object instanceof com.zalrorix.portals_package3399.entity.opportunity.Opportunity) {
					com.zalrorix.portals_package3399.entity.opportunity.Opportunity entity = (com.zalrorix.portals_package3399.entity.opportunity.Opportunity) object;
					loadView(entity);
				}
			} else {
				// The retry view replaces whatever the content area held, list included; tapping
				// it repeats the first-page request.
				View noNetWork = inflater.inflate(R.layout.nodata, null);
				TextView tv = (TextView) noNetWork
						.findViewById(R.id.nodatatext);
				tv.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.networkimg, 0, 0);
				tv.setText(R.string.neterror2);
				noNetWork.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						retryNet();
					}
				});
				netErrorMethod(activity);
				NewsContentView.removeAllViews();
				NewsContentView.addView(noNetWork);
			}
			// The lock is released after every reply, good or failed, so the next tab click or
			// retry can send a request.
			myProgressDialog.closeProgressDialog();
			isLock = false;
		}
	};

	// 加载更多时获取网络数据的接口
	private NetTaskResultInterface backMore = new NetTaskResultInterface() {

		@Override
		public void netTaskResultInterface(BaseEntity object) {
			if (object != null) {
				if (object instanceof com.zalrorix.portals_package3399.entity.opportunity.Opportunity) {
					com.zalrorix.portals_package3399.entity.opportunity.Opportunity entity = (com.zalrorix.portals_package3399.entity.opportunity.Opportunity) object;

					// The page flag and number are taken from the new reply, so netWork's next
					// request and the adapter's trailing row follow the latest page.
					mOppotunity.setPage_flag(entity.getPage_flag());
					mOppotunity.setPage_num(entity.getPage_num());
					Vector<OpportunityItem> oldList = mOppotunity
							.getmOpportunityList();
					Vector<OpportunityItem> newList = entity
							.getmOpportunityList();
					// Appends in the order received, after the rows already shown.
					for (int i = 0; i < newList.size(); i++) {
						oldList.add(newList.get(i));
					}
					mOppotunity.setmOpportunityList(oldList);
					adapterMainNews.notifyDataSetChanged();
				}
			} else {
				Toast.makeText(activity, R.string.neterror, Toast.LENGTH_SHORT)
						.show();
			}
			// Cleared on failure too, so the trailing row can ask again when it is next drawn.
			isLoadingMore = false;
			myProgressDialog.closeProgressDialog();
		}
	};

	/**
	 * Builds the views only; nothing is fetched until loadView is called.
	 */
	public Opportunity(Activity activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		mainView = (LinearLayout) inflater
				.inflate(R.layout.opportunity, null);
		NewsContentView = (LinearLayout) mainView
				.findViewById(R.id.content_view);
		layout_ListView = (LinearLayout) inflater.inflate(
				R.layout.news_listview, null);
		myProgressDialog = new MyProgressDialog(activity,
				activity.getString(R.string.loading));
	}

	/**
	 * A non-null entity is shown at once; null starts a fetch whose reply comes back here through
	 * the back callback.
	 */
	public BaseView loadView(com.zalrorix.portals_package3399.entity.opportunity.Opportunity mOpportunity) {
		if (mOpportunity != null) {
			mOppotunity = mOpportunity;
			oppListItems = mOppotunity.getmOpportunityList();
			// The tab row is wired the first time only; later calls only restyle it for
			// selectedIndex.
			if (mNewsSection == null) {
				loadNewsSection();
			} else {
				loadNewsSectionStyle();
			}
			initMainNews();
		} else {

			getNetData();
		}

		return this;
	}

	/**
	 * Requests the first page of the selected section; see isLock for the guard.
	 */
	private void getNetData() {
		if (!isLock) {
			isLock = true;
			OpportunityParse parse = new OpportunityParse(
					Constants.companyId, "3", "20", selectedIndex, "");
			Constants.netWork(back, parse, myProgressDialog, activity);
		}
	}

	@Override
	protected void getUrlSucBack() {
		// Reached through getUrlSucBack, which repeats the first-page request.
		retryNet();
	}

	private void retryNet() {
		getNetData();
	}

	private void netWork() {
		// Requests the page after the last one received: page_num "2" gives a request for page 3.
		int pageNumber = Integer.parseInt(mOppotunity.getPage_num()) + 1;

		OpportunityParse parse = new OpportunityParse(
				Constants.companyId, "3", "20", selectedIndex.toString(), ""
						+ pageNumber);
		Constants.netWork(backMore, parse, myProgressDialog, activity);
	}

	/**
	 * 加载商机页面头部
	 */
	private void loadNewsSection() {

		mNewsSection = (LinearLayout) mainView.findViewById(R.id.news_section);
		mNewsSection.setVisibility(View.VISIBLE);
		TextView mButtonView = null;
		// Each child of the tab row must be a TextView, and its tag becomes its index as text,
		// which clickItem later copies into selectedIndex.
		for (int i = 0, counts = mNewsSection.getChildCount(); i < counts; i++) {

			mButtonView = (TextView) mNewsSection.getChildAt(i);
			mButtonView.setTag(String.valueOf(i));
			mButtonView.setOnClickListener(clickItem);
			// Highlights the entity's default tab, or tab 0 when the default is empty; other tabs
			// keep their layout styling.
			if (mOppotunity.getDefaultIndex().equals(String.valueOf(i))
					|| (mOppotunity.getDefaultIndex().equals("") && i == 0)) {
				mButtonView.setTextColor(activity.getResources().getColor(
						R.color.opportunitytoptextcolor));
				mButtonView.setBackgroundResource(R.drawable.buttonbg);
			}
		}
	}

	/**
	 * Highlights the tab whose tag equals selectedIndex (tab 0 when it is empty) and returns every
	 * other tab to black text with no background.
	 */
	private void loadNewsSectionStyle() {
		TextView tv = null;
		for (int i = 0; i < mNewsSection.getChildCount(); i++) {
			tv = (TextView) mNewsSection.getChildAt(i);
			if (tv.getTag().equals(selectedIndex)
					|| (i == 0 && selectedIndex.equals(""))) {
				tv.setTextColor(activity.getResources().getColor(
						R.color.opportunitytoptextcolor));
				tv.setBackgroundResource(R.drawable.buttonbg);
			} else {
				tv.setTextColor(activity.getResources().getColor(R.color.black));
				tv.setBackgroundColor(Color.TRANSPARENT);
				tv.setBackgroundDrawable(null);
			}
		}
	}

	/**
	 * 商机页listview初始化
	 */
	private void initMainNews() {
		// The content area always shows the list layout again, removing any retry view a failed
		// request left.
		NewsContentView.removeAllViews();
		NewsContentView.addView(layout_ListView);
		// The adapter reads oppListItems and mOppotunity on each call, so one instance serves
		// every reply.
		if (adapterMainNews == null) {
			adapterMainNews = new MainNewsListAdapter();
		}
		// The list view and its click listener are set up once; after that only a data change is
		// signalled.
		if (listView_News == null) {
			listView_News = (ListView) layout_ListView
					.findViewById(R.id.listview);
			listView_News.setAdapter(adapterMainNews);
			listView_News.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// The nodata placeholder and the trailing load-more row open nothing.
					if (position < oppListItems.size()) {
						Intent intent = new Intent(activity, OppertunityDetail.class);
						intent.putExtra("opportunity", oppListItems.get(position));
						activity.startActivity(intent);
					}
				}
			});
		} else {
			adapterMainNews.notifyDataSetChanged();
		}

	}

	/**
	 * listview的适配器
	 */
	private class MainNewsListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Example: 20 items with page flag "down" give 21 rows, the last being the loading
			// row; an empty or null list gives a single placeholder row.
			int size = 0;
			if (oppListItems != null && oppListItems.size() > 0) {
				if ("down".equals(mOppotunity.getPage_flag())
						|| "up/down".equals(mOppotunity.getPage_flag())) {
					size += 1;
				}
				if (oppListItems != null && oppListItems.size() > 0) {
					size += oppListItems.size();
				}
			} else {
				size = 1;
			}

			return size;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// With no items, the only row is the nodata placeholder.
			if (oppListItems != null && oppListItems.size() > 0) {
				// The trailing extra row starts the next-page request (once) when it is rendered,
				// and shows a loading row.
				if (position == (getCount() - 1)
						&& ("down".equals(mOppotunity.getPage_flag()) || "up/down"
								.equals(mOppotunity.getPage_flag()))) {
					// Rendering the trailing row is what asks for the next page; isLoadingMore
					// keeps redraws from sending the request again.
					if (!isLoadingMore) {
						isLoadingMore = true;
						netWork();
					}
					// Tagged "nodata" so that a recycled loading row is not reused as an item row.
					convertView = inflater.inflate(R.layout.nodata, null);
					convertView.setTag("nodata");
					((TextView) convertView.findViewById(R.id.nodatatext))
							.setText(R.string.loading);
				} else {

					// A recycled item row holds its content URL as tag, so only rows tagged
					// "nodata" are inflated afresh.
					if (convertView == null
							|| convertView.getTag().equals("nodata")) {
						convertView = inflater.inflate(R.layout.opportunity_item,
								null);
					}

					TextView img = (TextView) convertView
							.findViewById(R.id.newstext_img);
					TextView title = (TextView) convertView
							.findViewById(R.id.newstext_title);
					TextView content = (TextView) convertView
							.findViewById(R.id.newstext_content);

					OpportunityItem item = oppListItems.get(position);

					convertView.setTag(item.getContent_url());

					// A belong_id of "1" picks the first badge and label; any other value picks
					// the second.
					if (item.getBelong_id().equals("1")) {
						img.setBackgroundResource(R.drawable.opportunity1);
						img.setText(activity
								.getString(R.string.Opportunity_gy));
					} else {
						img.setBackgroundResource(R.drawable.opportunity2);
						img.setText(activity
								.getString(R.string.Opportunity_qg));
					}
					
					// Only the exact value "yes" adds the VIP drawable on the right of the title;
					// any other value clears it.
					if (item.getIsVip().equals("yes")) {
						title.setCompoundDrawablesWithIntrinsicBounds(null,
								null, activity.getResources().getDrawable(
										R.drawable.vip), null);
					} else {
						title.setCompoundDrawablesWithIntrinsicBounds(null,
								null, null, null);
					}

					title.setText(item.getContent());

					content.setText(item.getCompany());

				}
			} else {
				// Placeholder row shown while the list is null or empty, tagged "nodata" like the
				// loading row.
				convertView = inflater.inflate(R.layout.nodata, null);
				convertView.setTag("nodata");
			}

			return convertView;
		}
	}
}
