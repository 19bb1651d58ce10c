/*
 * Shows the top-level product categories in a list and opens the next screen for a tapped one.
 * loadView(null) starts a category request through Constants.netWork, and the callback back passes
 * the result to loadView(entity) and refreshes CateAdapter. The adapter reads the shared cateList
 * and netError to draw either category rows or a single placeholder row. isLock stops a second
 * request from starting while one is outstanding, and a tap on the placeholder after a failure
 * starts a new one.
 */
package com.zalrorix.portals_package3399.views;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.parse.prod_category.ProCategory;
import com.zalrorix.portals_package3399.parse.prod_category.ProductCateEntity;
import com.zalrorix.portals_package3399.parse.prod_category.ProductCategoryParser;
import com.zalrorix.portals_package3399.views.sonviews.ProductListActivity;
import com.zalrorix.portals_package3399.views.sonviews.SubProductCategory;

import java.util.List;

/** 产品名录：顶级产品分类，有下级分类的进入SubProductCategory，否则进入ProductListActivity */
public class ProductPage extends BaseView {
	private Activity activity;
	private LayoutInflater inflater;
	private MyProgressDialog myProgressDialog;
	private List<ProCategory> cateList;
	/**
	 * Set only by the callback: true when the last request returned null. This switches the
	 * placeholder to the network-error text and lets a tap retry.
	 */
	private boolean netError = false;
	/**
	 * True from the moment a request starts until its callback runs, so repeated loadView(null)
	 * calls while loading send no extra request.
	 */
	private boolean isLock = false;
	private CateAdapter adapter = new CateAdapter();

	public ProductPage(Activity activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		mainView = inflater.inflate(R.layout.product_page, null);
		myProgressDialog = new MyProgressDialog(activity, activity.getString(R.string.loading));
		ListView listView = (ListView) mainView.findViewById(R.id.listview);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(clickItem);
	}

	/** A null entity loads the top categories (portal2.4 with an empty category id). */
	public BaseView loadView(ProductCateEntity entity) {
		if (entity != null) {
			// Takes the list straight from the entity; a null or empty list still leaves the
			// placeholder row, showing the no-data text.
			cateList = entity.getProCategoryList();
			adapter.notifyDataSetChanged();
		} else if (!isLock) {
			isLock = true;
			Constants.netWork(back, new ProductCategoryParser(""), myProgressDialog, activity);
		}
		return this;
	}

	private NetTaskResultInterface back = new NetTaskResultInterface() {
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			myProgressDialog.closeProgressDialog();
			isLock = false;
			// Any non-null result clears netError, so a later success removes the error
			// placeholder.
			netError = myBaseEntity == null;
			if (myBaseEntity instanceof ProductCateEntity) {
				loadView((ProductCateEntity) myBaseEntity);
			} else {
				// No category entity came back, so the placeholder row is redrawn, with the error
				// text when the result was null.
				adapter.notifyDataSetChanged();
				netErrorMethod(activity);
			}
		}
	};

	private AdapterView.OnItemClickListener clickItem = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (cateList == null || cateList.size() == 0) {
				// the only row is the placeholder: after a failure a tap retries
				if (netError) {
					loadView(null);
				}
				return;
			}
			ProCategory cate = cateList.get(position);
			// A category whose sub-section flag is exactly "yes" has children and opens
			// SubProductCategory; any other value, null included, opens the product list directly.
			Intent intent = new Intent(activity, "yes".equals(cate.getSubSection())
					? SubProductCategory.class : ProductListActivity.class);
			intent.putExtra("categoryId", cate.getCategoryId());
			intent.putExtra("categoryName", cate.getCategoryName());
			activity.startActivity(intent);
		}
	};

	private class CateAdapter extends BaseAdapter {
		public int getCount() {
			// An empty or missing list still reports one row, the placeholder, so the list never
			// shows blank.
			return cateList != null && cateList.size() > 0 ? cateList.size() : 1;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			if (cateList == null || cateList.size() == 0) {
				View v = inflater.inflate(R.layout.nodata, null);
				TextView tv = (TextView) v.findViewById(R.id.nodatatext);
				// The error text takes priority. Otherwise a null list means the first load is
				// still pending, and an empty list means the server had none.
				tv.setText(netError ? R.string.neterror2 : cateList == null ? R.string.loading : R.string.no_listdata);
				return v;
			}
			// A recycled view with no R.id.text child is not reused as a category row; it is
			// inflated anew.
			if (convertView == null || convertView.findViewById(R.id.text) == null) {
				convertView = inflater.inflate(R.layout.product_cate_text, null);
			}
			((TextView) convertView.findViewById(R.id.text)).setText(cateList.get(position).getCategoryName());
			return convertView;
		}
	}

	@Override
	protected void getUrlSucBack() {
		loadView(null);
	}
}
