/*
 * Shows one of three screens chosen by the "what" extra: a plain intro text, a paged product list,
 * or a list of product categories. Tapping a category fetches page 1 of that category's products
 * and opens a new instance of this activity in product mode with the result. In product mode,
 * stopping the scroll at the bottom asks for the next page while the last reply's pageFlag
 * contains "down" and no request is pending. Each reply is appended to mProductList, which the
 * adapter and the product-detail launch both read. The fields pageFlag, pageNum, mProductList and
 * isLoading are shared by these paths.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.channel.Channel;
import com.zalrorix.portals_package3399.entity.channel.ChannelList;
import com.zalrorix.portals_package3399.parse.yellow1_8.Product;
import com.zalrorix.portals_package3399.parse.yellow1_8.ProductListEntity;
import com.zalrorix.portals_package3399.parse.yellow1_8.YellowParse1_8;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class YelloPageActivitySon extends Activity {
	/**
	 * Values of the "what" extra; onCreate falls back to INTRO when the extra is absent.
	 */
	public static final int INTRO = 0;
	public static final int PRO = 1;
	public static final int PRO_CATEGORY = 2;
	private MyProgressDialog myProgressDialog;
	private LinearLayout partLayout;
	private TextView titletv, intro;
	private View yellowProduView;
	private ProduListAdapter produListAdapter;
	private Vector<Channel> categoryList;
	private List<Product> mProductList;
	private ListView produListView;
	/**
	 * pageFlag and pageNum always hold the values of the latest ProductListEntity shown, and
	 * loadMore pages on from them.
	 */
	private String pageFlag = "";
	private String pageNum = "1";
	/**
	 * Sent as the page-size argument of category requests; this class never assigns it another
	 * value.
	 */
	private String count = "";// 每页显示的数据数量
	/**
	 * Section id of the last tapped category; the reply callback forwards it as the "category_id"
	 * extra.
	 */
	String categoryId = "";
	private String enterpriseId, category_id; // 必须内部使用，后台的操作依据id

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yellowpage_detail2);
		titletv = (TextView) findViewById(R.id.titlestr);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				YelloPageActivitySon.this.finish();
			}
		});
		Intent it = getIntent();
		int what = it.getIntExtra("what", INTRO);
		switch (what) {
		case INTRO:
			titletv.setText(R.string.title_str_qyjj);
			findViewById(R.id.introlayout).setVisibility(View.VISIBLE);
			intro = (TextView) findViewById(R.id.intro);
			intro.setText(it.getStringExtra("intro"));
			break;
		case PRO:
			titletv.setText(R.string.title_str_cpxm);
			// Only the PRO and PRO_CATEGORY branches create the dialog and find partLayout, so in
			// INTRO mode both stay null.
			myProgressDialog = new MyProgressDialog(this,
					getString(R.string.loading));
			partLayout = (LinearLayout) findViewById(R.id.partLayout);
			enterpriseId = it.getStringExtra("enterpriseId");
			category_id = it.getStringExtra("category_id");
			// 企业简介产品 没有带过来，不需要解析
			if (category_id == null)
				category_id = "";
			// switchToProdView reads the entity without a null check, so whoever starts PRO mode
			// must supply "entity".
			switchToProdView((ProductListEntity) it
					.getSerializableExtra("entity"));
			break;
		case PRO_CATEGORY:
			titletv.setText("产品分类");
			myProgressDialog = new MyProgressDialog(this,
					getString(R.string.loading));
			partLayout = (LinearLayout) findViewById(R.id.partLayout);
			// The "category" extra must be a ChannelList; its channels become the rows of the
			// category list.
			categoryList = ((ChannelList) it.getSerializableExtra("category"))
					.getChannelVec();
			enterpriseId = it.getStringExtra("enterpriseId");
			switchToProdCategory();
			break;
		default:
			break;
		}
	}

	private void switchToProdCategory() {
		// partLayout is null in INTRO mode, so nothing is inflated there.
		if (partLayout != null) {
			partLayout.removeAllViews();
			View produListCategoryLayout = getLayoutInflater().inflate(
					R.layout.product_page, null);
			ListView produListCategoryView = (ListView) produListCategoryLayout
					.findViewById(R.id.listview);
			produListCategoryView.setAdapter(new CategoryListAdapter());
			produListCategoryView.setOnItemClickListener(clickItem);
			partLayout.addView(produListCategoryLayout);
		}
	}

	/** 切换到产品 */
	private void switchToProdView(ProductListEntity entity) {

		// Replacing this state resets paging to the entity's page, so the next loadMore asks for
		// the page after it.
		pageFlag = entity.getPageFlag();
		pageNum = entity.getPageNum();
		mProductList = entity.getProductList();

		if (partLayout != null) {
			partLayout.removeAllViews();
			// The list view and its adapter are built once and reused; the adapter reads
			// mProductList directly.
			if (yellowProduView == null) {
				yellowProduView = getLayoutInflater().inflate(
						R.layout.yellow_product, null);
				produListView = (ListView) yellowProduView
						.findViewById(R.id.listview);
				produListAdapter = new ProduListAdapter();
				produListView.setAdapter(produListAdapter);
				produListView.setOnScrollListener(new ScrollListener());
				produListView.setOnItemClickListener(clickProductItem);
			}

			partLayout.addView(yellowProduView);
		}
	}

	/** ListView点击监听器 */
	private AdapterView.OnItemClickListener clickItem = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// With no categories the adapter shows a single "nodata" row, and this guard makes
			// tapping it do nothing.
			if (categoryList != null && categoryList.size() > 0) {
				categoryId = categoryList.get(position).getSectionId();
				String categoryId = categoryList.get(position).getSectionId();
				// Each newly chosen category starts again from its first page.
				pageNum = "1";
				YellowParse1_8 baseParse = new YellowParse1_8(
						Constants.companyId, enterpriseId, categoryId, pageNum,
						count);
				// The reply arrives in back, which also closes the dialog passed here.
				Constants.netWork(back, baseParse, myProgressDialog,
						YelloPageActivitySon.this);
			}
		}
	};
	/** 返回接口 */
	private NetTaskResultInterface back = new NetTaskResultInterface() {

		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			// A null reply means no products, so a toast is shown and no screen opens.
			if (myBaseEntity != null) {
				ProductListEntity entity = (ProductListEntity) myBaseEntity;

				// The products open in a new instance in PRO mode, so the category list stays
				// beneath it in the back stack.
				Intent it = new Intent(YelloPageActivitySon.this, YelloPageActivitySon.class);
				it.putExtra("what", PRO);
				it.putExtra("enterpriseId", enterpriseId);
				it.putExtra("category_id", categoryId);
				it.putExtra("entity", entity);
				startActivity(it);
			}else {
				Toast.makeText(YelloPageActivitySon.this, getString(R.string.nodata),
						Toast.LENGTH_SHORT).show();
			}
			 // Closed in both branches so the dialog never outlives the request.
			 myProgressDialog.closeProgressDialog();
		}
	};

	/**
	 * 滑动加载
	 */
	public class ScrollListener implements AbsListView.OnScrollListener {
		/**
		 * One past the index of the last visible row, refreshed on every scroll callback.
		 */
		int lastItem = 0;

		/** onScrollStateChanged当滚动停止的时候触发事件 */
		// SCROLL_STATE_IDLE 停止 //SCROLL_STATE_TOUCH_SCROLL 触摸滚动
		// SCROLL_STATE_FLING 飞越
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Example: 20 rows, first visible 14, 6 visible gives lastItem 20, equal to the count,
			// so coming to rest there loads more.
			if (lastItem == produListAdapter.getCount()
					&& scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
				loadMore(true);
			}
		}

		/**
		 * view 一个view对象 firstVisibleItem 第一个可见条目的索引 第一屏最前面的 visibleItemCount
		 * 屏幕可见的条目数 totalItemCount 总的条目数
		 */
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {
			lastItem = firstVisibleItem + visibleItemCount;
		}
	}

	/** ListView点击监听器 */
	private AdapterView.OnItemClickListener clickProductItem = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			openProDetail(position);
		}
	};

	private void openProDetail(int position) {
		Intent intent = new Intent(this, ProductIntro.class);
		// The list is copied into an ArrayList because putParcelableArrayListExtra takes only that
		// type; ProductIntro receives every loaded product plus the tapped position.
		ArrayList<Product> newProductList = new ArrayList<Product>();
		for (int i = 0; i < mProductList.size(); i++) {
			newProductList.add(mProductList.get(i));
		}
		intent.putParcelableArrayListExtra("productList", newProductList);
		intent.putExtra("position", position);
		startActivity(intent);
	}

	/** True while a page request is out, so stopping at the bottom again asks for nothing. */
	private boolean isLoading = false;

	private void loadMore(boolean isShow) {
		// Paging continues only while the server's pageFlag contains "down", and isLoading blocks
		// a second request until the first one replies.
		if (pageFlag.indexOf("down") != -1 && !isLoading) {
			isLoading = true;
			int pageInt = 1;
			try {
				// Example: pageNum "3" asks for page 4; a pageNum that is not a number leaves the
				// request at page 1.
				pageInt = Integer.parseInt(pageNum) + 1;
			} catch (NumberFormatException e) {
			}
			netWork1_8More(Constants.companyId, enterpriseId, pageInt + "", "",
					isShow);
		}
	}

	private NetTaskResultInterface backMore = new NetTaskResultInterface() {

		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (myBaseEntity != null) {
				handleMore(myBaseEntity);
			}else {
				Toast.makeText(YelloPageActivitySon.this, getString(R.string.nodata),
						Toast.LENGTH_SHORT).show();
			}
			myProgressDialog.closeProgressDialog();
			// Cleared after every reply, including a null one, so the next stop at the bottom can
			// try again.
			isLoading = false;
		}
	};

	private void netWork1_8More(String portalId, String enterpriseId,
			String pageNum, String count, boolean isShowDialog) {
		// The category comes from the field category_id, so every page stays within the category
		// this screen opened with.
		YellowParse1_8 parse = new YellowParse1_8(portalId, enterpriseId,
				category_id, pageNum, count);
		NetTask mNetTask = new NetTask(backMore, parse, this);
		if (isShowDialog) {
			myProgressDialog.showProgressDialog(mNetTask);
		}
		myProgressDialog.showProgressDialog(mNetTask);
		// Every page request goes to the main URL that UrlControlUtil provides.
		String url = UrlControlUtil.getInstance(this).getMainUrl();
		mNetTask.execute(url);
	}

	private void handleMore(BaseEntity myBaseEntity) {
		if (myBaseEntity instanceof ProductListEntity) {
			ProductListEntity entity = (ProductListEntity) myBaseEntity;
			pageFlag = entity.getPageFlag();
			pageNum = entity.getPageNum();
			List<Product> newProductList = entity.getProductList();
			// New products are appended in order after the ones already shown, so positions of
			// earlier rows do not change.
			for (int i = 0; i < newProductList.size(); i++) {
				mProductList.add(newProductList.get(i));
			}
			produListAdapter.notifyDataSetChanged();// 刷新 ，listview显示更多产品
		}

	}

	private class ProduListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// A null or empty list gives zero rows.
			return mProductList != null && mProductList.size() > 0 ? mProductList
					.size() : 0;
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
			if (mProductList.size() > 0) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.yellow_product_item, null);
				}
				((TextView) convertView.findViewById(R.id.produ_name))
						.setText(mProductList.get(position).getProductName());
				((TextView) convertView.findViewById(R.id.produ_price))
						.setText(mProductList.get(position).getProductPrice());
			} else {
				convertView = getLayoutInflater().inflate(R.layout.nodata, null);
			}

			return convertView;
		}

	}

	private class CategoryListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Returns 1 when there are no categories so that one row can show the "nodata" layout.
			return categoryList != null && categoryList.size() > 0 ? categoryList
					.size() : 1;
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
			if (categoryList != null && categoryList.size() > 0) {
				if (convertView == null) {
					convertView = getLayoutInflater().inflate(
							R.layout.product_cate_text, null);
				}
				if (categoryList.get(position) != null) {
					String name = categoryList.get(position).getSectionName();
					if (name != null)
						((TextView) convertView.findViewById(R.id.text))
								.setText(name);
				}
			} else {
				convertView = getLayoutInflater().inflate(R.layout.nodata, null);
			}
			return convertView;
		}
	}

}
