/*
 * Exhibitions tab: category tabs over a list of exhibitions that loads further pages as it is
 * scrolled. The first load (YellowParse1_2) brings the categories, the default category and the
 * first page. A tab click fetches page 1 of that category (YellowParse1_3), and reaching the last
 * row fetches the next page and appends it. isLock lets only one of these requests run at a time,
 * and each callback clears it. A failed first or category load shows a tappable network-error text
 * and asks for the server addresses again; if they changed, the first load is repeated.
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

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.parse.yellow1_2.Exhibition;
import com.zalrorix.portals_package3399.parse.yellow1_2.YellowCategory;
import com.zalrorix.portals_package3399.parse.yellow1_2.YellowPageListEntity;
import com.zalrorix.portals_package3399.parse.yellow1_2.YellowParse1_2;
import com.zalrorix.portals_package3399.parse.yellow1_3.SubSectionListEntity;
import com.zalrorix.portals_package3399.parse.yellow1_3.YellowParse1_3;
import com.zalrorix.portals_package3399.views.sonviews.ExhibitionDetail;

import java.util.List;

/** 展会 */
public class ExhibitionPage extends BaseView {
	private Activity activity = null;
	private LayoutInflater inflater = null;
	private MyProgressDialog myProgressDialog;
	private LinearLayout subMenuView = null;
	private ListView mListView = null;
	private TextView nodatatv = null;
	private ListAdapter mListAdapter = null;
	/**
	 * Shared with ListAdapter: null until the first reply, replaced by showList and appended to by
	 * backMore.
	 */
	private List<Exhibition> exhibitionList = null;// 展会列表
	/**
	 * "down" or "up/down" means the server has a further page.
	 */
	private String pageFlag = "";// 分页操作方式
	private String pageNum = "1";// 当前页数
	/**
	 * Compared with equals against each tab's tag, so it must hold the same type and value as a
	 * category id for its tab to be highlighted.
	 */
	public Object selectedIndex = "";// 选中的分类id
	private boolean isLock = false;

	public ExhibitionPage(Activity activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		mainView = inflater.inflate(R.layout.yellow_exhibitionl, null);
		nodatatv = (TextView) mainView.findViewById(R.id.nodatatext);
		mListView = (ListView) mainView.findViewById(R.id.listview);
		mListAdapter = new ListAdapter();
		mListView.setAdapter(mListAdapter);
		mListView.setOnItemClickListener(clickListItem);
		myProgressDialog = new MyProgressDialog(activity,
				activity.getString(R.string.loading));
	}

	/** null 时首次加载（已有数据则保持不变），否则显示首页数据 */
	public BaseView loadView(YellowPageListEntity entity) {
		if (entity != null) {
			selectedIndex = entity.getDefaultIndex();
			initTabs(entity.getYcList());
			showList(entity.getExhibitionList(), entity.getPageFlag(), entity.getPageNum());
		} else if (exhibitionList == null) {
			getDataFirst();
		}
		return this;
	}

	private void getDataFirst() {
		if (!isLock) {
			isLock = true;
			Constants.netWork(nir, new YellowParse1_2(Constants.companyId,
					Constants.ExhibitionSection, ""), myProgressDialog, activity);
		}
	}

	/** 切换分类从第一页开始 */
	private void getSelectNetData() {
		if (!isLock) {
			isLock = true;
			// Always page 1; clickItemBack replaces the whole list with the reply.
			Constants.netWork(clickItemBack, new YellowParse1_3(Constants.companyId,
					Constants.ExhibitionSection, selectedIndex + "", "1", ""),
					myProgressDialog, activity);
		}
	}

	private void netWork_More() {
		int pageInt = 1;
		try {
			// pageNum "3" asks for page 4; a value that does not parse asks for page 1.
			pageInt = Integer.parseInt(pageNum) + 1;
		} catch (NumberFormatException e) {
		}
		// getView reaches this on every redraw of the last row, so the lock keeps those calls from
		// sending the same page twice.
		if (!isLock) {
			isLock = true;
			Constants.netWork(backMore, new YellowParse1_3(Constants.companyId,
					Constants.ExhibitionSection, selectedIndex + "", pageInt + "", ""),
					myProgressDialog, activity);
		}
	}

	/** 分类标签只建一次；没有分类时不显示标签栏 */
	private void initTabs(List<YellowCategory> ycList) {
		// Tabs are built only once: after that subMenuView is non-null, and an empty category list
		// leaves the tab bar hidden.
		if (subMenuView != null || ycList == null || ycList.size() == 0) {
			return;
		}
		mainView.findViewById(R.id.hslide).setVisibility(View.VISIBLE);
		subMenuView = (LinearLayout) mainView.findViewById(R.id.news_section);
		for (int i = 0; i < ycList.size(); i++) {
			TextView textView = (TextView) inflater.inflate(R.layout.buttontext, null);
			textView.setText(ycList.get(i).getCategoryName());
			textView.setTag(ycList.get(i).getCategoryId());
			textView.setOnClickListener(clickItem);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			lp.setMargins(5, 0, 5, 0);
			textView.setLayoutParams(lp);
			subMenuView.addView(textView);
		}
		loadSectionStyle();
	}

	private void loadSectionStyle() {
		for (int i = 0; i < subMenuView.getChildCount(); i++) {
			TextView tv = (TextView) subMenuView.getChildAt(i);
			if (tv.getTag().equals(selectedIndex)) {
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.buttonbg);
			} else {
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundDrawable(null);
			}
		}
	}

	private void showList(List<Exhibition> list, String flag, String num) {
		exhibitionList = list;
		pageFlag = flag;
		pageNum = num;
		// Undoes showNetError, so an empty-list text is not clickable and has no network icon.
		nodatatv.setOnClickListener(null);
		nodatatv.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		if (list == null || list.size() == 0) {
			nodatatv.setText(R.string.no_listdata);
			nodatatv.setVisibility(View.VISIBLE);
		} else {
			nodatatv.setVisibility(View.GONE);
		}
		mListAdapter.notifyDataSetChanged();
	}

	private void showNetError(View.OnClickListener retry) {
		nodatatv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.networkimg, 0, 0);
		nodatatv.setText(R.string.neterror2);
		nodatatv.setOnClickListener(retry);
		nodatatv.setVisibility(View.VISIBLE);
		// Sends getUrl; if the addresses changed, getUrlSucBack repeats the first load even
		// without a tap.
		netErrorMethod(activity);
	}

	private View.OnClickListener clickItem = new View.OnClickListener() {
		public void onClick(View v) {
			// Tapping the tab that is already selected sends nothing.
			if (!v.getTag().equals(selectedIndex)) {
				selectedIndex = v.getTag();
				loadSectionStyle();
				getSelectNetData();
			}
		}
	};

	private View.OnClickListener retryFirst = new View.OnClickListener() {
		public void onClick(View v) {
			getDataFirst();
		}
	};

	private View.OnClickListener retrySelect = new View.OnClickListener() {
		public void onClick(View v) {
			getSelectNetData();
		}
	};

	private NetTaskResultInterface nir = new NetTaskResultInterface() {
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			myProgressDialog.closeProgressDialog();
			// The lock is cleared before loadView, which sends nothing when it is given an entity.
			isLock = false;
			if (myBaseEntity instanceof YellowPageListEntity) {
				loadView((YellowPageListEntity) myBaseEntity);
			} else {
				showNetError(retryFirst);
			}
		}
	};

	private NetTaskResultInterface clickItemBack = new NetTaskResultInterface() {
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			myProgressDialog.closeProgressDialog();
			isLock = false;
			if (myBaseEntity instanceof SubSectionListEntity) {
				SubSectionListEntity entity = (SubSectionListEntity) myBaseEntity;
				showList(entity.getExhibitionList(), entity.getPageFlag(), entity.getPageNum());
			} else {
				showNetError(retrySelect);
			}
		}
	};

	// 加载更多：追加到当前列表，失败时列表不变
	private NetTaskResultInterface backMore = new NetTaskResultInterface() {
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			myProgressDialog.closeProgressDialog();
			if (myBaseEntity instanceof SubSectionListEntity) {
				SubSectionListEntity entity = (SubSectionListEntity) myBaseEntity;
				pageFlag = entity.getPageFlag();
				pageNum = entity.getPageNum();
				if (entity.getExhibitionList() != null) {
					// The new rows go at the end, so the rows already shown keep their positions.
					exhibitionList.addAll(entity.getExhibitionList());
				}
				mListAdapter.notifyDataSetChanged();
			}
			// Cleared only after the list has changed, so a redraw during this callback cannot
			// start another page.
			isLock = false;
		}
	};

	private AdapterView.OnItemClickListener clickListItem = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			Intent intent = new Intent(activity, ExhibitionDetail.class);
			// The list has no header rows, so position indexes exhibitionList directly.
			intent.putExtra("mExhibition", exhibitionList.get(position));
			activity.startActivity(intent);
		}
	};

	private class ListAdapter extends BaseAdapter {
		public int getCount() {
			// With no data yet the list is empty, and getView is not called.
			return exhibitionList == null ? 0 : exhibitionList.size();
		}

		public Object getItem(int position) {
			return exhibitionList.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// 显示到最后一行且还有下一页时加载更多
			if (position == getCount() - 1
					&& ("down".equals(pageFlag) || "up/down".equals(pageFlag))) {
				netWork_More();
			}
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.exhibition_list_item, null);
			}
			Exhibition item = exhibitionList.get(position);
			((TextView) convertView.findViewById(R.id.extitle)).setText(item.getTitle());
			((TextView) convertView.findViewById(R.id.exdate)).setText(item.getDate());
			return convertView;
		}
	}

	@Override
	protected void getUrlSucBack() {
		// Repeats the first load after a failure; the lock stops it if a request is still running.
		getDataFirst();
	}
}
