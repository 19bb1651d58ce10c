/*
 * Shows one page at a time of the products in the category passed in the "categoryId" and
 * "categoryName" extras, loading more as the user scrolls. onCreate asks for the first page with
 * an empty page number, and the back callback stores the result in mCateProduct and refreshes the
 * adapter. While the page flag contains "down", the adapter adds a footer row. Drawing that footer
 * sends the next-page request, which answers through backMore and is guarded by isLoading.
 * backMore appends the new products to the list already held. Tapping a product hands a copy of
 * the whole list, plus the tapped position, to ProductIntro.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.parse.cate_product.CategoryProdParse;
import com.zalrorix.portals_package3399.parse.cate_product.CategoryProduct;
import com.zalrorix.portals_package3399.parse.yellow1_8.Product;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;

import java.util.ArrayList;
import java.util.List;

//产品类别activity
public class ProductListActivity extends Activity{
	private MyProgressDialog myProgressDialog;
	private ListAdapter mListAdapter;

	/**
	 * Null until the first page arrives; after that, later pages are merged into this one object,
	 * so its list grows and its page number and flag describe the last page fetched.
	 */
	private CategoryProduct mCateProduct;
	private String categoryId;
	private String categoryName="";
	
	private TextView cateview;//当前产品类别名
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.productcate);
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
		
		Intent intent=getIntent();
		categoryId=intent.getStringExtra("categoryId");
		categoryName=intent.getStringExtra("categoryName");
		// Without a category id no request is made, and the adapter then shows a single no-data
		// row.
		if (categoryId != null) {
			//第一页产品
			netWork_25(categoryId,"",false);
		}
		//当前产品类别名
		cateview = (TextView)findViewById(R.id.subcategory);
		cateview.setText(categoryName);
		//产品列表
		ListView listView = (ListView) findViewById(R.id.list_view);
		// The first request is already running before the adapter exists, which is why both
		// callbacks check mListAdapter for null before refreshing it.
		mListAdapter = new ListAdapter();
		listView.setAdapter(mListAdapter);
		listView.setOnItemClickListener(clickItem);
		
	}

	private AdapterView.OnItemClickListener clickItem = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
			// The footer row that triggers paging is also clickable; its position, one past the
			// last product, is ignored.
			if (mCateProduct != null && mCateProduct.getProductList() != null
					&& position < mCateProduct.getProductList().size()) {
				
				openProDetail(position);
			}
		}
        };
	/**
	 * 第一页产品
	 */
	private NetTaskResultInterface back = new NetTaskResultInterface() {

		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (myBaseEntity != null && myBaseEntity instanceof CategoryProduct) {
				mCateProduct = (CategoryProduct) myBaseEntity;
				if(mListAdapter!=null){
					mListAdapter.notifyDataSetChanged();
				}

			}
			//关闭加载框
			myProgressDialog.closeProgressDialog();
		}
	};
	
	private NetTaskResultInterface backMore = new NetTaskResultInterface() {

		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			// Cleared before anything else, so a later footer draw can ask for the following page
			// even when this response carries no usable entity.
			isLoading = false;
			if (myBaseEntity != null && myBaseEntity instanceof CategoryProduct) {
				CategoryProduct newCateProduct= (CategoryProduct) myBaseEntity;
				// Only the flag and page number are taken from the new page; its products are
				// appended to the existing list. For example, 10 held plus 10 received gives 20
				// rows, plus a footer if the new flag still contains "down".
				mCateProduct.setPageFlag(newCateProduct.getPageFlag());
				mCateProduct.setPageNum(newCateProduct.getPageNum());
				List<Product> productList = newCateProduct.getProductList();
				int len = productList == null ? 0 : productList.size();
				for (int i = 0; i < len; i++) {
					mCateProduct.getProductList().add(productList.get(i));
				}
				if (mListAdapter != null) {
					mListAdapter.notifyDataSetChanged();
				}
			}
			myProgressDialog.closeProgressDialog();
		}
	};

	/** True while a next-page request is out; the footer row is redrawn many times meanwhile. */
	private boolean isLoading = false;

	/**
	 * One progress dialog is created once and reused for every page; isMore picks whether the
	 * result replaces the data (back) or is appended to it (backMore).
	 */
	private void netWork_25(String cateId,String pageNum,boolean isMore) {
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(this,
					getString(R.string.loading));
		}
		NetTask task;
		CategoryProdParse baseParse = new CategoryProdParse(cateId,pageNum);
		if (isMore) {
			task = new NetTask(backMore, baseParse, this);
		}
		else {
			task = new NetTask(back, baseParse, this);
		}	
		myProgressDialog.showProgressDialog(task);
		String url = UrlControlUtil.getInstance(this).getMainUrl();
		task.execute(url);
	}
	
	//打开产品详情界面
	private void openProDetail(int position){
		Intent intent=new Intent(this,ProductIntro.class);
		// The extra needs an ArrayList, so the products are copied into one; the position indexes
		// into this copy.
		ArrayList<Product> newProductList=new ArrayList<Product>();
		List<Product> productList = mCateProduct.getProductList();	
		for(int i=0;i<productList.size();i++){
			newProductList.add(productList.get(i));
		}
		intent.putParcelableArrayListExtra("productList", newProductList);
		intent.putExtra("position", position);
		startActivity(intent);
		
	}
	
	/**
	 * ListView的适配器
	 * 
	 */
	private class ListAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// For example, 10 products with a flag containing "down" give 11 rows; an empty or
			// missing list gives 1 row for the no-data view.
			int count = 0;
			if (mCateProduct != null && mCateProduct.getProductList() != null && mCateProduct.getProductList().size() > 0) {
				if (mCateProduct.getPageFlag().indexOf("down") != -1) {
					count++;
				}
				count += mCateProduct.getProductList().size();
			} else {
				count = 1;
			}
			return count;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			if (mCateProduct != null && mCateProduct.getProductList() != null && mCateProduct.getProductList().size() > 0) {
				// The last position is the footer only when the flag contains "down"; otherwise it
				// is an ordinary product row.
				if (position == getCount() - 1
						&& mCateProduct.getPageFlag()
						.indexOf("down") != -1) {
					// The footer is a fresh "loading" row; the next page is asked for once.
					convertView = getLayoutInflater().inflate(R.layout.nodata, null);
					((TextView) convertView.findViewById(R.id.nodatatext)).setText(R.string.loading);
					// The footer is redrawn while the request is out; this check keeps a redraw
					// from sending a second request for the same page.
					if (isLoading) {
						return convertView;
					}
					isLoading = true;
					// The next page is the stored page number plus one, so "2" asks for "3"; if
					// the number does not parse, page 1 is requested.
					int pageNum = 1;
					try {
						pageNum = Integer.parseInt(mCateProduct.getPageNum()) + 1;
					} catch (Exception e) {
					}
					//MORE
					netWork_25(categoryId,pageNum+"",true);
				} else {
					if (convertView == null) {
						convertView = getLayoutInflater().inflate(R.layout.prod_list_item, null);
					}
					String name=mCateProduct.getProductList().get(position).getProductName();
					TextView productText = (TextView)convertView.findViewById(R.id.prod_name);
					// A recycled view may be a footer or no-data layout that lacks prod_name, so a
					// product layout is inflated in its place.
					if (productText==null) {
						convertView = getLayoutInflater().inflate(R.layout.prod_list_item, null);
						productText = (TextView) convertView.findViewById(R.id.prod_name);
					}
					productText.setText(name);
					String company= mCateProduct.getProductList().get(position).getEnterpriseName();
					if (company != null) {
						TextView companyText = (TextView)convertView.findViewById(R.id.comp_name);
						companyText.setText(company);
					}
					String isvip=mCateProduct.getProductList().get(position).getIsVip();
					// Views are reused, so the VIP marker is set in both cases: "yes" shows it and
					// any other value hides it.
					if (isvip.equals("yes")) {
						convertView.findViewById(R.id.isvipid).setVisibility(View.VISIBLE);
						
					}else {
						convertView.findViewById(R.id.isvipid).setVisibility(View.GONE);
					}
				}
			} else {
				convertView = getLayoutInflater().inflate(R.layout.nodata, null);
			}
			return convertView;
		}
	}

}
