/*
 * Shows the results of a search within one section, where the "section" extra picks the list: "1"
 * news, "2" enterprises, "3" opportunities, "4" exhibitions, "5" blog posts, "6" products and "8"
 * jobs. The first page arrives in the Intent as a serialized entity. initData stores it in the
 * matching field, and initView binds that section's adapter and click handler. Later pages are
 * fetched in one of three ways: adapters that ask when their last row is drawn, scroll listeners
 * for exhibitions and jobs, or a footer button for blogs. netWork_More builds the section's
 * parser, backMore sorts the reply by type, and the handleMore methods append the rows and copy
 * the new page flag and number. The isLoading flag and the lazily created progress dialog are
 * shared by every request path.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.log.Debug;
import com.zalrorix.framework.multi.MultiNetConnection;
import com.zalrorix.framework.multi.MultiNetResultInterface;
import com.zalrorix.framework.multi.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.adpater.BlogHomeListAdapter;
import com.zalrorix.portals_package3399.adpater.JobAdapter;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.industrynews.IndustryNews;
import com.zalrorix.portals_package3399.entity.industrynews.InformationItem;
import com.zalrorix.portals_package3399.entity.opportunity.Opportunity;
import com.zalrorix.portals_package3399.entity.opportunity.OpportunityItem;
import com.zalrorix.portals_package3399.entity.share.BlogInfo;
import com.zalrorix.portals_package3399.parse.blog.BlogListParse;
import com.zalrorix.portals_package3399.parse.blog.BlogsParseEntity;
import com.zalrorix.portals_package3399.parse.industrynews.IndustryNewsParse;
import com.zalrorix.portals_package3399.parse.job.Job;
import com.zalrorix.portals_package3399.parse.job.JobEntity;
import com.zalrorix.portals_package3399.parse.job.JobParse;
import com.zalrorix.portals_package3399.parse.opportunity.OpportunityParse;
import com.zalrorix.portals_package3399.parse.yellow1_2.Enterprise;
import com.zalrorix.portals_package3399.parse.yellow1_2.Exhibition;
import com.zalrorix.portals_package3399.parse.yellow1_3.SubSectionListEntity;
import com.zalrorix.portals_package3399.parse.yellow1_4.YellowParse1_4;
import com.zalrorix.portals_package3399.parse.yellow1_7.EnterpriseIntro;
import com.zalrorix.portals_package3399.parse.yellow1_7.YellowParser1_7;
import com.zalrorix.portals_package3399.parse.yellow1_8.Product;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * Holds one entity field per section, but initData fills only the one matching section. The others
 * stay null, and their adapters are never created.
 */
public class SearchResultActivity extends Activity {
	private SubSectionListEntity mEnterprise;
	private Opportunity mOpportunity;
	private IndustryNews mNews;
	private SubSectionListEntity mExhibition;
	private SubSectionListEntity mProduct;
	private JobEntity jobEntity;
	private MyEnterAdapter mEnterAdapter;
	private MyOpporAdapter mOpporAdapter;
	private MyExhibitionAdapter mExhibitionAdapter;
	private MyNewsAdapter mNewsAdapter;
	private MyProductAdapter mProdcutAdapter;
	private ListView mListView;
	private String section;
	private String keyWord;
	private String categoryID;
	private String isVip;
	private BlogHomeListAdapter homeBlogListAdapter;
	private BlogsParseEntity mBlogsParseEntity;
	private ArrayList<BlogInfo> blogInfoList;
	private View loadMoreView;
	/**
	 * Shared by the blog button and netWork_More. It is set before a request and cleared in
	 * backMore, in refreshBlogs, or in the blog failure branch, so only one page load runs at a
	 * time.
	 */
	private boolean isLoading = false;
	/**
	 * Counts blog pages already shown, starting at 1 for the page carried in the Intent. Only the
	 * blog footer logic reads it.
	 */
	private int pageNum = 1;
	/**
	 * Total number of blog posts reported by the server. It is compared with pageNum * Max_Number
	 * to decide whether the footer is shown.
	 */
	private int count = 0;
	private JobAdapter jobAdapter;
	private View nodatatext;
	private String beginTime;
	private String endTime;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_result);
		initData();
		initView();
	}

	private void initData() {
		// keyWord, categoryID, isVip, beginTime and endTime are kept so each next-page request
		// repeats the same search filters.
		section = getIntent().getStringExtra("section");
		keyWord = getIntent().getStringExtra("keyWord");
		categoryID = getIntent().getStringExtra("categoryID");
		isVip = getIntent().getStringExtra("isVip");
		beginTime = getIntent().getStringExtra("beginTime");
		endTime = getIntent().getStringExtra("endTime");
		// A missing section, or a code outside the seven handled here, leaves every entity null,
		// and initView then binds no adapter.
		if (section != null){
			if (section.equals("1")){
				mNews = (IndustryNews) getIntent().getSerializableExtra("entity");
			}else if (section.equals("2")){
				mEnterprise = (SubSectionListEntity) getIntent().getSerializableExtra("entity");
			}else if (section.equals("3")){
				mOpportunity = (Opportunity) getIntent().getSerializableExtra("entity");
			}else if (section.equals("4")){
				mExhibition = (SubSectionListEntity) getIntent().getSerializableExtra("entity");
			}else if (section.equals("6")){
				mProduct = (SubSectionListEntity) getIntent().getSerializableExtra("entity");
			}else if (section.equals("5")){
				mBlogsParseEntity = (BlogsParseEntity) getIntent().getSerializableExtra("entity");
			}else if(section.equals("8")){
				jobEntity = (JobEntity) getIntent().getSerializableExtra("entity");
			}
		}
	}

	private void initView() {
		nodatatext = findViewById(R.id.nodatatext);
		((Button) findViewById(R.id.back)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SearchResultActivity.this.finish();
			}
		});
		mListView = (ListView) findViewById(R.id.list_view);
		// Each branch binds only when its entity was delivered. Otherwise the list stays without
		// an adapter.
		if (section != null){
			if (section.equals("1")){
				if (mNews != null){
					mNewsAdapter = new MyNewsAdapter();
					mListView.setAdapter(mNewsAdapter);
					mListView.setOnItemClickListener(itemClickNews);
				}
			}else if (section.equals("2")){
				if (mEnterprise != null){
					mEnterAdapter = new MyEnterAdapter();
					mListView.setAdapter(mEnterAdapter);
					mListView.setOnItemClickListener(itemClickEnter);
				}
			}else if (section.equals("3")){
				if (mOpportunity != null){
					mOpporAdapter = new MyOpporAdapter();
					mListView.setAdapter(mOpporAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// When the list is empty, the adapter shows a single nodata row at
							// position 0. This size check keeps a tap on that row from reading an
							// empty list.
							if (mOpportunity.getmOpportunityList().size() > 0){
								Intent intent = new Intent(SearchResultActivity.this, OppertunityDetail.class);
								intent.putExtra("opportunity", mOpportunity.getmOpportunityList().get(position));
								startActivity(intent);
							}
						}
					});
				}
			}else if (section.equals("4")){
				if (mExhibition != null){
					mExhibitionAdapter = new MyExhibitionAdapter();
					// The exhibition adapter never asks for pages while drawing rows;
					// scrollListenerExhibtion does that instead.
					mListView.setOnScrollListener(scrollListenerExhibtion);
					mListView.setAdapter(mExhibitionAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if (mExhibition.getExhibitionList().size() > 0){
								Intent it = new Intent(SearchResultActivity.this, ExhibitionDetail.class);
								it.putExtra("mExhibition", mExhibition.getExhibitionList().get(position));
								startActivity(it);
							}
						}
					});
				}
			}else if (section.equals("6")){
				if (mProduct != null){
					mProdcutAdapter = new MyProductAdapter();
					// Clears any scroll listener, because MyProductAdapter requests the next page
					// itself when it draws its last row.
					mListView.setOnScrollListener(null);
					mListView.setAdapter(mProdcutAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							if (mProduct.getProductList().size() > 0){
								openProDetail(position);
							}
						}
					});
				}
			}else if (section.equals("5")){
				if (mBlogsParseEntity != null){
					// The cast does not copy, so blogInfoList starts as the same list the first
					// entity holds. Later pages are appended to it in backCircleSearch.
					blogInfoList = (ArrayList<BlogInfo>) mBlogsParseEntity.getBlogInfoList();
					homeBlogListAdapter = new BlogHomeListAdapter(this, blogInfoList);
					mListView.setDivider(getResources().getDrawable(R.drawable.divider));
					// Inflated once here, then removed and re-added as the list footer whenever
					// refreshBlogs recomputes whether more posts remain.
					loadMoreView = getLayoutInflater().inflate(R.layout.loadmore, null);
					Button loadMoreButton = (Button) loadMoreView.findViewById(R.id.loadMoreButton);
					loadMoreButton.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// isLoading blocks a second request until the reply clears the
							// flag. pageNum is advanced before the request so the footer check in
							// refreshBlogs already counts the new page.
							if (!isLoading) {
								isLoading = true;
								pageNum++;
								// Sends the contentID of the post at index 19, the twentieth of a
								// Max_Number page, as the anchor for the next page.
								// backCircleSearch replaces mBlogsParseEntity with each new page,
								// so the anchor is always taken from the latest page.
								String contentid = mBlogsParseEntity.getBlogInfoList().get(19).getContentID();
								netWork(backCircleSearch, keyWord, contentid);
							}
						}
					});
					// Example: with count 45 and pageNum 1, 45 - 20 = 25 > 0, so the footer is
					// shown. After page 3, 45 - 60 < 0, so it is not. The footer is added before
					// setAdapter, which older Android versions require.
					count = Integer.valueOf(mBlogsParseEntity.getCount());
					if (count - (pageNum * Max_Number) > 0) {
						mListView.addFooterView(loadMoreView);
					}
					mListView.setAdapter(homeBlogListAdapter);
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							// The "nodata" row and the footer have no post, so they open nothing.
							if (position < blogInfoList.size()) {
								Intent it = new Intent(SearchResultActivity.this,BlogDescActivity.class);
								it.putExtra("BlogInfo", blogInfoList.get(position));
								startActivity(it);
							}
						}
					});
				}
			}else if(section.equals("8")){
				if(jobEntity != null){
					// JobAdapter keeps its own rows. refresh loads the first page, and later pages
					// arrive through addData in handleMoreJobList.
					jobAdapter = new JobAdapter(this);
					// JobAdapter has no trigger row, so jobs page through this scroll listener.
					mListView.setOnScrollListener(scrollListenerJob);
					mListView.setAdapter(jobAdapter);
					jobAdapter.refresh(jobEntity.getInfo_list());
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// The job comes from the row's ViewHolder tag rather than from the
							// position, so a row without such a tag opens nothing.
							Object tag = view.getTag();
							if(tag!=null&& tag instanceof JobAdapter.ViewHolder){
								Job job = ((JobAdapter.ViewHolder)tag).data;
								Intent intent = new Intent(SearchResultActivity.this, JobDetailActivity.class);
								intent.putExtra("job", job);
								SearchResultActivity.this.startActivity(intent);
							}
						}
					});
					// Only the job section switches to the separate nodatatext view. The other
					// adapters show an inline nodata row instead.
					if(jobAdapter.getCount()<=0){
						mListView.setVisibility(View.GONE);
						nodatatext.setVisibility(View.VISIBLE);
					}
				}
			}
		}
	}
	//博客搜索
	public void netWork(NetTaskResultInterface ntri,String keyWord,String contentId) {
		// Blog search pages by content ID anchor instead of page number, and are sent to the
		// member URL rather than the main URL used by the other sections.
		BlogListParse mParse = new BlogListParse(keyWord, contentId);
		String url = UrlControlUtil.getInstance(this).getMemberUrl();
		com.zalrorix.framework.net.NetTask netTask = new com.zalrorix.framework.net.NetTask(ntri, mParse, this);
		// The dialog is created on first use and reused by every request method in this activity.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(this, getString(R.string.loading));
		}
		myProgressDialog.showProgressDialog(netTask);
		netTask.execute(url);
	}
	
	private NetTaskResultInterface backCircleSearch = new NetTaskResultInterface() {

		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			Debug.out("backCircleSearch");
			if (myBaseEntity != null) {
				// The latest page replaces the entity, so refreshBlogs reads the current count,
				// and the next button press takes its anchor from this page.
				mBlogsParseEntity = (BlogsParseEntity) myBaseEntity;
				blogInfoList.addAll(mBlogsParseEntity.getBlogInfoList());
				refreshBlogs();
			} else {
				// The page did not come: the button asks for the same page again.
				isLoading = false;
				pageNum--;
			}
			// The dialog is closed on both success and failure.
			myProgressDialog.closeProgressDialog();
		}
	};

	private void refreshBlogs() {

		// Hands the grown list to the adapter before the footer is recomputed.
		homeBlogListAdapter.setBlogInfoList(blogInfoList);
		// The footer is removed first so it is never added twice. The count check below then
		// decides whether it comes back. Example: count 45 after page 2 gives 45 - 40 = 5 > 0, so
		// the footer stays.
		if (mListView.getFooterViewsCount() != 0) {
			mListView.removeFooterView(loadMoreView);
		}
		count = Integer.valueOf(mBlogsParseEntity.getCount());
		if (count - (pageNum * Max_Number) > 0) {
			mListView.addFooterView(loadMoreView);
		}
		isLoading = false;
		// Reuses the existing adapter when one is set; otherwise it attaches homeBlogListAdapter.
		if (mListView.getAdapter() != null) {
			homeBlogListAdapter.notifyDataSetChanged();
		} else {
			mListView.setAdapter(homeBlogListAdapter);
		}
	}
	//新闻
	private final int Max_Number = 20;
	private MyProgressDialog myProgressDialog = null;// 打开进度条圈
	private AdapterView.OnItemClickListener itemClickNews = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Same guard as the opportunity click: with no items, position 0 is the nodata row.
			if (mNews.getInfo_list().size() > 0) {
				Intent intent = new Intent(SearchResultActivity.this, NewsDetail.class);
				intent.putExtra("news", mNews.getInfo_list().get(position));
				startActivity(intent);
			}
		}
	};
	/**
	 * Renders the news list. getCount reports one extra nodata row when the list is empty, and
	 * getView starts the next page load when the last row is drawn.
	 */
	private class MyNewsAdapter extends BaseAdapter {
		MultiNetConnection multiImgDown = null;
		List<NetTask> netTasks = null;
		public MyNewsAdapter() {
			netTasks = new ArrayList<NetTask>(3);
			multiImgDown = new MultiNetConnection(multiImgBack, netTasks, SearchResultActivity.this);
		}

		public int getCount() {
			// Example: 12 items gives 12; an empty list gives 1 (the nodata row); a null mNews
			// gives 0.
			return mNews != null && mNews.getInfo_list().size() > 0 ? mNews.getInfo_list().size() : mNews != null && mNews.getInfo_list().size() <= 0 ? 1 : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// A fresh nodata row is inflated on every call, ignoring convertView.
			if (mNews.getInfo_list().size() <= 0) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.nodata, null);
			} else {
				// Drawing the last row asks for the next page and still binds the row.
				if (position == getCount() - 1 && ("down".equals(mNews.getPage_flag()) || "up/down".equals(mNews.getPage_flag()))) {
					netWork_More("1", nextPageNum(mNews.getPage_num()));
				}
				if (convertView == null) {
					LayoutInflater inflater = getLayoutInflater();
					convertView = inflater.inflate(R.layout.news_item, null);
				}
				ImageView img = (ImageView) convertView.findViewById(R.id.newstext_img);
				// News rows in search results always hide the picture view.
				img.setVisibility(View.GONE);
				TextView title = (TextView) convertView.findViewById(R.id.newstext_title);
				TextView content = (TextView) convertView.findViewById(R.id.newstext_content);
				InformationItem newsListItem = mNews.getInfo_list().get(position);
				View special = convertView.findViewById(R.id.special_text);
				View video = convertView.findViewById(R.id.video_image);
				// A "yes" flag shows the special badge or the video icon. A null or any other
				// value hides it, so a recycled row does not keep a stale badge.
				if (newsListItem.getIsSubject() != null && newsListItem.getIsSubject().equals("yes")){
					special.setVisibility(View.VISIBLE);
				}else{
					special.setVisibility(View.GONE);
				}
				if (newsListItem.getHasVideo() != null && newsListItem.getHasVideo().equals("yes")){
					video.setVisibility(View.VISIBLE);
				}else{
					video.setVisibility(View.GONE);
				}
				title.setText(newsListItem.getTitle());
				content.setText(newsListItem.getContent().trim());
			}
			return convertView;
		}

	}

	//加载下一页数据
	private void netWork_More(String section, String pageNum) {
		// One page at a time: redraws of the last row while a page is loading ask for nothing.
		if (isLoading) {
			return;
		}
		// Set before the request is built. backMore clears it when the reply arrives, whether or
		// not the request succeeded.
		isLoading = true;
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(this, getString(R.string.loading));
		}
		// Each section code picks its parser, and every request asks for 20 rows. The exhibition
		// parser also passes beginTime and endTime as filters.
		AbstractBaseParser baseParse = null;
		if(section.equals("1")){
			baseParse = new IndustryNewsParse(Constants.companyId, "1","20", categoryID, pageNum + "", keyWord, "", "");
		}else if (section.equals("2")){//企业列表
			baseParse = new YellowParse1_4("2", pageNum, "20", keyWord, categoryID, "", "", "");
		}else if (section.equals("3")){//机会
			baseParse = new OpportunityParse(Constants.companyId, "3", "20", categoryID, pageNum, keyWord, isVip);
		}else if (section.equals("4")){//展会列表
			baseParse = new YellowParse1_4("4", pageNum, "20", keyWord, categoryID, "", beginTime, endTime);
		}else if (section.equals("6")){//产品
			baseParse = new YellowParse1_4("6", pageNum, "20", keyWord, categoryID, "", "", "");
		}else if(section.equals("8")){
			baseParse = new JobParse(Constants.companyId, "8", "20", categoryID, pageNum, keyWord, isVip);
		}

		com.zalrorix.framework.net.NetTask netTask = new com.zalrorix.framework.net.NetTask(backMore, baseParse, this);
		myProgressDialog.showProgressDialog(netTask);
		// All section pages go to the main URL; only the blog search uses the member URL.
		String url = UrlControlUtil.getInstance(this).getMainUrl();
		netTask.execute(url);
	}

	private NetTaskResultInterface backMore = new NetTaskResultInterface() {

		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			// The dialog and isLoading are reset before the result is checked. On a null result,
			// page_num is unchanged, so the next last-row draw or scroll stop requests the same
			// page again.
			myProgressDialog.closeProgressDialog();
			isLoading = false;
			if (myBaseEntity != null) {
				// Enterprise, exhibition and product results share one entity type. They are told
				// apart by which list is non-null, checked in that order.
				if (myBaseEntity instanceof SubSectionListEntity) {
					SubSectionListEntity entity = (SubSectionListEntity) myBaseEntity;
					if (entity.getEnterpriseList() != null) {// 分类结果-企业列表
						handleMoreCompanyList(entity);
					} else if (entity.getExhibitionList() != null) {// 展会列表处理
						handleMoreExhibtionList(entity);
					} else if (entity.getProductList() != null) {// 产品列表
						handleMoreProductList(entity);
					}
				} else if (myBaseEntity instanceof IndustryNews) {
					IndustryNews entity = (IndustryNews) myBaseEntity;
					handleMoreNewsList(entity);
				} else if (myBaseEntity instanceof Opportunity) {
					Opportunity entity = (Opportunity) myBaseEntity;
					handleMoreOpportunityList(entity);
				}else if (myBaseEntity instanceof JobEntity){
					handleMoreJobList((JobEntity) myBaseEntity);
				}
			}
		}

	};
	//分页
	private void netWork() {
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(this, getString(R.string.loading));
		}
		// Page number is the stored page_num plus one, falling back to 1 when page_num does not
		// parse. The reply goes through backMore like the other page requests.
		int pageNumber = 1;
		try {
			pageNumber = Integer.parseInt(mOpportunity.getPage_num()) + 1;
		} catch (NumberFormatException e) {
		}
		com.zalrorix.framework.net.NetTask netTask = new com.zalrorix.framework.net.NetTask(backMore, new OpportunityParse(Constants.companyId, "3", "20", categoryID, pageNumber+""), this);
		myProgressDialog.showProgressDialog(netTask);
		String url = UrlControlUtil.getInstance(this).getMainUrl();
		netTask.execute(url);
	}

	private void handleMoreNewsList(IndustryNews entity) {
		// The page flag and number are copied before rows are added, so the next last-row check
		// sees whether this reply has further pages.
		mNews.setPage_flag(entity.getPage_flag());
		mNews.setPage_num(entity.getPage_num());
		Vector<InformationItem> newList = entity.getInfo_list();
		for (int i = 0;i < newList.size();i++){
			mNews.getInfo_list().add(newList.get(i));
		}
		// Rows are appended in place to the vector the adapter reads, so a refresh is enough to
		// show them.
		mNewsAdapter.notifyDataSetChanged();
	}

	private void handleMoreCompanyList(SubSectionListEntity entity) {
		// Same pattern as the news handler: update paging state, append the rows in place, then
		// notify the adapter.
		mEnterprise.setPageFlag(entity.getPageFlag());
		mEnterprise.setPageNum(entity.getPageNum());
		List<Enterprise> newEnterList = entity.getEnterpriseList();
		for (int i = 0;i < newEnterList.size();i++){
			mEnterprise.getEnterpriseList().add(newEnterList.get(i));
		}
		mEnterAdapter.notifyDataSetChanged();
	}
	//机会
	private void handleMoreOpportunityList(Opportunity entity) {
		mOpportunity.setPage_flag(entity.getPage_flag());
		mOpportunity.setPage_num(entity.getPage_num());
		// oldList is the vector the entity already holds. Setting it back after appending leaves
		// the same object in place.
		Vector<OpportunityItem> oldList = mOpportunity.getmOpportunityList();
		Vector<OpportunityItem> newList = entity.getmOpportunityList();
		for(int i=0;i<newList.size();i++){
			oldList.add(newList.get(i));
		}
		mOpportunity.setmOpportunityList(oldList);
		mOpporAdapter.notifyDataSetChanged();
	}
	//展会列表
	private void handleMoreExhibtionList(SubSectionListEntity entity) {
		// Appends to the list read by MyExhibitionAdapter. scrollListenerExhibtion reads the new
		// page flag and number on its next idle check.
		mExhibition.setPageFlag(entity.getPageFlag());
		mExhibition.setPageNum(entity.getPageNum());
		List<Exhibition> newExhibitionList = entity.getExhibitionList();
		for (int i = 0;i < newExhibitionList.size();i++){
			mExhibition.getExhibitionList().add(newExhibitionList.get(i));
		}
		mExhibitionAdapter.notifyDataSetChanged();
	}
	//分页
	private void handleMoreProductList(SubSectionListEntity entity) {
		// Appends to the list read by MyProductAdapter and openProDetail, so the detail screen
		// later receives every loaded product.
		mProduct.setPageFlag(entity.getPageFlag());
		mProduct.setPageNum(entity.getPageNum());
		List<Product> newProdcutList = entity.getProductList();
		for (int i = 0;i < newProdcutList.size();i++){
			mProduct.getProductList().add(newProdcutList.get(i));
		}
		mProdcutAdapter.notifyDataSetChanged();
	}
	/**
	 * Only the paging fields of jobEntity are updated here; the new rows go to the adapter through
	 * addData.
	 */
	private void handleMoreJobList(JobEntity entity){
		jobEntity.setPage_flag(entity.getPage_flag());
		jobEntity.setPage_num(entity.getPage_num());
		jobAdapter.addData(entity.getInfo_list());
	}

	/**
	 * Example: "3" gives "4". A null or non-numeric page number throws inside parseInt, which is
	 * caught, so the result is "1".
	 */
	private String nextPageNum(String pageNum) {
		try {
			return (Integer.parseInt(pageNum) + 1) + "";
		} catch (Exception ex) {
		}
		return 1 + "";
	}
	private Map<Integer, String> listImageUrlCache = new HashMap<Integer, String>();//缓存的图片地址列表
	/**
	 * Bitmaps are keyed by the download task's tag and held through soft references, which the
	 * garbage collector may clear under memory pressure.
	 */
	private HashMap<String, SoftReference<Bitmap>> listImgCache = new HashMap<String, SoftReference<Bitmap>>();
	private MultiNetResultInterface multiImgBack = new MultiNetResultInterface() {

		public void NetResultOverInterface(List<NetTask> failTask) {
		}

		// Each finished download is cached and the news list is redrawn.
		public void NetResultSuccessInterface(NetTask successTask) {
			if (successTask != null) {
				String fileName = (String) successTask.getTag();
				Bitmap bm = (Bitmap) successTask.getResult();
				SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(bm);
				listImgCache.put(fileName, softRef);
				mNewsAdapter.notifyDataSetChanged();
			}
		}
	};

	private AbsListView.OnScrollListener scrollListenerExhibtion = new AbsListView.OnScrollListener() {
		// Index just past the last visible row, updated on every scroll.
		int lastItem = 0;
		
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// Example: with 20 rows, first visible 14 and 6 visible, lastItem is 20, which equals
			// getCount, so stopping there asks for the next page. Checking indexOf("down") matches
			// both "down" and "up/down".
			if ((lastItem == mExhibitionAdapter.getCount()) && (scrollState == SCROLL_STATE_IDLE)) {// 加载更多
				if (mExhibition.getPageFlag().indexOf("down") != -1) {
					netWork_More("4", nextPageNum(mExhibition.getPageNum()));
				}
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			lastItem = firstVisibleItem + visibleItemCount;
		}
	};

	private AbsListView.OnScrollListener scrollListenerJob = new AbsListView.OnScrollListener() {
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			// The next job page is requested only when the list is idle, the last row is visible,
			// and the page flag contains "down". netWork_More ignores repeats while a page is
			// loading.
			if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == jobAdapter.getCount() - 1
					&& jobEntity.getPage_flag() != null && jobEntity.getPage_flag().indexOf("down") != -1) {
				netWork_More("8", nextPageNum(jobEntity.getPage_num()));
			}
		}

		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		}
	};

	private AdapterView.OnItemClickListener itemClickEnter = new AdapterView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A tap first fetches the enterprise intro by portal and enterprise ID. The detail
			// screen opens only when the reply arrives.
			if (mEnterprise != null && mEnterprise.getEnterpriseList() != null && mEnterprise.getEnterpriseList().size() > 0) {
				netWork1_7(Constants.companyId, mEnterprise.getEnterpriseList().get(position).getId());
			}
		}
	};

	private void netWork1_7(String portalId, String enterpriseId) {
		YellowParser1_7 baseParse = new YellowParser1_7(portalId, enterpriseId);
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(this, getString(R.string.loading));
		}
		com.zalrorix.framework.net.NetTask task = new com.zalrorix.framework.net.NetTask(back, baseParse, this);
		myProgressDialog.showProgressDialog(task);
		String url = UrlControlUtil.getInstance(this).getMainUrl();
		task.execute(url);
	}

	private NetTaskResultInterface back = new NetTaskResultInterface() {

		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			// A null result, or any type other than EnterpriseIntro, only closes the dialog.
			myProgressDialog.closeProgressDialog();
			if (myBaseEntity != null) {
				if (myBaseEntity instanceof EnterpriseIntro) {
					EnterpriseIntro intro = (EnterpriseIntro) myBaseEntity;
					Intent intent = new Intent(SearchResultActivity.this, YelloPageActivity.class);
					intent.putExtra("enterpriseIntro", intro);
					startActivity(intent);
				}
			}
		}
	};
	private class MyEnterAdapter extends BaseAdapter {

		public int getCount() {
			// A null list gives 0 rows, an empty list gives 1 nodata row, and otherwise the count
			// is the list size. mEnterprise itself is not checked, because the adapter exists only
			// when it is non-null.
			return mEnterprise.getEnterpriseList() != null && mEnterprise.getEnterpriseList().size() > 0 ? mEnterprise.getEnterpriseList().size() : mEnterprise.getEnterpriseList() != null
				&& mEnterprise.getEnterpriseList().size() <= 0 ? 1 : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {

			if (mEnterprise.getEnterpriseList().size() <= 0) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.nodata, null);
			} else {// 填充数据
				// Drawing the last row requests the next enterprise page when the flag contains
				// "down". The row is still bound after the request starts.
				if (position == getCount() - 1 && mEnterprise.getPageFlag().indexOf("down") != -1) {
					netWork_More("2", nextPageNum(mEnterprise.getPageNum()));
				}
				if (convertView == null) {
					LayoutInflater inflater = getLayoutInflater();
					convertView = inflater.inflate(R.layout.yellowpage_listitem, null);
				}

				// A recycled row from another layout, such as the nodata row, has no company_name
				// view, so a fresh item row is inflated.
				TextView name = (TextView) convertView.findViewById(R.id.company_name);
				if (name == null) {
					if (convertView != null) {
						LayoutInflater inflater = getLayoutInflater();
						convertView = inflater.inflate(R.layout.yellowpage_listitem, null);
						name = (TextView) convertView.findViewById(R.id.company_name);
					}
				}
				name.setText(mEnterprise.getEnterpriseList().get(position).getName());
				// Any isVip value other than "no" shows the VIP badge.
				if (!mEnterprise.getEnterpriseList().get(position).getIsVip().equals("no")) {
					((ImageView) convertView.findViewById(R.id.isvipid)).setVisibility(View.VISIBLE);
				} else {
					((ImageView) convertView.findViewById(R.id.isvipid)).setVisibility(View.GONE);
				}
				TextView content = (TextView) convertView.findViewById(R.id.content);
				content.setText(mEnterprise.getEnterpriseList().get(position).getIntro());
				// Even positions use list2 and odd positions use list1, giving alternating row
				// colors.
				if (position % 2 == 0) {
					convertView.setBackgroundColor(getResources().getColor(R.color.list2));
				} else {
					convertView.setBackgroundColor(getResources().getColor(R.color.list1));
				}
			}

			return convertView;
		}

	}

	private class MyOpporAdapter extends BaseAdapter {

		public int getCount() {

			// Same result as the other counts, with the checks in reverse order: an empty list
			// gives 1 nodata row, a filled list gives its size, and a null list gives 0.
			return mOpportunity.getmOpportunityList() != null && mOpportunity.getmOpportunityList().size() <= 0 ? 1 : mOpportunity.getmOpportunityList() != null && mOpportunity.getmOpportunityList().size() > 0 ? mOpportunity
				.getmOpportunityList().size() : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			if (mOpportunity.getmOpportunityList().size() <= 0) {
				LayoutInflater inflater = getLayoutInflater();
				// The nodata row is returned directly, so the paging and binding below are
				// skipped.
				return inflater.inflate(R.layout.nodata, null);
			} else {
				// More pages remain: the same portal1.4 search (keyword, VIP flag) for the next page.
				if (position == getCount() - 1 && ("down".equals(mOpportunity.getPage_flag()) || "up/down".equals(mOpportunity.getPage_flag()))) {
					netWork_More("3", nextPageNum(mOpportunity.getPage_num()));
				}
				if (convertView == null) {
					LayoutInflater inflater = getLayoutInflater();
					convertView = inflater.inflate(R.layout.opportunity_item, null);
				}
				TextView img = (TextView) convertView.findViewById(R.id.newstext_img);

				ImageView vip = (ImageView) convertView.findViewById(R.id.vip);
				TextView company = (TextView) convertView.findViewById(R.id.newstext_title);
				TextView content = (TextView) convertView.findViewById(R.id.newstext_content);
				OpportunityItem opportunityItem = mOpportunity.getmOpportunityList().get(position);
				// The row's tag holds the item's content URL.
				convertView.setTag(opportunityItem.getContent_url());

				// belong_id "1" selects the first badge and label. Every other value, including
				// other codes, gets the second.
				if (opportunityItem.getBelong_id().equals("1")) {
					img.setBackgroundResource(R.drawable.opportunity1);
					img.setText(getString(R.string.Opportunity_gy));
				} else {
					img.setBackgroundResource(R.drawable.opportunity2);
					img.setText(getString(R.string.Opportunity_qg));
				}
				if (opportunityItem.getIsVip().equals("yes")) {
					vip.setVisibility(View.VISIBLE);
				} else {
					vip.setVisibility(View.GONE);
				}
				// The title view shows the item's content and the line below shows its company.
				company.setText(opportunityItem.getContent());
				content.setText(opportunityItem.getCompany());
			}
			return convertView;
		}

	}

	/**
	 *  展会列表
	 */
	private class MyExhibitionAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Null list gives 0, empty gives 1 nodata row, otherwise the list size.
			return mExhibition.getExhibitionList() != null && mExhibition.getExhibitionList().size() > 0 ? mExhibition.getExhibitionList().size() : mExhibition.getExhibitionList() != null
				&& mExhibition.getExhibitionList().size() <= 0 ? 1 : 0;
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			// Exhibition rows never start a page load here; scrollListenerExhibtion handles that.
			if (mExhibition.getExhibitionList().size() <= 0) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.nodata, null);
			} else {
				if (convertView == null) {
					LayoutInflater inflater = getLayoutInflater();
					convertView = inflater.inflate(R.layout.exhibition_list_item, null);
				}
				((TextView) convertView.findViewById(R.id.extitle)).setText(mExhibition.getExhibitionList().get(position).getTitle());
				((TextView) convertView.findViewById(R.id.exdate)).setText(mExhibition.getExhibitionList().get(position).getDate());
			}

			return convertView;
		}

	}

	private class MyProductAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Unlike the other adapters, this count also tolerates a null mProduct, returning 0.
			return mProduct != null && mProduct.getProductList() != null && mProduct.getProductList().size() > 0 ? mProduct.getProductList().size() : mProduct != null && mProduct.getProductList() != null
				&& mProduct.getProductList().size() <= 0 ? 1 : 0;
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
			if (mProduct.getProductList().size() <= 0) {
				LayoutInflater inflater = getLayoutInflater();
				convertView = inflater.inflate(R.layout.nodata, null);
			} else {// 填充数据
				// Same last-row paging rule as enterprises, using section "6".
				if (position == getCount() - 1 && mProduct.getPageFlag().indexOf("down") != -1) {
					netWork_More("6", nextPageNum(mProduct.getPageNum()));
				}
				if (convertView == null) {
					LayoutInflater inflater = getLayoutInflater();
					convertView = inflater.inflate(R.layout.prod_list_item, null);
				}
				String prodName = mProduct.getProductList().get(position).getProductName();
				TextView productText = (TextView) convertView.findViewById(R.id.prod_name);
				// A recycled nodata row lacks prod_name, so a product row is inflated in its
				// place.
				if (productText == null) {
					LayoutInflater inflater = getLayoutInflater();
					convertView = inflater.inflate(R.layout.prod_list_item, null);
					productText = (TextView) convertView.findViewById(R.id.prod_name);
				}

				productText.setText(prodName);

				// 公司名显示
				String companyName = mProduct.getProductList().get(position).getEnterpriseName();
				// When the enterprise name is null, the company text view is left as it is.
				if (companyName != null) {
					TextView companyText = (TextView) convertView.findViewById(R.id.comp_name);
					companyText.setText(companyName);
				}
				// Any isVip value other than "no" shows the badge.
				if (!mProduct.getProductList().get(position).getIsVip().equals("no")) {
					((ImageView) convertView.findViewById(R.id.isvipid)).setVisibility(View.VISIBLE);
				} else {
					((ImageView) convertView.findViewById(R.id.isvipid)).setVisibility(View.GONE);
				}
			}
				return convertView;
		}

	}

	private void openProDetail(int position) {
		Intent intent = new Intent(SearchResultActivity.this, ProductIntro.class);
		// Copies the products into an ArrayList, because putParcelableArrayListExtra takes that
		// type. The detail screen receives the whole loaded list plus the tapped position.
		ArrayList<Product> newProductList = new ArrayList<Product>();
		List<Product> productList = mProduct.getProductList();
		for (int i = 0; i < productList.size(); i++) {
			newProductList.add(productList.get(i));
		}
		intent.putParcelableArrayListExtra("productList", newProductList);
		intent.putExtra("position", position);
		startActivity(intent);
	}
}
