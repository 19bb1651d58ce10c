/*
 * Shows one user's blog posts, requested by mobile number through an HTTP POST in an AsyncTask and
 * parsed from XML. The first request sends content_id "-1"; each "more" request sends the content
 * ID of the last post shown as its cursor. The background task hands new posts to the UI thread
 * and then messages refreshHandler, which redraws the list and decides from the server's total
 * count and pageNum whether the load-more footer appears. isLoading keeps the footer from starting
 * a second request before the handler has run.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.log.Debug;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.adpater.BlogHomeListAdapter;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.share.BlogInfo;
import com.zalrorix.portals_package3399.parse.blog.BlogListParse;
import com.zalrorix.portals_package3399.parse.blog.BlogsParseEntity;
import com.zalrorix.portals_package3399.utils.ZakiUtil;

import java.util.ArrayList;

/**
 * 个人博客
 *
 */
public class PersonalBlogActivity extends Activity{

	private BlogHomeListAdapter adapter;
	private ListView blogLv;
	private TextView nickNameView;
	private ArrayList<BlogInfo> blogInfoList = new ArrayList<BlogInfo>();
	private Button loadMoreButton;
	private View loadMoreView;
	private boolean isLoading = false;  //判断当前是否正在连接网络，true为正在连接网络
	private MyProgressDialog myProgressDialog = null;
	/**
	 * Pages loaded so far, raised before the response arrives and lowered again when a "more" page
	 * comes back empty.
	 */
	private int pageNum = 1;
	/**
	 * Total number of posts reported by the server; it keeps its last value when the count field
	 * does not parse.
	 */
	private int count = 0;
	/**
	 * Page size used only in the footer test in refreshHandler.
	 */
	private final int Max_Number = 20;
	
	private final int COMM_CONTACT_LIST_REFRESH = 2;
	
	String nickName, mobileNumber;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalblog_list);
		
		initView();
		
		nickName = getIntent().getStringExtra("nickName");
		mobileNumber = getIntent().getStringExtra("mobileNumber");
		
		// The nickname extra is optional; without it the layout's own text stays.
		if(nickName != null){
			nickNameView.setText(nickName);
		}
		
		netWork_personBlogs("-1", false);
	}

	
	private void initView(){
		((Button)findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PersonalBlogActivity.this.finish();
			}
		});
		
		nickNameView = (TextView)findViewById(R.id.nick_name);
		blogLv = (ListView)findViewById(R.id.blog_list);
		adapter = new BlogHomeListAdapter(PersonalBlogActivity.this, blogInfoList);
		
		loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
		loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
		loadMoreButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A click during a load does nothing; isLoading is reset only in refreshHandler.
				if (isLoading) {
					
				} else {
					isLoading = true;
					// pageNum is raised before the request so the footer test already counts this
					// page.
					pageNum++;
					netWork_personBlogs(
							blogInfoList.get(blogInfoList.size() - 1)
									.getContentID(), true);
				}
				
			}
		});
		
		blogLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 点击单项跳转到博客详情界面
				// The "nodata" row and the footer have no post, so they open nothing.
				if (position < blogInfoList.size()) {
					Intent it = new Intent(PersonalBlogActivity.this, BlogDescActivity.class);
					it.putExtra("BlogInfo", blogInfoList.get(position));
					
					startActivity(it);
				}
			}
		});
	}
	
	/**
	 * @param contentId 数据起始点(博客id)
	 * @param isMore 是否是更多按钮调用
	 */
	private void netWork_personBlogs(final String contentId, final boolean isMore) {

		// 对框进行初始化
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(PersonalBlogActivity.this,
					getString(R.string.loading));
		}
		// The dialog gets no task handle; the background code closes it once parsing ends, on both
		// the empty and the non-empty path.
		myProgressDialog.showProgressDialog(null);
		try {
			new AsyncTask<String, Void, Integer>() {
				@Override
				protected Integer doInBackground(String... params) {
					// Names and values are matched by index: loginname goes with mobileNumber,
					// content_id with the cursor.
					ArrayList<String> arrParamName = new ArrayList<String>();
					arrParamName.add("loginname");
					arrParamName.add("content_id");

					ArrayList<String> arrParamValue = new ArrayList<String>();
					arrParamValue.add(mobileNumber);
					arrParamValue.add(contentId);

					String strRsp = ZakiUtil.postHttpContent(
							Constants.SERVER_IP_BLOGBUDDYLIST, arrParamName,
							arrParamValue);

					BlogsParseEntity parseEntity = new BlogsParseEntity();
					BlogListParse listParse = new BlogListParse();
					listParse.parserXML(strRsp, parseEntity);
					ArrayList<BlogInfo> listBlogs = (ArrayList<BlogInfo>) parseEntity.getBlogInfoList();
					
					try {
						count = Integer.parseInt(parseEntity.getCount());
					} catch (NumberFormatException e) {
						e.printStackTrace();
					}
					
					// An empty page still sends the refresh message, so isLoading is cleared and
					// the footer is decided again.
					if (listBlogs.size() <= 0) {
						// A "more" page that did not come is not counted, so the footer can ask again.
						if (isMore) {
							PersonalBlogActivity.this.pageNum--;
						}
						Message msg = refreshHandler.obtainMessage();
						msg.what = COMM_CONTACT_LIST_REFRESH;
						msg.sendToTarget();
						myProgressDialog.closeProgressDialog();
					} else {
						if(listBlogs == null || listBlogs.size() <= 0) {
							
						}
						else {
							// Items are walked from last to first and each is inserted at the same
							// index (0 for the first load, the old end for "more"), which keeps the
							// server order, so the last item stays the oldest post (the next cursor).
							// The list is the adapter's, so it changes on the UI thread, before the
							// refresh message below is handled.
							runOnUiThread(new Runnable() {
								public void run() {
									int at = isMore ? blogInfoList.size() : 0;
									for (int i = listBlogs.size() - 1; i >= 0; i--) {
										BlogInfo blog = listBlogs.get(i);
										if (blog != null) {
											blogInfoList.add(at, blog);
										}
									}
								}
							});
							
							Message msg = refreshHandler.obtainMessage();
							msg.what = COMM_CONTACT_LIST_REFRESH;
							msg.sendToTarget();
						}
						
						myProgressDialog.closeProgressDialog();
					}
					return 0;
				}
			}.execute("");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private Handler refreshHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == COMM_CONTACT_LIST_REFRESH) {
				Debug.out(blogInfoList.size());
				// Hands the same list object back to the adapter.
				adapter.setBlogInfoList(blogInfoList);
				// The footer is always removed first, so at most one copy is attached after each
				// refresh.
				if (blogLv.getFooterViewsCount() != 0) {
					blogLv.removeFooterView(loadMoreView);
				}
				// The footer shows while the server total exceeds pages loaded times 20; count 45
				// with pageNum 2 gives 5, so it shows, and pageNum 3 gives -15, so it is hidden.
				if (count - pageNum * Max_Number > 0) {
					blogLv.addFooterView(loadMoreView);
				}
				isLoading = false;
				
				// The adapter is attached only on the first refresh, after the footer decision;
				// later refreshes just notify it.
				if(blogLv.getAdapter() == null)
					blogLv.setAdapter(adapter);
				else
					adapter.notifyDataSetChanged();
			}
		}
	};
	
}
