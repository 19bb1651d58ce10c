/*
 * Shows a product list passed in the intent as a swipeable gallery with one page per product and a
 * row of dots marking the current page. Selecting a page fills the name, price, intro and remark
 * fields and recycles cached bitmaps more than one page away; after 500 ms, handler moves the
 * selected dot. The gallery adapter draws each image from a file kept by fileManager. When the
 * file is missing, the adapter shows a placeholder and starts a download whose success notifies
 * the adapter, so the page is drawn again from the new file. The book button opens booking for the
 * current product, or the login screen when no user is logged in.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrorix.framework.multi.MultiNetConnection;
import com.zalrorix.framework.multi.MultiNetResultInterface;
import com.zalrorix.framework.multi.NetTask;
import com.zalrorix.framework.multi.NewsImageBack;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.parse.yellow1_8.Product;
import com.zalrorix.portals_package3399.utils.FileManager;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * 产品详情介绍
 * Shows product details with an image gallery and page dots. The product list and starting
 * position come from the intent.
 */
public class ProductIntro extends Activity{
   
	private TextView nameView,priceView,contentView,remarkView,bookbtn;
	private Gallery mGallery;										//图片Gallery
	private LinearLayout pointLayout = null;						//装原点的layout
	private ImageView[] points = null;								//点
	private MyGalleryAdapter mAdapter ;								//Gallert适配器
	private List<Product> mProductList;
	private Button btnBack;
	/**
	 * Set to the product count, so there is one dot per product.
	 */
	private int num = 0;                                    //点的个数
	/**
	 * Starts as the intent's position, then follows the selected gallery page; the book button
	 * reads it.
	 */
	private int galleryShowIndex = 0;           //当前Intent过来所选择的下标
	/**
	 * 创建一个缓存器，用来缓存Gallery正在显示的图片 
	 * 创建缓存为了在从一个图片切到另一张图片的时候，可以分别释放
	 */
	private Hashtable<Integer,Bitmap>photoCache = new Hashtable<Integer,Bitmap>(3);
	/**
	 * Images are looked up and saved here under the file name fileManager derives from each image
	 * URL.
	 */
	private FileManager fileManager = new FileManager("portals_package3399/mh_product");
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.yellow_product_detail);
		initView();
		initData();
		initGallery();
		// initPoint runs within onCreate, before the 500 ms-delayed dot update can reach points.
		initPoint();
		initButton();
	}
	
	private void initView(){
		nameView = (TextView)findViewById(R.id.name);
		priceView = (TextView)findViewById(R.id.price);
		contentView = (TextView)findViewById(R.id.content);
		remarkView = (TextView)findViewById(R.id.remark);
		bookbtn = (TextView)findViewById(R.id.book);
	}
	
	private void initData(){
		Intent it = this.getIntent();
		mProductList = it.getParcelableArrayListExtra("productList");
		num = mProductList.size();
		galleryShowIndex = it.getIntExtra("position", 0);
	}
	
	/**
	 * 初始化图片Gallery 
	 */
	private void initGallery(){
		mGallery = new MyGallery(this);
		mGallery.setSpacing(10);
		LinearLayout galleryFrame = (LinearLayout) findViewById(R.id.gallery_frame);
		galleryFrame.addView(mGallery);
		mAdapter = new MyGalleryAdapter();
		mGallery.setAdapter(mAdapter);
		mGallery.setOnItemSelectedListener(gallerySelect);
		// The listener is set first, so the callback for this selection fills the fields for the
		// starting product.
		mGallery.setSelection(galleryShowIndex);
	}
	
	/**
	 * 修改页签的选中状态
	 * 
	 * @param position
	 */
	private void updatePoint(int position){
		for (int i = 0; i < points.length; i++) {
			if(i==position){
				// The selected index gets the filled dot drawable and every other index the plain
				// one.
				points[position].setImageResource(R.drawable.pointed);
			}else{
				points[i].setImageResource(R.drawable.point);
			}
		}
	}
	
	/**
	 * 根据信息数量生成相应的页点
	 */
	private void initPoint(){
		pointLayout = (LinearLayout)findViewById(R.id.pointLayout);
		points = new ImageView[num];                                //点的序号和信息序号对应
		for (int i = 0; i < points.length; i++) {
			points[i] = new ImageView(this);
			points[i].setPadding(5, 0, 5, 0);	
			points[i].setImageResource(R.drawable.point);
			pointLayout.addView(points[i]);
		}
	}
	
	/**
	 * 初始化点击按钮
	 */
	private void initButton(){
		btnBack = (Button)findViewById(R.id.back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ProductIntro.this.finish();
			}
		});
		
		bookbtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Booking needs a login; otherwise only LoginActivity is opened, and this screen
				// stays underneath.
				if(Constants.isLogIn){
					Intent it = new Intent(ProductIntro.this,BookActivity.class);
					// galleryShowIndex is the selected page, so the booking is for the product
					// currently shown.
					it.putExtra("productId", mProductList.get(galleryShowIndex).getProductId());
					startActivity(it);
				}else{
					Intent it = new Intent(ProductIntro.this,LoginActivity.class);
					startActivity(it);
				}
			}
		});
	}
	
	/**
	 * 当页面切换完成之后，利用此方法 释放已经显示过的图片资源
	 * @param position
	 */
	private void releaseBitmap(int position){
		// Keeps positions position-1 through position+1 and recycles the rest. For example, with
		// position 5, positions 4 to 6 are kept. The loop visits every cached position.
		int start, end;
		start = position-1;
		end = position+1;
		Bitmap delBitmap;
		// The keys are copied into a new list first because entries are removed from the table
		// during the loop.
		for(int i : new ArrayList<Integer>(photoCache.keySet())){
			if(i<start || i>end){
				delBitmap = photoCache.get(i);
				if(delBitmap != null){
					// Only bitmaps outside the kept window are recycled; those pages load again
					// from file the next time getView draws them.
					delBitmap.recycle();
				}
				photoCache.remove(i);
			}
		}
	}
	
	private MultiNetResultInterface multiBack = new MultiNetResultInterface() {

		@Override
		public void NetResultSuccessInterface(NetTask successTask) {

			if (null != successTask && null != mAdapter) {
				// A finished download only triggers a redraw; getView then finds the file on disk
				// and decodes it.
				mAdapter.notifyDataSetChanged();
			}

		}

		@Override
		public void NetResultOverInterface(List<NetTask> failTask) {

		}
	};
	
	/**
	 * 图片的OnItemSelectedListener
	 */
	private AdapterView.OnItemSelectedListener gallerySelect = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				final int position, long id) {
			galleryShowIndex = position;
			releaseBitmap(position);
			if(mProductList != null){
				nameView.setText(mProductList.get(position).getProductName());
				priceView.setText(mProductList.get(position).getProductPrice());
				contentView.setText(mProductList.get(position).getProductIntro());
				remarkView.setText(mProductList.get(position).getProductRemark());
			}
			mProductList.get(position).getProductPic();
			// Every selection schedules its own dot update after 500 ms; the position travels as
			// the message's what value.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					handler.sendMessage(Message.obtain(handler, position));
				}
			}, 500);
		}
		@Override
		public void onNothingSelected(AdapterView<?> parent) {
			
		}
	};
	
	//过0.5秒改变小点的位置，防止快速滑动图片时导致点同频闪动。
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			updatePoint(msg.what);
		};
	};
	
	/**
	 * Image URLs already requested, keyed by gallery position; a URL already present as a value is
	 * not requested again, even for another position.
	 */
	private Map<Integer, String> listImgUrl = new HashMap<Integer, String>();
	
	/**
	 * Gallery适配器
	 */
	private class MyGalleryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return (null != mProductList && mProductList.size() > 0) ? mProductList.size() : 0;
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
			if(convertView == null){
				// A row view is inflated only when the gallery offers none to reuse; in both cases
				// only the image inside it is set below.
				convertView = getLayoutInflater().inflate(R.layout.yellow_prodinfo_galleryitem, null);
			}
			ImageView img = (ImageView)convertView.findViewById(R.id.img);
			String fileName = fileManager.getFileName(mProductList.get(position).getProductPic());
			// Three cases: a named file not yet on disk gets the placeholder and a download, an
			// empty name gets only the placeholder, and an existing file is decoded.
			if(fileName!=null && !fileName.equals("")&&!fileManager.isFileExist(fileName)){
				img.setImageResource(R.drawable.defaultdetailimg_info);
				//校验请求是否重复	
				if(!listImgUrl.containsValue(mProductList.get(position).getProductPic())){
					listImgUrl.put(position, mProductList.get(position).getProductPic());
					List<NetTask> netTasks = new ArrayList<NetTask>(1);
					// Each download runs in its own MultiNetConnection that holds a single
					// NewsImageBack task and reports to multiBack.
					MultiNetConnection multiDown = new MultiNetConnection(multiBack,netTasks,ProductIntro.this);
					NewsImageBack netTask = new NewsImageBack(fileName,mProductList.get(position).getProductPic(),null,fileManager);
					netTasks.add(netTask);
					if(multiDown.getStatus().equals(AsyncTask.Status.PENDING))
						multiDown.execute("");					
				}

			}else if(fileName.equals("")){
					img.setImageResource(R.drawable.defaultdetailimg_info);
			}else if(fileManager.isFileExist(fileName)){
				try {
					Bitmap bitmap = fileManager.loadFile(fileName, false);
					if(bitmap!=null){
						// Decoded bitmaps are cached by position so releaseBitmap can recycle them
						// once the selection moves away.
						photoCache.put(position, bitmap);
						img.setImageBitmap(bitmap);
					}else{
						img.setImageResource(R.drawable.defaultdetailimg_info);
					}
				} catch (FileNotFoundException e) {
					// A file that cannot be opened between the check and the load leaves the
					// view's current image in place.
					e.printStackTrace();
				}
			}
			return convertView;
		}
 
	}
	
}
