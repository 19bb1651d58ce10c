/*
 * Runs the app's main screen. On launch it starts the push service when an API key is configured,
 * and on the very first run it shows a one-time guide. It then shows a loading screen while it
 * reads configuration strings, parses the channel list from a raw resource, builds the tab bar and
 * sets up the ad banner. A delayed handler message, or an earlier login broadcast, swaps the
 * loading screen for the main layout and opens the first channel's section. Tab clicks go through
 * changeAppState, which moves the selected background and updates AppState, and then through
 * addViewToMainContent, which replaces the single page in the content area; each section page is
 * created on first use and reused, while Constants fields carry configuration, login state and
 * per-section ad flags.
 */
package com.zalrorix.portals_package3399;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.zalrorix.ad.action.Action_ADInvoker;
import com.zalrorix.ad.constant.ADConstant;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.framework.utils.PushUtil;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.channel.Channel;
import com.zalrorix.portals_package3399.entity.channel.ChannelList;
import com.zalrorix.portals_package3399.messbase.MessageBrowser;
import com.zalrorix.portals_package3399.messbase.MessageManager;
import com.zalrorix.portals_package3399.messbase.MsgManagerView;
import com.zalrorix.portals_package3399.parse.channel.ChannelParse;
import com.zalrorix.portals_package3399.parse.job.JobEntity;
import com.zalrorix.portals_package3399.parse.on_line_statistical.OnLineParse;
import com.zalrorix.portals_package3399.parse.prod_category.ProductCateEntity;
import com.zalrorix.portals_package3399.parse.yellow1_2.YellowCategory;
import com.zalrorix.portals_package3399.parse.yellow1_2.YellowPageListEntity;
import com.zalrorix.portals_package3399.utils.Utils;
import com.zalrorix.portals_package3399.views.BaseActivity;
import com.zalrorix.portals_package3399.views.BaseView;
import com.zalrorix.portals_package3399.views.CompanyPage;
import com.zalrorix.portals_package3399.views.ExhibitionPage;
import com.zalrorix.portals_package3399.views.IndustryNews;
import com.zalrorix.portals_package3399.views.JobMessagePage;
import com.zalrorix.portals_package3399.views.MyWebView;
import com.zalrorix.portals_package3399.views.NewCircleView;
import com.zalrorix.portals_package3399.views.Opportunity;
import com.zalrorix.portals_package3399.views.ProductPage;
import com.zalrorix.portals_package3399.views.guide.GuideView;
import com.zalrorix.portals_package3399.views.sonviews.LoginActivity;
import com.zalrorix.portals_package3399.views.sonviews.MoreActivity;
import com.zalrorix.portals_package3399.views.sonviews.SearchActivity;

import java.io.InputStream;
import java.util.List;
import java.util.Vector;

/**
 * 栏目入口
 */
@SuppressLint({ "HandlerLeak", "WorldWriteableFiles" })
public class PortalsActivity extends BaseActivity {
	/**
	 * 当前标签
	 */
	private int AppState = 0;
	/**
	 * 资讯
	 */
	public static final int AppState_News = 1;
	/**
	 * 黄页
	 */
	public static final int AppState_YellowPage = 2;
	/**
	 * 商机
	 */
	public static final int AppState_Opportunity = 3;
	/**
	 * 展会
	 */
	public static final int AppState_Exhibition = 4;
	/**
	 * 商友圈
	 */
	public static final int AppState_Circle = 5;

	/**
	 * 产品名录
	 */
	public static final int AppState_ProductPage = 6;

	/**
	 * 企业官网
	 */
	public static final int AppState_OfficialSite = 7;

	/**
	 * 招聘
	 */
	public static final int AppState_Job = 8;

	/**
	 * 更多
	 */
	public static final int AppState_More = 9;

	/**
	 * 选项卡大小
	 */
	public static final int tabCount = 4;

	public static List<YellowCategory> ycList;

	// Milliseconds before the loading screen is removed: 15000 when autoLogin() returns true and
	// 2000 otherwise. A login broadcast can remove it sooner.
	private final int LODING_TIME_MAX = 1000 * 15;

	private final int LODING_TIME_MIN = 2000;

	// Main layout inflated in init(); it becomes the content view once the loading screen is
	// removed.
	private View mMainView;

	// Header buttons. Each carries a string tag that clickBtn dispatches on. They stay null until
	// init() runs, which is why onResume and unLogin check them first.
	private TextView Btn_Login = null;
	private TextView Btn_Search = null;
	private TextView Btn_Msg = null;

	// Container handed to the ad invoker to show the banner in.
	private LinearLayout banner;

	// Tab bar; changeAppState and clickTabChannel find its buttons by their section-id tags.
	private LinearLayout mTabView;

	private ImageView mLogoiv;

	private TextView mTitletv;

	// Whole ad area. isShowAd toggles it and returns early while it is still null, that is, before
	// initAd has run.
	private View adLayout = null;

	/**
	 * 行业资讯
	 */
	private IndustryNews mViewNews;
	/**
	 * 黄页搜索
	 */
	private CompanyPage mYellowPage;
	/**
	 * 商机
	 */
	private Opportunity mOpportunity;

	/**
	 * 选项卡更多
	 */
	private TextView TabView_more;

	/**
	 * 展会
	 */
	private ExhibitionPage mExhibitionPage;

	/**
	 * 招聘
	 */
	private JobMessagePage jobMessagePage;

	/**
	 * 商友圈
	 */
	private NewCircleView mCirclePage;

	private MyWebView mWebViewPage;

	/**
	 * 产品名录
	 */
	private ProductPage mProductPage;

	/**
	 * 根标签
	 */
	private LinearLayout mainView = null;

	/**
	 * 栏目列表
	 */
	private ChannelList mChannelList;

	// Unread-count label passed to MsgManagerView in onResume.
	private TextView msgNum;

	// Last entity given to loadCompanyPage, replayed by showCompanyView.
	private YellowPageListEntity companyEntity;

	// Read once in onCreate; onLineStatistical reports "yes" when it is false, i.e. on the first
	// launch.
	boolean hasRunBefore = false;

	// Name of the preferences file holding the "first" flag.
	private String ISFIRSTRUN = "isFristRun";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The push service is started only when a non-null, non-empty value is read for the
		// "api_key" key.
		String pushId = PushUtil.getMetaValue(this, "api_key");
		if (pushId != null && !pushId.equals("")) {
			PushManager.startWork(getApplicationContext(), 0, pushId);
		}

		// On the first launch the guide is shown and the flag is stored at once by firstRun(), so
		// the guide is skipped on the next launch even if the user never taps through it.
		hasRunBefore = hasRun();
		if (!hasRunBefore) {
			final GuideView guideView = new GuideView(this);
			setContentView(guideView.getView(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// onResume is called by hand because it already ran while the guide was
					// showing, when the header buttons did not yet exist and the message-count
					// view could not be built.
					guideView.end();
					initMain();
					onResume();
				}
			}));

			firstRun();
		} else {
			initMain();
		}

	}

	@Override
	protected void onStart() {
		// The header is refreshed from the shared login flag each time the activity becomes
		// visible; unLogin does nothing while the buttons are still null, as while the guide is
		// shown.
		super.onStart();
		if (Constants.isLogIn) {
			LoginSuccess();
		} else {
			unLogin();
		}

	}

	private boolean hasRun() {// 判断是否为第一次启动程序

		// The flag defaults to false when the file or key is absent, so a fresh install reads
		// false and gets the guide.
		SharedPreferences sharedPreferences = getSharedPreferences(ISFIRSTRUN,
				Activity.MODE_PRIVATE);
		return sharedPreferences.getBoolean("first", false);
	}

	private void firstRun() {
		SharedPreferences sharedPreferences = getSharedPreferences(ISFIRSTRUN,
				Activity.MODE_PRIVATE);
		Editor editor = sharedPreferences.edit();
		editor.putBoolean("first", true);
		// commit() writes synchronously, so the flag is on disk before the guide is even
		// dismissed.
		editor.commit();
	}

	private View loadingView;

	private void initMain() {
		// Order matters here. The loading layout goes up first, and the login receiver is
		// registered before autoLogin so its broadcast can arrive. init() must run before
		// loadView(), which needs mTabView and Constants.screenWidth. loadView() sets AppState
		// before initAd() calls isShowAd.
		ADConstant.NODE_CONTENT_APP_ID = getString(R.string.appid);
		loadingView = getLayoutInflater().inflate(R.layout.main_loading, null);
		setContentView(loadingView);
		registBroadCast();
		if (autoLogin()) {
			// With an auto login pending, a progress bar is shown and the 15 s delay is only a
			// fallback, since the login broadcast removes the loading view earlier.
			loadingView.findViewById(R.id.progressBar1).setVisibility(
					View.VISIBLE);
			loadPage.sendEmptyMessageDelayed(0, LODING_TIME_MAX);
		} else {
			loadPage.sendEmptyMessageDelayed(0, LODING_TIME_MIN);
		}
		init();
		loadView();
		initAd();
		onLineStatistical();
	}

	private void removeLoadingView() {
		// Both the delayed message and the login broadcast call this method. The visibility check
		// lets only the first call switch layouts and open the first channel's section; later
		// calls see GONE and do nothing.
		if (loadingView.getVisibility() == View.VISIBLE) {
			loadingView.setVisibility(View.GONE);
			setContentView(mMainView);
			beginLoadSection(mChannelList.getChannelVec().get(0).getSectionId());
		}
	}

	// Main-thread handler. Message 0 ends the loading screen, and beginLoadSection posts its work
	// here.
	private Handler loadPage = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0: {
				removeLoadingView();
			}
				break;
			default:
				break;
			}
		}
	};

	private void onLineStatistical() {
		// Reports the first-launch tag, the phone's line number (empty when the platform returns
		// null), the device model and the OS release through Constants.netWork; the callback below
		// leaves the reply unused.
		TelephonyManager phoneMgr = (TelephonyManager) this
				.getSystemService(Context.TELEPHONY_SERVICE);
		String mobile_num = "";

		if (phoneMgr.getLine1Number() == null) {

		} else {
			mobile_num = phoneMgr.getLine1Number();
		}
		String tag = "no";

		if (!hasRunBefore) {
			tag = "yes";
		}

		OnLineParse mParse = new OnLineParse(tag, mobile_num, Build.MODEL,
				Build.VERSION.RELEASE);

		Constants.netWork(onLine_nri, mParse, null, PortalsActivity.this);
	}

	private NetTaskResultInterface onLine_nri = new NetTaskResultInterface() {

		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
		}
	};

	private void initAd() {
		adLayout = mMainView.findViewById(R.id.bannerlayout);
		// Each section's ad flag is true only when its string resource reads exactly "show".
		Constants.isShowAD_News = getString(R.string.ad_lable1).equals("show");
		Constants.isShowAD_Yellowpage = getString(R.string.ad_lable2).equals(
				"show");
		Constants.isShowAD_Opportunity = getString(R.string.ad_lable3).equals(
				"show");
		Constants.isShowAD_Exhibition = getString(R.string.ad_lable4).equals(
				"show");
		Constants.isShowAD_Circle = getString(R.string.ad_lable5).equals("show");
		Constants.isShowAD_ProductPage = getString(R.string.ad_lable6).equals(
				"show");
		Constants.isShowAD_OfficialSite = getString(R.string.ad_lable7).equals(
				"show");
		Constants.isShowAD_Job = getString(R.string.ad_lable8).equals("show");
		// The banner is wired only on API level 7 (ECLAIR_MR1) or newer and only if at least one
		// section has ads. On older platforms the whole ad area is hidden; on newer ones with no
		// flags set, it keeps its layout default.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR_MR1) {
			if (Constants.isShowAD_Circle || Constants.isShowAD_Exhibition
					|| Constants.isShowAD_News
					|| Constants.isShowAD_Opportunity
					|| Constants.isShowAD_Circle
					|| Constants.isShowAD_ProductPage
					|| Constants.isShowAD_OfficialSite
					|| Constants.isShowAD_Yellowpage
					|| Constants.isShowAD_Job) {

				banner = (LinearLayout) mMainView.findViewById(R.id.banner);
				Button mclose = (Button) mMainView
						.findViewById(R.id.bannerclose);
				mclose.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// Closing clears the flag only for the current section, so other sections
						// still show ads when switched to. The flags are static, so a closed
						// banner stays closed while the process lives. On the official site the
						// web page is also told to drop its own ad label.
						adLayout.setVisibility(View.GONE);
						switch (AppState) {
						case AppState_Circle:
							Constants.isShowAD_Circle = false;
							break;
						case AppState_Job:
							Constants.isShowAD_Job = false;
							break;
						case AppState_News:
							Constants.isShowAD_News = false;
							break;
						case AppState_Opportunity:
							Constants.isShowAD_Opportunity = false;
							break;
						case AppState_Exhibition:
							Constants.isShowAD_Exhibition = false;
							break;
						case AppState_ProductPage:
							Constants.isShowAD_ProductPage = false;
							break;
						case AppState_YellowPage:
							Constants.isShowAD_Yellowpage = false;
							break;
						case AppState_OfficialSite:
							Constants.isShowAD_OfficialSite = false;
							if (mWebViewPage != null) {
								mWebViewPage.closeAdLable();
							}
							break;
						default:
							break;
						}

					}
				});
				// advertiseBanner sets isloaded before isShowAd reads it, so the area can become
				// visible on this first check.
				advertiseBanner();
				isShowAd();
			}
		} else {
			adLayout.setVisibility(View.GONE);
		}

	}

	private void isShowAd() {
		// The ad area is visible only when the current section's flag is set and a banner was
		// requested. Example: AppState 3 with isShowAD_Opportunity true and isloaded true gives
		// VISIBLE. State 9 or any unlisted value falls to default and gives GONE.
		if (adLayout == null) {
			return;
		}
		boolean isShow = false;
		switch (AppState) {
		case AppState_Circle:
			isShow = Constants.isShowAD_Circle;
			break;
		case AppState_Job:
			isShow = Constants.isShowAD_Job;
			break;
		case AppState_News:
			isShow = Constants.isShowAD_News;
			break;
		case AppState_Opportunity:
			isShow = Constants.isShowAD_Opportunity;

			break;
		case AppState_Exhibition:
			isShow = Constants.isShowAD_Exhibition;

			break;
		case AppState_ProductPage:
			isShow = Constants.isShowAD_ProductPage;
			break;
		case AppState_YellowPage:
			isShow = Constants.isShowAD_Yellowpage;
			break;
		case AppState_OfficialSite:
			isShow = Constants.isShowAD_OfficialSite;
			break;
		default:
			break;
		}

		adLayout.setVisibility(isShow && isloaded ? View.VISIBLE : View.GONE);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The count view is built once, as soon as the header buttons exist, and registered with
		// msgManager. After that, each resume refreshes it with the current size of
		// MessageManager.messages.
		if (msgManagerView == null && Btn_Msg != null && Btn_Login != null) {
			int num = MessageManager.messages.size();

			msgManagerView = new MsgManagerView(Btn_Msg, msgNum, num, Btn_Login);
			msgManager.setMsgManagerView(msgManagerView);
		}

		if (msgManagerView != null) {
			int num = MessageManager.messages.size();
			msgManagerView.num(num);
		}

	}

	private void initConfig() {
		// Copies string resources into the shared Constants fields; info_id and infoAddress come
		// from the same resource.
		Constants.companyId = getString(R.string.companyid);
		Constants.app_id = getString(R.string.appid);
		Constants.info_id = getString(R.string.infoaddress);
		Constants.infoAddress = getString(R.string.infoaddress);
		Constants.shareUrl = getString(R.string.soft_download_ur);
	}

	public void showCompanyView() {
		// Replays the yellow-page load with the last stored entity; it does nothing when none is
		// stored.
		if (companyEntity != null) {
			loadCompanyPage(companyEntity);
		}
	}

	private void beginLoadSection(final String sectionId) {
		// The section load is posted to the handler, so it runs on the main thread after the
		// current message. Ids "1" to "8" map to sections; any other id leaves the content area
		// untouched.
		if (sectionId != null) {
			loadPage.post(new Runnable() {

				public void run() {
					Constants.isFull = true;
					Constants.isTurn = false;
					// Because AppState is assigned first, both arguments to changeAppState equal
					// the new state. The tab's background is set to tab_itembg2 and then straight
					// to tab_itembg.
					if (sectionId.equals("1")) {
						AppState = AppState_News;
						changeAppState(AppState, AppState_News);
						loadIndustryNewsView(null);
					} else if (sectionId.equals("2")) {
						AppState = AppState_YellowPage;
						changeAppState(AppState, AppState_YellowPage);
						loadCompanyPage(null);
					} else if (sectionId.equals("3")) {
						AppState = AppState_Opportunity;
						changeAppState(AppState, AppState_Opportunity);
						loadOpportunityView(null);
					} else if (sectionId.equals("4")) {
						AppState = AppState_Exhibition;
						changeAppState(AppState, AppState_Exhibition);
						loadExhibitionPage();
					} else if (sectionId.equals("5")) {
						AppState = AppState_Circle;
						changeAppState(AppState, AppState_Circle);
						loadCirclePage();
					} else if (sectionId.equals("7")) {
						AppState = AppState_OfficialSite;
						changeAppState(AppState, AppState_OfficialSite);

						loadWebView(Constants.official_website);
						// The official site has no search; clickTabChannel shows the button again
						// on the next tab click.
						Btn_Search.setVisibility(View.GONE);
					} else if (sectionId.equals("6")) {
						AppState = AppState_ProductPage;
						changeAppState(AppState, AppState_ProductPage);
						loadProdCateListPage(null);
					} else if (sectionId.equals("8")) {
						AppState = AppState_Job;
						changeAppState(AppState, AppState_Job);
						loadJobMessageListPage(null);
					}

				}
			});

		} else {
			// Reached when the first channel has no section id. The main layout is shown behind a
			// dialog whose OK button finishes the activity.
			loadingView.setVisibility(View.GONE);
			setContentView(mMainView);
			new AlertDialog.Builder(PortalsActivity.this)
					.setTitle(getString(R.string.dialogtip))
					.setMessage(getString(R.string.login_message_failure))
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {

									finish();
								}
							}).show();
		}
	}

	/**
	 * 加在行业资讯
	 * 
	 * @param entity
	 */
	public void loadIndustryNewsView(
			com.zalrorix.portals_package3399.entity.industrynews.IndustryNews entity) {
		// The page object is created on the first call and kept; every call reloads it with the
		// given entity and swaps it into the content area.
		if (mViewNews == null) {
			mViewNews = new IndustryNews(PortalsActivity.this);
		}
		addViewToMainContent(mViewNews.loadView(entity));

	}

	/**
	 * 加在商机
	 * 
	 * @param entity
	 */
	private void loadOpportunityView(
			com.zalrorix.portals_package3399.entity.opportunity.Opportunity entity) {
		// Same create-once pattern as the news page, for the opportunity section.
		if (mOpportunity == null) {
			mOpportunity = new Opportunity(PortalsActivity.this);
		}
		addViewToMainContent(mOpportunity.loadView(entity));

	}

	/**
	 * 加在黄页
	 * 
	 * @param entity
	 */
	private void loadCompanyPage(YellowPageListEntity entity) {
		// The entity is stored before loading so showCompanyView can replay it; passing null
		// clears what was stored.
		companyEntity = entity;
		if (mYellowPage == null) {
			mYellowPage = new CompanyPage(PortalsActivity.this);
		}
		addViewToMainContent(mYellowPage.loadView(entity));
	}

	/**
	 * 加在产品名录
	 * 
	 * @param entity
	 */
	private void loadProdCateListPage(ProductCateEntity entity) {

		// Created once, then reloaded with the given category entity on each call.
		if (mProductPage == null) {
			mProductPage = new ProductPage(PortalsActivity.this);
		}
		addViewToMainContent(mProductPage.loadView(entity));
	}

	/**
	 * 加在招聘
	 * 
	 * @param entity
	 */
	private void loadJobMessageListPage(JobEntity entity) {
		// Created once, then reloaded with the given job entity on each call.
		if (jobMessagePage == null) {
			jobMessagePage = new JobMessagePage(PortalsActivity.this);
		}
		addViewToMainContent(jobMessagePage.loadView(entity));
	}

	private void loadCirclePage() {
		// The circle page takes no entity; onDestroy recycles it.
		if (mCirclePage == null) {
			mCirclePage = new NewCircleView(PortalsActivity.this);
		}
		addViewToMainContent(mCirclePage.loadView());

	}

	private void loadExhibitionPage() {
		// Always loaded with a null entity.
		if (mExhibitionPage == null) {
			mExhibitionPage = new ExhibitionPage(PortalsActivity.this);
		}
		addViewToMainContent(mExhibitionPage.loadView(null));

	}

	private void loadWebView(String url) {
		// On a reused page the URL is passed to loadView again on each call.
		if (mWebViewPage == null) {
			mWebViewPage = new MyWebView(PortalsActivity.this);
		}
		addViewToMainContent(mWebViewPage.loadView(url));

	}

	// Page currently shown; it is told leaveView before being replaced.
	private BaseView oldBaseView = null;

	public void addViewToMainContent(BaseView newBaseView) {
		// Order: the old page is told it is leaving, the container is emptied, then the new page
		// is added. When the new page or its view is null, a load-error toast is shown, the area
		// stays empty and oldBaseView still points to the page that was left.
		if (oldBaseView != null) {
			oldBaseView.leaveView();
		}
		if (mainView.getChildCount() > 0) {
			mainView.removeAllViews();
		}
		if (newBaseView == null || newBaseView.mainView == null) {
			Toast.makeText(PortalsActivity.this,
					getResources().getString(R.string.loaderror),
					Toast.LENGTH_SHORT).show();
		} else {
			if (null == mainView) {
				mainView = (LinearLayout) mMainView.findViewById(R.id.view);
			}
			mainView.addView(newBaseView.mainView);
			oldBaseView = newBaseView;
		}

	}

	/**
	 * 初始化
	 */
	private void init() {
		// initConfig runs first so Constants holds the resource values before any page is built.
		initConfig();
		mMainView = getLayoutInflater().inflate(R.layout.main, null);

		mainView = (LinearLayout) mMainView.findViewById(R.id.view);

		// The null guards mean each header view is looked up and wired only once per activity
		// instance.
		if (null == mTabView) {// 加载选项卡
			mTabView = (LinearLayout) mMainView.findViewById(R.id.tabview);
		}

		if (Btn_Login == null) {
			Btn_Login = (TextView) mMainView.findViewById(R.id.logoin);
			Btn_Login.setTag("login");
			Btn_Login.setOnClickListener(clickBtn);
		}

		if (Btn_Search == null) {
			Btn_Search = (TextView) mMainView.findViewById(R.id.search);
			Btn_Search.setTag("search");
			Btn_Search.setOnClickListener(clickBtn);
		}

		if (Btn_Msg == null) {
			Btn_Msg = (TextView) mMainView.findViewById(R.id.message);
			Btn_Msg.setTag("message");
			Btn_Msg.setOnClickListener(clickBtn);
		}

		mLogoiv = (ImageView) mMainView.findViewById(R.id.logo);

		mTitletv = (TextView) mMainView.findViewById(R.id.appname);
		// A non-empty app name is shown as text and the logo is hidden; with an empty name the
		// logo stays.
		if (!getString(R.string.appName).equals("")) {
			mTitletv.setText(getString(R.string.appName));
			mLogoiv.setVisibility(View.GONE);

		}

		msgNum = (TextView) mMainView.findViewById(R.id.msgNum);

		// Screen size is stored before loadView, since addTabText sizes each tab as a fifth of
		// this width.
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		Constants.screenWidth = dm.widthPixels;
		Constants.screenHeigth = dm.heightPixels;

	}

	/**
	 * 加载选项卡
	 */
	private void loadView() {

		// The channel list is parsed from XML in the raw resource "info". The whole channel list
		// is kept for the search and more screens.
		InputStream input = getResources().openRawResource(R.raw.info);
		String channelXml = Utils.inputStream2String(input);
		ChannelParse parse = new ChannelParse(null);
		mChannelList = (ChannelList) parse.parser(channelXml);
		Vector<Channel> channelVec = mChannelList.getChannelVec();

		// Only the first tabCount (4) channels become tabs, so the list must have at least four
		// entries. Each tab gets a 2-pixel divider after it. Five slots of width/5 share a
		// 720-pixel screen as 144 pixels each, and the dividers add 8.
		for (int i = 0; i < tabCount; i++) {
			Channel mChannel = channelVec.get(i);

			String sectionId = mChannel.getSectionId();
			// The official-site URL is captured only when section 7 is among the first four
			// channels; otherwise it keeps whatever Constants already held.
			if (sectionId.equals(String.valueOf(AppState_OfficialSite))) {
				Constants.official_website = mChannel.getSection_url();
			}
			mTabView.addView(addTabText(sectionId, mChannel.getSectionName()));

			View divider = new View(this);
			divider.setLayoutParams(new LinearLayout.LayoutParams(2, LinearLayout.LayoutParams.FILL_PARENT));
			divider.setBackgroundResource(R.drawable.tab_div);
			mTabView.addView(divider);
		}
		// The fifth slot, tagged "9", opens the more screen. addTabText wires clickTabChannel, but
		// the next line replaces that listener with clickMore.
		TabView_more = addTabText("9", "更多内容");
		TabView_more.setOnClickListener(clickMore);
		mTabView.addView(TabView_more);

		// The starting state is the first channel's numeric id; a non-numeric id makes
		// Integer.valueOf throw NumberFormatException.
		AppState = Integer.valueOf(channelVec.get(0).getSectionId());

	}

	/**
	 * 登陆消息通知
	 */
	private void LoginSuccess() {
		// INVISIBLE rather than GONE keeps each button's layout space.
		Btn_Login.setVisibility(View.INVISIBLE);
		Btn_Msg.setVisibility(View.VISIBLE);

	}

	/**
	 * 登出消息通知
	 */
	private void unLogin() {
		if (Btn_Login != null && Btn_Msg != null) {
			Btn_Login.setVisibility(View.VISIBLE);
			Btn_Msg.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 点击按钮事件
	 */
	private OnClickListener clickBtn = new OnClickListener() {

		public void onClick(View v) {
			// Tags were set in init(). Search is not started on the official site. Otherwise the
			// section number goes as a string, so AppState 3 becomes "3".
			String tag = v.getTag().toString();
			if (tag.equals("login")) {
				showInputPassWordDialog();

			} else if (tag.equals("search")) {
				if (AppState != AppState_OfficialSite) {
					startSearch("" + AppState);
				}

			} else if (tag.equals("message")) {
				Intent it = new Intent(PortalsActivity.this,
						MessageBrowser.class);
				startActivity(it);
			}

		}
	};

	private void startSearch(String channel) {
		Intent it = new Intent(PortalsActivity.this, SearchActivity.class);
		// The channel list goes as an extra, so ChannelList must be Serializable or Parcelable.
		it.putExtra("mChannelList", mChannelList);
		it.putExtra("channel", channel);
		startActivity(it);
	}

	/**
	 * 动态加载选项卡
	 * 
	 * @param sectionId
	 *            栏目编号
	 * @param name
	 *            名称
	 */
	private TextView addTabText(String sectionId, String name) {
		// The width is a fifth of the screen width, and the height comes from the tab background
		// bitmap, so the button matches that image. The bitmap is decoded again on every call.
		int buttonWidth = Constants.screenWidth / 5;

		Bitmap button = BitmapFactory.decodeResource(this.getResources(),
				R.drawable.tab_itembg);

		int buttonHight = button.getHeight();
		Button mView = (Button) getLayoutInflater().inflate(
				R.layout.tabtextview, null);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				buttonWidth, buttonHight);
		lp.topMargin = 4;
		mView.setLayoutParams(lp);
		mView.setText(name);
		// The section-id tag is what changeAppState and clickTabChannel use to find and identify
		// this tab.
		mView.setTag(sectionId);
		mView.setOnClickListener(clickTabChannel);

		// The top icon is chosen by section id; an id outside "1" to "9" gets no icon.
		if (sectionId.equals("1")) {

			mView.setCompoundDrawablesWithIntrinsicBounds(
					null,
					getResources().getDrawable(R.drawable.icon_news),
					null,
					null);

		} else if (sectionId.equals("2")) {

			mView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
					.getDrawable(R.drawable.icon_yellow), null, null);

		} else if (sectionId.equals("3")) {

			mView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
					.getDrawable(R.drawable.icon_opp), null, null);

		} else if (sectionId.equals("4")) {
			mView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
					.getDrawable(R.drawable.icon_exhibition), null, null);

		} else if (sectionId.equals("9")) {
			mView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
					.getDrawable(R.drawable.icon_more), null, null);

		} else if (sectionId.equals("5")) {
			mView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
					.getDrawable(R.drawable.icon_circle), null, null);

		} else if (sectionId.equals("7")) {
			mView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
					.getDrawable(R.drawable.icon_website), null, null);

		} else if (sectionId.equals("6")) {
			mView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
					.getDrawable(R.drawable.icon_pro), null, null);

		} else if (sectionId.equals("8")) {
			mView.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
					.getDrawable(R.drawable.icon_job), null, null);

		}

		mView.setCompoundDrawablePadding(4);
		mView.setGravity(Gravity.CENTER);
		return mView;
	}

	/**
	 * 选项卡点击事件
	 */
	private OnClickListener clickTabChannel = new OnClickListener() {

		public void onClick(View v) {
			// The search button is restored first, because only the official-site branch hides it
			// again.
			if (Btn_Search.getVisibility() == View.GONE) {
				Btn_Search.setVisibility(View.VISIBLE);
			}
			String tag = v.getTag().toString();
			if (tag.equals("1")) {
				// Each branch runs the same way. changeAppState marks the tab, then an existing
				// page is shown again as it is, without reloading, while a missing one is created
				// and loaded.
				if (changeAppState(AppState_News, AppState)) {
					if (mViewNews != null) {
						addViewToMainContent(mViewNews);
					} else {
						loadIndustryNewsView(null);
					}
				}

			} else if (tag.equals("2")) {
				if (changeAppState(AppState_YellowPage, AppState)) {
					if (mYellowPage != null) {
						addViewToMainContent(mYellowPage);
					} else {
						loadCompanyPage(null);
					}
				}
			} else if (tag.equals("6")) {
				if (changeAppState(AppState_ProductPage, AppState)) {
					if (mProductPage != null) {
						addViewToMainContent(mProductPage);
					} else {
						loadProdCateListPage(null);
					}
				}
			} else if (tag.equals("8")) {
				if (changeAppState(AppState_Job, AppState)) {
					if (jobMessagePage != null) {
						addViewToMainContent(jobMessagePage);
					} else {
						loadJobMessageListPage(null);
					}
				}
			}

			else if (tag.equals("3")) {
				if (changeAppState(AppState_Opportunity, AppState)) {
					if (mOpportunity != null) {
						addViewToMainContent(mOpportunity);
					} else {
						loadOpportunityView(null);
					}
				}
			} else if (tag.equals("5")) {
				// The circle needs a login. Otherwise the login screen opens with request code 5,
				// and onActivityResult finishes the switch.
				if (Constants.isLogIn) {
					if (changeAppState(AppState_Circle, AppState)) {
						if (mCirclePage != null) {
							addViewToMainContent(mCirclePage);
						} else {
							loadCirclePage();
						}

					}
				} else {
					Intent it = new Intent(PortalsActivity.this,
							LoginActivity.class);
					startActivityForResult(it, 5);
				}

			} else if (tag.equals("7")) {
				Btn_Search.setVisibility(View.GONE);
				if (changeAppState(AppState_OfficialSite, AppState)) {
					if (mWebViewPage != null) {
						addViewToMainContent(mWebViewPage);
					} else {
						// The web page is created only when a URL was found in the channel list.
						if (!Constants.official_website.equals("")) {
							loadWebView(Constants.official_website);
						}
					}

				}

			}

			else if (tag.equals("4")) {
				if (changeAppState(AppState_Exhibition, AppState)) {
					if (mExhibitionPage != null) {
						addViewToMainContent(mExhibitionPage);
					} else {
						loadExhibitionPage();
					}
				}
			}

			// Ad visibility is re-evaluated for the new AppState after every tab click.
			isShowAd();

		}
	};

	/**
	 * 登录返回后切换到商友圈
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// After the login screen returns, the circle is opened only when the login flag is set and
		// a mobile number is stored.
		if (requestCode == 5) {
			if (Constants.isLogIn) {
				if (!Constants.mobileNumber.equals("")) {
					if (changeAppState(AppState_Circle, AppState)) {
						if (mCirclePage != null) {
							addViewToMainContent(mCirclePage);
						} else {
							loadCirclePage();
						}
					}
				}
			}
		}
	}

	/**
	 * 切换选中效果
	 * 
	 * @param newState
	 * @param oldState
	 */
	private boolean changeAppState(int newState, int oldState) {
		// Returns false only when the tab bar is missing; otherwise it updates AppState and
		// returns true. Example: moving from 1 to 3 gives tab "1" tab_itembg2, tab "3" tab_itembg,
		// and sets AppState to 3. An old state of -1 or above 8 skips the reset, and a new state
		// of -1 means News.
		if (mTabView == null) {
			return false;
		} else {
			if (oldState != -1 && oldState <= AppState_Job) {
				((Button) mTabView.findViewWithTag(String.valueOf(oldState)))
						.setBackgroundResource(R.drawable.tab_itembg2);

			}
			if (newState == -1) {
				newState = AppState_News;
			}
			AppState = newState;

			((Button) mTabView.findViewWithTag(String.valueOf(newState)))
					.setBackgroundResource(R.drawable.tab_itembg);

			return true;
		}
	}

	/**
	 * 按钮点击事件更多
	 */
	private OnClickListener clickMore = new OnClickListener() {

		public void onClick(View v) {

			// Opens the more screen with the whole channel list, including channels beyond the
			// four tabs.
			Intent it = new Intent(PortalsActivity.this, MoreActivity.class);
			it.putExtra("mChannelList", mChannelList);
			startActivity(it);

		}
	};

	/**
	 * 销毁
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the news page timer, asks ActivityManager to restart this package, recycles the
		// circle page and unregisters the login receiver. The receiver is null when initMain never
		// ran, so unregistering is then skipped.
		if (null != mViewNews) {
			mViewNews.cancelTimer();
		}
		ActivityManager am = (ActivityManager) this
				.getSystemService(ACTIVITY_SERVICE);
		am.restartPackage(getPackageName());

		if (mCirclePage != null)
			mCirclePage.recycleView();
		if (loginReceiver != null)
			unregisterReceiver(loginReceiver);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean result = true;
		// Every back-key press is consumed. It shows the exit dialog, and returning true keeps the
		// default back handling from finishing the activity. Other keys take the default path.
		if (event.getAction() == KeyEvent.ACTION_DOWN
				&& event.getKeyCode() == KeyEvent.KEYCODE_BACK) {

			exitApp();

		} else {
			result = super.dispatchKeyEvent(event);
		}
		return result;
	}

	/**
	 * 退出应用
	 */
	public void exitApp() {
		showDialog(DIALOG_EXITAPP_MESSAGE);

	}

	// Managed-dialog id passed to showDialog; onCreateDialog builds the dialog for it.
	public final int DIALOG_EXITAPP_MESSAGE = -1;

	/**
	 * 退出询问操作
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_EXITAPP_MESSAGE: {
			// The title joins the exit prompt and the app name with "?". OK kills the whole
			// process, and cancel only dismisses the dialog. Any other id yields null.
			String text = getResources().getString(R.string.exitapp)
					+ getResources().getString(R.string.app_name) + "?";
			Dialog alertDialog = new AlertDialog.Builder(PortalsActivity.this)
					.setIcon(R.drawable.alert_dialog_icon).setTitle(text)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

									android.os.Process.killProcess(android.os.Process
											.myPid());
								}
							})
					.setNegativeButton(R.string.cancel,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {

								}
							}).create();
			return alertDialog;
		}
		}
		return null;
	}

	/**
	 * 注册广播
	 */
	private void registBroadCast() {
		// Listens for the inherited LOGIN_BROADCAST action. The receiver is kept in loginReceiver
		// so onDestroy can unregister it.
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(LOGIN_BROADCAST);
		registerReceiver(loginReceiver = new MyBroadcastReciver(), intentFilter);
	}

	private MyBroadcastReciver loginReceiver;

	/**
	 * 广播接收者
	 */
	private class MyBroadcastReciver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// On a login broadcast the header switches to the logged-in state, and the loading
			// screen ends early if it is still showing.
			if (intent.getAction().equals(LOGIN_BROADCAST)) {
				LoginSuccess();
				removeLoadingView();

			}
		}
	}

	// Becomes true once a banner has been requested; isShowAd shows the ad area only after that.
	private boolean isloaded = false;

	private Action_ADInvoker invoker = null;

	public void advertiseBanner() {
		// The invoker null check means a banner is requested at most once. It fills the full
		// screen width at height 50 and uses the company id string.
		if (invoker == null) {
			isloaded = true;
			DisplayMetrics metric = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(metric);
			int width = metric.widthPixels;
			invoker = new Action_ADInvoker();
			String enterId = getString(R.string.companyid);
			invoker.requestShow(banner, width, 50, enterId, this);
		}

	}

}
