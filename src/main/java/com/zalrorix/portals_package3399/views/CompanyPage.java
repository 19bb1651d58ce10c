/*
 * Shows a paged list of local businesses grouped into categories, with a horizontal strip of
 * category tabs above it. A null entity passed to loadView starts the first request, and its
 * callback feeds the parsed result back into loadView to build the tabs and list. Tapping a tab
 * replaces the rows with page 1 of that category, the adapter's footer row appends the next page,
 * and tapping a row fetches that business's details and opens them in another activity. List
 * requests share the isLock flag so only one runs at a time, and each callback clears it and
 * closes the shared progress dialog.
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
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.PortalsActivity;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.parse.yellow1_2.Enterprise;
import com.zalrorix.portals_package3399.parse.yellow1_2.YellowCategory;
import com.zalrorix.portals_package3399.parse.yellow1_2.YellowPageListEntity;
import com.zalrorix.portals_package3399.parse.yellow1_2.YellowParse1_2;
import com.zalrorix.portals_package3399.parse.yellow1_3.SubSectionListEntity;
import com.zalrorix.portals_package3399.parse.yellow1_3.YellowParse1_3;
import com.zalrorix.portals_package3399.parse.yellow1_7.EnterpriseIntro;
import com.zalrorix.portals_package3399.parse.yellow1_7.YellowParser1_7;
import com.zalrorix.portals_package3399.views.sonviews.AroundMapActivity;
import com.zalrorix.portals_package3399.views.sonviews.YelloPageActivity;

import java.util.ArrayList;
import java.util.List;

/** 本地黄页 */
public class CompanyPage extends BaseView {
	private Activity activity = null;
	private LayoutInflater inflater = null;
	
	private HorizontalScrollView hsView = null;
	private LinearLayout subMenuView = null;
	private ListView mListView = null;
	private ListAdapter mListAdatper = null;
	/**
	 * Category id highlighted when the tabs are first built; set from each list result.
	 */
	private String defaultIndex = "";// 首页频道默认id
	private List<YellowCategory> ycList = new ArrayList<YellowCategory>();// 频道集
	/**
	 * Paging state from the latest result; "down" or "up/down" means another page exists, so the
	 * list shows a footer row that requests it.
	 */
	private String pageFlag = "";// 分页操作方式
	/**
	 * Last loaded page as a string; load-more requests this value plus one.
	 */
	private String pageNum = "1";// 分页起始页数
	/**
	 * When true, the category tab strip is hidden and tab restyling is skipped.
	 */
	private boolean showModeMap = false;//是否显示有黄页和地图
	private View subMenuLayout;
	private Button  nearbyButton;
	int indexspinner;

	/**
	 * Categories from the latest list result; an empty list until a result replaces it.
	 */
	public List<YellowCategory> getYcList() {
		return ycList;
	}

	/**
	 * Inflates the layout and creates the progress dialog only; no data is requested until
	 * loadView is called.
	 */
	public CompanyPage(Activity activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		mainView = inflater.inflate(R.layout.company_yellow_page, null);
		myProgressDialog = new MyProgressDialog(activity,
				activity.getString(R.string.loading));
	}

	/**
	 * Same as the other constructor, plus the map-mode switch that hides the category tabs.
	 */
	public CompanyPage(Activity activity, boolean showMode) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		mainView = inflater.inflate(R.layout.company_yellow_page, null);
		myProgressDialog = new MyProgressDialog(activity,
				activity.getString(R.string.loading));
		showModeMap = showMode;
		
	}

	/**
	 * With an entity, stores its categories, businesses and paging state and selects its default
	 * category. It then builds the views on the first call, or on later calls only restyles the
	 * tabs, because the tab strip is built once. With null it starts the first request, whose
	 * callback calls back here with the parsed entity.
	 */
	public BaseView loadView(YellowPageListEntity entity) {
		if (entity != null) {
			initData(entity);
			selectedIndex = entity.getDefaultIndex();// 设置第一次显示的分类
			if (hsView == null) {
				initView();
			} else {
				if (!showModeMap)
					loadNewsSectionStyle();
			}
		} else {
			getDataFirst();
		}
		return this;
	}

	private void getDataFirst() {
		// Skipped while any other request holds the lock; the callback nir releases it.
		if(!isLock) {
			isLock= true;
			YellowParse1_2 baseParse = new YellowParse1_2(Constants.companyId, "2", "");
			Constants.netWork(nir, baseParse, myProgressDialog, activity);
		}
	}

	private void getSelectNetData(){
		if(!isLock) {
			isLock= true;
			// A newly chosen category always starts from page 1, so its rows replace the current
			// ones instead of being appended.
			pageNum = "1";
			YellowParse1_3 baseParse = new YellowParse1_3(Constants.companyId, "2", selectedIndex +
					"", pageNum, "");
			Constants.netWork(clickItemBack, baseParse, myProgressDialog, activity);
		}
	}
	/**
	 * Starts as the Integer 1 and is later replaced by a result's default index or a tapped tab's
	 * tag. It is compared to tab tags with equals, so the types must match for a tab to be
	 * highlighted.
	 */
	public Object selectedIndex = 1;// 默认为首页

	/**
	 * Highlights the tab whose tag equals selectedIndex, and also the first tab when selectedIndex
	 * is the Integer 0; every other tab gets black text and no background.
	 */
	private void loadNewsSectionStyle() {
		for (int i = 0; i < subMenuView.getChildCount(); i++) {
			TextView tv = (TextView) subMenuView.getChildAt(i);
			if (tv.getTag().equals(selectedIndex)
					|| (i == 0 && selectedIndex.equals(0))) {
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.buttonbg);
			} else {
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundColor(Color.TRANSPARENT);
				tv.setBackgroundDrawable(null);
			}
		}
	}

	/**
	 * An empty page flag or page number in the result leaves the previous value in place; the
	 * business list is taken as given.
	 */
	private void initData(YellowPageListEntity entity) {
		if (entity != null) {
			defaultIndex = entity.getDefaultIndex();
			ycList = entity.getYcList();
			enterpriseList = entity.getEnterpriseList();
			if (!"".equals(entity.getPageFlag()))
				pageFlag = entity.getPageFlag();
			if (!"".equals(entity.getPageNum()))
				pageNum = entity.getPageNum();
		}
	}

	private TextView nodatatv;

	private void initView() {

		// findView; hsView marks the views as built, so a later result only restyles the tabs
		hsView = (HorizontalScrollView) mainView.findViewById(R.id.hslide);
		subMenuLayout = mainView.findViewById(R.id.submenu);
		nodatatv = (TextView) mainView.findViewById(R.id.nodatatext);
		mListView = (ListView) mainView.findViewById(R.id.listview);
		mListAdatper = new ListAdapter();
		mListView.setAdapter(mListAdatper);
		mListView.setOnItemClickListener(clickListItem);// 注册一个点击事件，用于显示企业详情
		if(!showModeMap){
			// The nearby-map button is wired only for this member version with app style "1". It
			// hands the categories to the map screen through the static PortalsActivity.ycList,
			// not through the intent.
			if(activity.getString(R.string.merber_version).equals(Constants.MEMBER_VERSION_18000) && Constants.APP_STYLE.equals("1")){
				nearbyButton = (Button) mainView.findViewById(R.id.nearbybtn);
				nearbyButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						PortalsActivity.ycList = ycList;
						Intent intent = new Intent(activity,AroundMapActivity.class);
						activity.startActivity(intent);
					}
				});
				if(null != ycList){
					nearbyButton.setVisibility(View.VISIBLE);
				}
				
			}
			subMenuLayout.setVisibility(View.VISIBLE);
			subMenuView = (LinearLayout) mainView
					.findViewById(R.id.inner_layout);

			
			// One tab per category, tagged with its category id so clickItem can read the
			// selection back; the tab matching defaultIndex starts highlighted.
			if (ycList != null && ycList.size() > 0) {
				int cateSize = ycList.size();
				for (int i = 0; i < cateSize; i++) {
					TextView textView = (TextView) inflater.inflate(
							R.layout.buttontext, null);
					textView.setText(ycList.get(i).getCategoryName());
					textView.setTag(ycList.get(i).getCategoryId());
					textView.setOnClickListener(clickItem);
					if (defaultIndex.equals(ycList.get(i).getCategoryId())) {
						textView.setTextColor(Color.WHITE);
						textView.setBackgroundResource(R.drawable.buttonbg);
					} else {
						textView.setBackgroundResource(0);
					}

					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// Adds a 5 pixel gap on each side of every tab.
					lp.setMargins(5, 0, 5, 0);

					textView.setLayoutParams(lp);// 设置文本布局
					subMenuView.addView(textView);
				}
			}
		} else {
			subMenuLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Requests page 1 of the tapped category and highlights its tab at once, before the result
	 * arrives; views without a tag are ignored.
	 */
	private View.OnClickListener clickItem = new View.OnClickListener() {
		public void onClick(View v) {
			if (v != null && v.getTag() != null) {
				selectedIndex = v.getTag();
				getSelectNetData();
				loadNewsSectionStyle();
			}
		}
	};
	private List<Enterprise> enterpriseList;

	/**
	 * Rows come from enterpriseList, which a tab result replaces and load-more appends to.
	 */
	private class ListAdapter extends BaseAdapter {

		/**
		 * A null list gives 0 rows, an empty list gives 1 row (the placeholder) and otherwise one
		 * row per enterprise, plus a footer row that loads the next page while there is one.
		 */
		public int getCount() {
			// Example: 10 businesses with pageFlag "down" give 11 rows, the last being the footer;
			// with any other flag they give 10.
			return enterpriseList != null && enterpriseList.size() > 0 ? enterpriseList
					.size() + (("down".equals(pageFlag) || "up/down".equals(pageFlag)) ? 1 : 0)
					: (enterpriseList != null && enterpriseList.size() <= 0) ? 1
							: 0;
		}

		public Object getItem(int position) {
			return enterpriseList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// getCount returns 0 for a null list, so getView only reaches this branch with an
			// empty list.
			if (enterpriseList.size() <= 0) {
				convertView = inflater.inflate(R.layout.nodata, null);
				((TextView) convertView.findViewById(R.id.nodatatext))
						.setText(R.string.no_listdata);
			} else if (position == (getCount() - 1)
					&& ("down".equals(pageFlag) || "up/down".equals(pageFlag))) {
				// Drawing the footer row is what triggers loading the next page; the lock in
				// netWork_More keeps repeated redraws of this row from sending more than one
				// request at a time.
				convertView = inflater.inflate(R.layout.nodata, null);
				((TextView) convertView.findViewById(R.id.nodatatext))
						.setText(R.string.loading);
				netWork_More();
			} else {
				if (convertView == null) {
					convertView = inflater.inflate(
							R.layout.yellowpage_listitem, null);
				}
				TextView nameView = (TextView) convertView
						.findViewById(R.id.company_name);
				// A recycled view may be a placeholder or footer row, which has no company_name
				// view, so a fresh row layout is inflated in that case.
				if (nameView == null && convertView != null) {
					convertView = inflater.inflate(R.layout.yellowpage_listitem,
							null);
					nameView = (TextView) convertView
							.findViewById(R.id.company_name);
				}
				
				if(enterpriseList.get(position) != null && enterpriseList.get(position).getName() != null) {
					nameView.setText(enterpriseList.get(position).getName());
				}
				
				// The VIP marker is set both ways because a recycled row may still carry the
				// previous row's visibility.
				if(enterpriseList.get(position).getIsVip().equals("yes")){
					convertView.findViewById(R.id.isvipid).setVisibility(View.VISIBLE);
				}else{
					convertView.findViewById(R.id.isvipid).setVisibility(View.GONE);
				}
				
				TextView content = (TextView) convertView
						.findViewById(R.id.content);
				content.setText(enterpriseList.get(position).getIntro());
			}
			return convertView;
		}
	}

	private AdapterView.OnItemClickListener clickListItem = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// When the list is empty, the single row is the placeholder, and the footer row
			// comes after the last enterprise, so taps on them are ignored.
			if (position < enterpriseList.size()) {
				// The id is kept in a field so the callback back can attach it to the details it
				// receives.
				enterpriseId = enterpriseList.get(position).getId();
				// 这里继续发起请求查询企业详细信息
				YellowParser1_7 baseParse = new YellowParser1_7(
						Constants.companyId, enterpriseId);
				Constants.netWork(back, baseParse,
						myProgressDialog, activity);
			}
		}
	};
	//用于记住是否被锁
	private boolean isLock = false;
	/**
	 * Handles the first request. A list entity goes through loadView to build or refresh the page,
	 * while a null result shows the network-error text with a tap-to-retry that repeats the first
	 * request; in both cases the dialog closes and the lock is released.
	 */
	private NetTaskResultInterface nir = new NetTaskResultInterface() {
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (myBaseEntity != null) {
				if(nodatatv != null){
					nodatatv.setVisibility(View.GONE);
				}
				if (myBaseEntity instanceof YellowPageListEntity) {
					YellowPageListEntity entity = (YellowPageListEntity) myBaseEntity;
					loadView(entity);
				}
			} else {
				// The error can arrive before initView has looked up this text view, so it is
				// found here on demand.
				if (nodatatv == null) {
					nodatatv = (TextView) mainView
							.findViewById(R.id.nodatatext);
				}

				nodatatv
						.setCompoundDrawablesWithIntrinsicBounds(
								0,
								R.drawable.networkimg,
								0, 0);
				nodatatv.setText(R.string.neterror2);
				nodatatv.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						retryNet();
					}
				});
				netErrorMethod(activity);
				nodatatv.setVisibility(View.VISIBLE);
			}
			myProgressDialog.closeProgressDialog();
			isLock = false;
		}
	};
	
	/**
	 * Handles a category request. A list result replaces the rows through handleResult, and on
	 * failure tapping the error text repeats the same category request.
	 */
	private NetTaskResultInterface clickItemBack = new NetTaskResultInterface() {

		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (myBaseEntity != null) {
				if(nodatatv != null){
					nodatatv.setVisibility(View.GONE);
				}
				if (myBaseEntity instanceof SubSectionListEntity) {
					handleResult(myBaseEntity);
				}
			} else {
				nodatatv.setCompoundDrawablesWithIntrinsicBounds(
								0,
								R.drawable.networkimg,
								0, 0);
				nodatatv.setText(R.string.neterror2);
				nodatatv.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						getSelectNetData();
					}
				});
				nodatatv.setVisibility(View.VISIBLE);
				netErrorMethod(activity);
			}
			myProgressDialog.closeProgressDialog();
			isLock = false;
		}
	};

	private String enterpriseId;
	/**
	 * Opens the details screen only for an EnterpriseIntro result; any other result, including
	 * null, just closes the dialog.
	 */
	private NetTaskResultInterface back = new NetTaskResultInterface() {
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			// 回调后执行的方法
			if (myBaseEntity != null && myBaseEntity instanceof EnterpriseIntro) {
				EnterpriseIntro intro = (EnterpriseIntro) myBaseEntity;
				intro.setEnterpriseId(enterpriseId);
				openActivity(intro);
			}
			myProgressDialog.closeProgressDialog();
			isLock = false;
		}

	};

	// 加载更多回调
	private NetTaskResultInterface backMore = new NetTaskResultInterface() {
		// Appends the next page to the current rows. A null result shows a short no-data toast and
		// leaves the rows and paging state unchanged, so a redrawn footer requests the same page
		// again.
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			myProgressDialog.closeProgressDialog();
			if (myBaseEntity != null) {
				if (myBaseEntity instanceof SubSectionListEntity) {
					SubSectionListEntity entity = (SubSectionListEntity) myBaseEntity;
					handleMoreEnterList(entity);
				}
			} else {
				Toast.makeText(activity,
						activity.getString(R.string.nodata), Toast.LENGTH_SHORT)
						.show();
			}
			isLock = false;
		}
	};

	/**
	 * Requests the page after pageNum for the selected category; for example, pageNum "3" requests
	 * page 4. A pageNum that is not a number falls back to requesting page 1.
	 */
	private void netWork_More() {
		int pageInt = 1;
		try {
			pageInt = Integer.parseInt(pageNum) + 1;
		} catch (NumberFormatException e) {
		}
		if (!isLock) {
			isLock = true;
			YellowParse1_3 baseParse = new YellowParse1_3(Constants.companyId,
					"2", selectedIndex.toString(), pageInt + "", "");
			Constants.netWork(backMore, baseParse, myProgressDialog,
					activity);
		}
	}

	/**
	 * Takes the new paging state from the result, so a flag other than "down" or "up/down" removes
	 * the footer row and stops further loading.
	 */
	private void handleMoreEnterList(SubSectionListEntity entity) {
		pageFlag = entity.getPageFlag();
		pageNum = entity.getPageNum();
		List<Enterprise> newEnterList = entity.getEnterpriseList();
		for (int i = 0; i < newEnterList.size(); i++) {
			enterpriseList.add(newEnterList.get(i));
		}
		mListAdatper.notifyDataSetChanged();
	}

	private void openActivity(EnterpriseIntro intro) {
		Intent intent = new Intent(activity, YelloPageActivity.class);
		// Passes the details as the "enterpriseIntro" extra, which the details activity reads.
		intent.putExtra("enterpriseIntro", intro);
		activity.startActivity(intent);
	}

	private MyProgressDialog myProgressDialog;

	/**
	 * Replaces the rows and paging state with the category's first page and redraws the list.
	 */
	private void handleResult(BaseEntity myBaseEntity) {
		if (myBaseEntity instanceof SubSectionListEntity) {

			SubSectionListEntity subSection = (SubSectionListEntity) myBaseEntity;
			enterpriseList = subSection.getEnterpriseList();
			pageFlag = subSection.getPageFlag();
			pageNum = subSection.getPageNum();

			mListAdatper.notifyDataSetChanged();
		}
	}
	private void retryNet(){
		getDataFirst();
	}

	/**
	 * Repeats the first list request.
	 */
	@Override
	protected void getUrlSucBack() {
		retryNet();
	}
}
