/*
 * Shows one content section picked by the "id" extra that MoreActivity sends. whichView creates
 * the matching page object, puts its main view into contentlayout through addViewToMainContent,
 * and sets the title from title_array. initAd then handles the ad banner: per-section flags in
 * Constants control its visibility. The close button hides the banner and clears the current
 * section's flag so later openings that read it keep the banner hidden. onDestroy recycles the
 * circle page if it was built.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.ad.action.Action_ADInvoker;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.views.BaseView;
import com.zalrorix.portals_package3399.views.CompanyPage;
import com.zalrorix.portals_package3399.views.ExhibitionPage;
import com.zalrorix.portals_package3399.views.IndustryNews;
import com.zalrorix.portals_package3399.views.JobMessagePage;
import com.zalrorix.portals_package3399.views.MyWebView;
import com.zalrorix.portals_package3399.views.NewCircleView;
import com.zalrorix.portals_package3399.views.Opportunity;
import com.zalrorix.portals_package3399.views.ProductPage;

public class MoreSunActivity extends FragmentActivity{
	private LinearLayout contentLayout;
	private TextView title;
	private IndustryNews mViewNews;
	private CompanyPage mYellowPage;
	private Opportunity mOpportunity;
	private ExhibitionPage mExhibitionPage;
	private NewCircleView mCirclePage;
	private ProductPage mProductPage;
	private MyWebView mWebViewPage;
	private String[] titleStrs;
	private JobMessagePage mJobMessagePage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_sun);
		init();
		// The id matches the section id from MoreActivity's rows, 1 to 8. It is kept in sectionId
		// so the ad close button and isShowAd know which section is showing.
		sectionId = getIntent().getIntExtra("id", 0);
		whichView(sectionId);
		initAd();
	}

	/**
	 * Each page object is built once per activity and kept in its field: id 1 to 8 maps to
	 * IndustryNews, CompanyPage, Opportunity, ExhibitionPage, NewCircleView, ProductPage,
	 * MyWebView and JobMessagePage.
	 */
	private void whichView(int id){
		switch(id){
			case 1:
				if(mViewNews == null){
					mViewNews = new IndustryNews(this);
				}
				addViewToMainContent(mViewNews.loadView(null));
				break;
			case 2:
				if(mYellowPage == null){
					mYellowPage = new CompanyPage(this);
				}
				addViewToMainContent(mYellowPage.loadView(null));
				break;
			case 3:
				if(mOpportunity == null){
					mOpportunity = new Opportunity(this);
				}
				addViewToMainContent(mOpportunity.loadView(null));
				break;
			case 4:
				if(mExhibitionPage == null){
					mExhibitionPage = new ExhibitionPage(this);
				}
				addViewToMainContent(mExhibitionPage.loadView(null));
				break;
			case 5:
				if(mCirclePage == null){
					mCirclePage = new NewCircleView(this);
				}
				addViewToMainContent(mCirclePage.loadView());
				break;
			case 6:
				if(mProductPage == null){
					mProductPage = new ProductPage(MoreSunActivity.this);
				}
				addViewToMainContent(mProductPage.loadView(null));
				break;
			case 7:
				if(mWebViewPage == null){
					mWebViewPage = new MyWebView(this);
				}
				// Loads the URL that MoreActivity stored for section 7.
				addViewToMainContent(mWebViewPage.loadView(Constants.official_website));
				break;
			case 8:
				if(mJobMessagePage == null){
					mJobMessagePage = new JobMessagePage(this);
				}
				addViewToMainContent(mJobMessagePage.loadView(null));
				break;
		}
		// Titles are indexed from 0, so id 3 shows titleStrs[2]; the id must lie between 1 and the
		// array's length.
		title.setText(titleStrs[id-1]);
	}
	private void init(){
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		contentLayout = (LinearLayout)findViewById(R.id.contentlayout);
		title = (TextView)findViewById(R.id.titlestr);
		titleStrs = getResources().getStringArray(R.array.title_array);
	}
	private BaseView oldBaseView = null;
	/**
	 * Leaves the previous page, empties the content area, then attaches the new page's main view.
	 * When the page or its view is null, the area stays empty and a load-error toast shows.
	 */
	public void addViewToMainContent(BaseView newBaseView){
		if(oldBaseView !=null){//先释放内存，再加载
			oldBaseView.leaveView();
		}
		if(contentLayout.getChildCount()>0){

			contentLayout.removeAllViews();
		}
		if(newBaseView != null && newBaseView.mainView != null){
			contentLayout.addView(newBaseView.mainView);
			oldBaseView = newBaseView;
		}else{
			Toast.makeText(MoreSunActivity.this, getString(R.string.loaderror), Toast.LENGTH_SHORT).show();
		}
	}
	private int sectionId = 0;
	private View adLayout = null;
	private LinearLayout banner;
	private void initAd(){
		adLayout = findViewById(R.id.bannerlayout);

		// Below API level 7 the banner is always hidden.
		if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ECLAIR_MR1){
			adLayout.setVisibility(View.GONE);
		}else{
			// If every flag is false, no ad is requested and the banner keeps the visibility set
			// in the layout.
			if(Constants.isShowAD_Circle  || Constants.isShowAD_Exhibition
					|| Constants.isShowAD_News || Constants.isShowAD_Opportunity
					|| Constants.isShowAD_Circle || Constants.isShowAD_ProductPage || Constants.isShowAD_OfficialSite || Constants.isShowAD_Yellowpage || Constants.isShowAD_Job){
				banner = (LinearLayout)findViewById(R.id.banner);
				Button mclose = (Button)findViewById(R.id.bannerclose);
				mclose.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Clearing the flag in Constants keeps the banner hidden for this section
						// wherever the flag is read later; section 7 also tells its web page to
						// close its ad label.
						adLayout.setVisibility(View.GONE);
						switch(sectionId){
							case 1:Constants.isShowAD_News = false;
								break;
							case 2:Constants.isShowAD_Yellowpage = false;
								break;
							case 3:Constants.isShowAD_Opportunity = false;
								break;
							case 4:Constants.isShowAD_Exhibition = false;
								break;
							case 5:Constants.isShowAD_Circle = false;
								break;
							case 6:Constants.isShowAD_ProductPage = false;
								break;
							case 7:
								Constants.isShowAD_OfficialSite = false;
								if(mWebViewPage!= null){
									mWebViewPage.closeAdLable();
								}
								break;
							case 8:
								Constants.isShowAD_Job = false;
								break;
						}
					}
				});

				advertiseBanner();
				isShowAd();
			}
		}

	}
	public void advertiseBanner() {// 广告
		DisplayMetrics metric = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metric);
		// The ad is requested at full screen width in pixels and a height of 80, with the company
		// id from resources, and placed in banner.
		int width = metric.widthPixels; // 屏幕宽度（像素）

		Action_ADInvoker invoker = new Action_ADInvoker();
		String enterId = getString(R.string.companyid);

		invoker.requestShow(banner, width, 80, enterId,this);
	}
	/*****
	 * 判断是否显示广告。
	 */
	private void isShowAd(){
		// Section ids outside 1 to 8 leave isShow false, which hides the banner.
		boolean isShow = false;

		if(adLayout == null){
			return;
		}

		switch(sectionId){
			case 1:isShow = Constants.isShowAD_News;
				break;
			case 2:isShow = Constants.isShowAD_Yellowpage;
				break;
			case 3:isShow = Constants.isShowAD_Opportunity;
				break;
			case 4:isShow = Constants.isShowAD_Exhibition;
				break;
			case 5:isShow = Constants.isShowAD_Circle;
				break;
			case 6:isShow = Constants.isShowAD_ProductPage;
				break;
			case 7:isShow = Constants.isShowAD_OfficialSite;
				break;
			case 8:isShow = Constants.isShowAD_Job;
				break;
		}

		adLayout.setVisibility(isShow?View.VISIBLE:View.GONE);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Only the circle page is recycled here.
		if(mCirclePage != null){
			mCirclePage.recycleView();
		}
	}

}
