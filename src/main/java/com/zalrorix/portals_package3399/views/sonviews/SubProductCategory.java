/*
 * Shows one category level at a time and lets the user drill down from it. Each first-page reply
 * arrives in the shared back callback, which stores either a ProductCateEntity for the category
 * list or a CategoryProduct for the product list and refreshes the matching adapter. Tapping a
 * category that has sub-sections pushes the current level onto categoryStack and requests the
 * child level. Tapping a leaf category also pushes, hides the category list and requests that
 * category's first product page. While the page flag contains "down", the product adapter adds a
 * footer row, and drawing it requests the next page through backMore. The on-screen back button
 * and the hardware back key both pop categoryStack and trim categoryNameList, so those two must
 * stay in step.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.parse.cate_product.CategoryProdParse;
import com.zalrorix.portals_package3399.parse.cate_product.CategoryProduct;
import com.zalrorix.portals_package3399.parse.prod_category.ProCategory;
import com.zalrorix.portals_package3399.parse.prod_category.ProductCateEntity;
import com.zalrorix.portals_package3399.parse.prod_category.ProductCategoryParser;
import com.zalrorix.portals_package3399.parse.yellow1_8.Product;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Drills through nested product categories on one screen, swapping between a category list and a
 * product list; categoryStack holds the category levels to return to.
 */
public class SubProductCategory extends Activity {

	/**
	 * netWork_prodCateList replaces this with a new dialog on every call, while netWork_25 reuses
	 * it. Each reply callback closes it.
	 */
	private MyProgressDialog myProgressDialog = null;
	
	/**
	 * The product pages currently listed: back replaces this object and backMore appends to its
	 * list.
	 */
	private CategoryProduct mCateProduct;
	/**
	 * The category level now listed; ListAdapter and clickItem read it, and the back handlers
	 * restore it from categoryStack.
	 */
	private ProductCateEntity mProductCate;
	
	/**
	 * Starts as the intent's id; initProductListView overwrites it with the leaf category so later
	 * pages ask for that category.
	 */
	private String categoryId = "";
	/**
	 * The title of the level being requested; clickItem sets it before the request and the reply
	 * pushes it onto categoryNameList.
	 */
	private String categoryName = "";

	private ListView mcategoryListView = null;

	private ListView mproductListView = null;
	private ListAdapter mListAdapter; 
	private ProductListAdapter mProductListAdapter;
	
	private TextView cateview ;
	
	/**
	 * Titles of the levels loaded so far, ending with the one on screen; the back handlers drop
	 * the last entry and show the one before it.
	 */
	private List<String> categoryNameList = new ArrayList<String>();
	
	 
	/**
	 * Gets one push per drill-down or product list opened and one pop per back, so back returns
	 * level by level.
	 */
	private Stack<ProductCateEntity > categoryStack = new Stack<ProductCateEntity>();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sub_product_page);
		
		categoryId = getIntent().getStringExtra("categoryId");
		categoryName = getIntent().getStringExtra("categoryName");
		
		categoryNameList.add(categoryName);// add Top Title 
		
		// Sent before initView, so the reply handler checks its adapters for null before
		// refreshing them.
		netWork_prodCateList( categoryId );
		
		initView();
	}
	
	private void netWork_prodCateList(String categoryId ){
		
		myProgressDialog = new MyProgressDialog(this, getString(R.string.loading));
		myProgressDialog.showProgressDialog(null);
		
		// The parser carries the category id; NetTask hands its parsed entity to back, whose type
		// decides which list refreshes.
		ProductCategoryParser baseParse = new ProductCategoryParser(categoryId);
		NetTask task = new NetTask(back, baseParse, this); 
		
		String url = UrlControlUtil.getInstance(this).getMainUrl();
		
		task.execute(url);
		
	}

	private void initView() {
		
		
		Button backBtn = (Button) findViewById(R.id.back);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Example: the top reply leaves categoryNameList as ["A","A"], and drilling into B
				// makes it ["A","A","B"] with one level stacked. A pop gives lastIndex 1, so the
				// title becomes "A" and the list becomes ["A","A"]. The next press finds the stack
				// empty and finishes.
				if( ! categoryStack.empty() ){
					mProductCate =  categoryStack.pop();
					// The category list is shown again and the product list hidden, whichever one
					// was visible.
					if(mProductCate!=null && mListAdapter != null ){
						
						if( mproductListView != null){ 
							
							mproductListView.setVisibility(View.GONE);
						}
						if( mcategoryListView != null){ 
							mcategoryListView.setVisibility(View.VISIBLE);
							
							mListAdapter.notifyDataSetChanged();
						}
					}
					int lastIndex = categoryNameList.size()-2;
					
					if( lastIndex > -1 ){
						categoryName = categoryNameList.get(lastIndex);
						cateview.setText(categoryName);
						categoryNameList.remove(lastIndex+1);
					}
				}else{
					
					// An empty stack means the top level is showing, so going back leaves the
					// screen.
					finish();
				}
				
			}
		});
		
		Button homeBack = (Button) findViewById(R.id.home_back);
		homeBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// Home leaves at once, whatever levels are still stacked.
				finish();
			}
		});
		
		cateview = (TextView) findViewById(R.id.subcategory);
		cateview.setText(categoryName);
		
		// Both lists sit in one layout; only one is visible at a time, swapped by
		// initProductListView and the back handlers.
		mcategoryListView = (ListView) findViewById(R.id.listview);
		
		mListAdapter = new ListAdapter();
		mcategoryListView.setAdapter( mListAdapter );
		
		mcategoryListView.setOnItemClickListener(clickItem);
		
		
		mproductListView = (ListView) findViewById(R.id.product_list_view);
		mProductListAdapter = new ProductListAdapter();
		mproductListView.setAdapter( mProductListAdapter );
		mproductListView.setOnItemClickListener(clickProductList);
		

	}
	
	private NetTaskResultInterface back = new NetTaskResultInterface() {
		
		@Override
		public void netTaskResultInterface(
				BaseEntity myBaseEntity) {
			
			// A null reply refreshes nothing but still closes the dialog below.
			if( myBaseEntity != null ){
				
				if( myBaseEntity instanceof  ProductCateEntity ){
					
					mProductCate = (ProductCateEntity) myBaseEntity;
					
					// A title is appended only when a reply arrives, so a failed request adds no
					// entry that a later back would remove.
					categoryNameList.add(categoryName);
					
					cateview.setText(categoryName);
					
					if( mListAdapter != null ){

						mListAdapter.notifyDataSetChanged();
					}
					

				}else if( myBaseEntity instanceof CategoryProduct ){
					
					mCateProduct =  (CategoryProduct) myBaseEntity;
					
					categoryNameList.add(categoryName);
					cateview.setText(categoryName);
					
					if( mProductListAdapter != null ){
						
						mProductListAdapter.notifyDataSetChanged();
					}
						
				}
				
			}
			
			myProgressDialog.closeProgressDialog();
		}
	};
	
	private NetTaskResultInterface backMore = new NetTaskResultInterface() {
		
		@Override
		public void netTaskResultInterface(
				BaseEntity myBaseEntity) {
			// Cleared before anything else, so the next footer draw can request again even after a
			// null reply.
			isLoading = false;
			if( myBaseEntity != null ){
				
				if(myBaseEntity instanceof CategoryProduct ){
					
					CategoryProduct more = (CategoryProduct) myBaseEntity;
					
					// Flag and page number come from the newest page, so the footer's presence and
					// the next requested page follow it.
					mCateProduct.setPageFlag( more.getPageFlag() );
					mCateProduct.setPageNum( more.getPageNum() );
					
					// append the newly loaded page to the current list
					List<Product> productList = more.getProductList();
					// A missing product list in the reply counts as zero new rows.
					int len = productList == null ? 0 : productList.size();
					for(int i=0;i<len;i++){
						mCateProduct.getProductList().add( productList.get(i) );
					}
					
					if( mProductListAdapter != null ){
						mProductListAdapter.notifyDataSetChanged();
					}
				}
			}
			
			myProgressDialog.closeProgressDialog();
		}
	};
	
	
	private AdapterView.OnItemClickListener clickItem = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			

			if( mProductCate != null ){
				if( mProductCate.getProCategoryList() != null && 
						mProductCate.getProCategoryList().size() > 0){
					
					// "yes" drills into a sub-level and "no" opens the product list; any other
					// value leaves the screen as it is.
					String section = mProductCate.getProCategoryList().get(position).getSubSection();
					
					 // Set before the request so the reply shows this name as the title.
					 categoryName = mProductCate.getProCategoryList().get(position).getCategoryName();
					if( section.equals("yes") ){
						String cateId =  mProductCate.getProCategoryList().get(position).getCategoryId();
						// No id means no push and no request, so categoryStack and
						// categoryNameList stay matched.
						if(cateId  != null){
							categoryStack.push(mProductCate);
							netWork_prodCateList( cateId  );
						}
						
					}else if( section.equals("no")){
						
						String categoryID = mProductCate.getProCategoryList().get(position).getCategoryId();
						
						initProductListView(categoryID);
					}
				}
			}
		}
		
		
	};
	
	//启动二级工商产品列表填充数据
	private void initProductListView( String categoryID){
		
		
		// Pushing the current level lets back return from the product list to this category list.
		categoryStack.push(mProductCate);
		// later pages are asked for this category
		categoryId = categoryID;
		mcategoryListView.setVisibility(View.GONE);
		mproductListView.setVisibility(View.VISIBLE);
		// An empty page number asks for the first page; isMore false routes the reply to back,
		// which replaces mCateProduct.
		netWork_25( categoryID, "" ,false);
		
	}
	
	private AdapterView.OnItemClickListener clickProductList = new AdapterView.OnItemClickListener(){

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			if( mCateProduct != null ){
				// The bound excludes the footer row, whose position equals the product count.
				if( mCateProduct.getProductList() != null && position < mCateProduct.getProductList().size() ){ 
					
					openProDetail( position);
							
				}
				
			}
		}
		
		
	};

	// 打开工商产品详细界面
	private void openProDetail( int position) {

		Intent intent = new Intent(this, ProductIntro.class);
		// The extra needs an ArrayList, so the products are copied into one; the tapped index goes
		// along with the full list.
		ArrayList<Product> newProductList = new ArrayList<Product>();
		List<Product> productList = mCateProduct.getProductList();
		for (int i = 0; i < productList.size(); i++) {

			newProductList.add(productList.get(i));

		}
		intent.putParcelableArrayListExtra("productList", newProductList);

		intent.putExtra("position", position);
		startActivity(intent);

	}

	/** True while a next-page request is out; the footer row is redrawn many times meanwhile. */
	private boolean isLoading = false;

	//启动工商产品列表（二级菜单）
	private void netWork_25(String categoryId, String pageNum ,boolean isMore) {

		// The dialog built by netWork_prodCateList is reused when present.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(this, getString(R.string.loading));

		}
	
		
		CategoryProdParse baseParse = new CategoryProdParse(categoryId, pageNum);
		NetTask task ;
		// isMore picks backMore, which appends a page, over back, which replaces the whole product
		// set.
		if(isMore)
			 task = new NetTask(backMore, baseParse, this);
		else
			
			 task = new NetTask(back, baseParse, this);
		
		myProgressDialog.showProgressDialog(task);
		
		String url = UrlControlUtil.getInstance(this).getMainUrl();
		
		task.execute(url);

	}
	
	/**
	 * Rows come straight from mProductCate; getItem and getItemId return placeholders that nothing
	 * here reads.
	 */
	private class ListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			if(mProductCate!=null && 
					mProductCate.getProCategoryList() != null && 
					mProductCate.getProCategoryList().size()>0){
				return mProductCate.getProCategoryList().size();
			}
			return 0;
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
			
			if(mProductCate!=null && 
					mProductCate.getProCategoryList() != null && 
					mProductCate.getProCategoryList().size()>0){
				
				// Recycled rows are reused as they are, since this list only ever holds category
				// rows.
				if( convertView == null)
					convertView = getLayoutInflater().inflate(R.layout.product_cate_text, null);
				
				if( mProductCate.getProCategoryList().get(position)!= null ){
					
					String name = mProductCate.getProCategoryList().get(position).getCategoryName();
					if( name != null){
						((TextView)convertView.findViewById(R.id.text)).setText(name);
					}
				}
						
			}else{
				
				convertView = getLayoutInflater().inflate(R.layout.nodata, null);
			}
			
			return convertView;
		}
	}
	
	private class ProductListAdapter extends BaseAdapter{

		@Override
		public int getCount() {
			
			int size = 0 ;

			if(mCateProduct!=null && 
					mCateProduct.getProductList() != null && 
					mCateProduct.getProductList().size()>0 ){
				
				// Example: 20 products and a flag containing "down" give 21 rows, the last one
				// being the loading footer.
				if(mCateProduct.getPageFlag().indexOf("down")!=-1)
					size +=1;
					
				
				size += mCateProduct.getProductList().size(); 
			}else{
				
				// With no products loaded, one row shows the empty placeholder.
				return  1;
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
			
			if(mCateProduct!=null && 
					mCateProduct.getProductList() != null && 
					mCateProduct.getProductList().size()>0 ){
				

					
				// Rendering the extra last row starts loading the next page, once. It is a fresh
				// "loading" row.
				if( position == getCount() -1 && mCateProduct.getPageFlag().indexOf("down")!=-1  ){
					convertView = getLayoutInflater().inflate(R.layout.nodata, null);
					((TextView) convertView.findViewById(R.id.nodatatext)).setText(R.string.loading);
					// The footer is redrawn while its request is pending; this return stops
					// duplicate requests.
					if (isLoading) {
						return convertView;
					}
					isLoading = true;
					
					int pageNum = 1 ;
					try{
						// Example: page number "2" requests page 3. If the number cannot be
						// parsed, pageNum stays 1.
						pageNum = Integer.parseInt( mCateProduct.getPageNum() ) + 1;
					}catch (Exception e) {
						
					}
					// categoryId is the category whose products are shown (set by
					// initProductListView).
					netWork_25(categoryId, pageNum+"", true);
				}else{
					
					if( convertView == null){
						
						convertView = getLayoutInflater().inflate(R.layout.prod_list_item, null);
					}
					
					String prodName = mCateProduct.getProductList().get(position).getProductName();
					TextView productText = (TextView)convertView.findViewById(R.id.prod_name);
					// A recycled view may be a footer or placeholder layout without prod_name, so
					// a product row is inflated in its place.
					if( productText == null ){
						convertView = getLayoutInflater().inflate(R.layout.prod_list_item, null);
						 productText = (TextView)convertView.findViewById(R.id.prod_name);						
					}
					productText.setText( prodName );
					
					String companyName = mCateProduct.getProductList().get(position).getEnterpriseName();
					if(  companyName  != null){
						((TextView)convertView.findViewById(R.id.comp_name)).setText(companyName);
					}
					
					// The badge is set both ways because recycled rows may still show it from an
					// earlier product.
					if( mCateProduct.getProductList().get(position).getIsVip().equals("yes")){
						convertView.findViewById(R.id.isvipid).setVisibility(View.VISIBLE);
					}else{
						convertView.findViewById(R.id.isvipid).setVisibility(View.GONE);
					}
					
				}
					
						
			}else{
				convertView = getLayoutInflater().inflate(R.layout.nodata, null);
			}
			
			return convertView;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		boolean isConsume = false;
		// Only key-down events are handled here; other actions get the default handling.
		if(event.getAction() == KeyEvent.ACTION_DOWN ){
			
			switch(event.getKeyCode()){
				
				case KeyEvent.KEYCODE_BACK:
					
					// Same stack pop as the on-screen back button, title and categoryNameList
					// included.
					if( ! categoryStack.empty() ){
						mProductCate = categoryStack.pop();
						if(mProductCate!=null && mListAdapter != null ){
							
							if( mcategoryListView != null){ 
								mcategoryListView.setVisibility(View.VISIBLE);
								
							}
							if( mproductListView != null){ 
								mproductListView.setVisibility(View.GONE);
							}
							mListAdapter.notifyDataSetChanged();
						}
						int lastIndex = categoryNameList.size()-2;
						if( lastIndex > -1 ){
							categoryName = categoryNameList.get(lastIndex);
							cateview.setText(categoryName);
							categoryNameList.remove(lastIndex+1);
						}
						
						// Consumed so the activity stays open while levels remain on the stack;
						// with an empty stack the default back handling applies.
						isConsume = true;
						
					}else
						isConsume = super.onKeyDown(keyCode, event);
					
					
					break;
	
				default:
					
					isConsume = super.onKeyDown(keyCode, event);
			}
		}else
			isConsume = super.onKeyDown(keyCode, event);
		
		return isConsume;
	}
}
