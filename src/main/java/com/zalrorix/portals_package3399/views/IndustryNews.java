/*
 * Shows a news screen: a row of category tabs, a list of news rows, and a rotating ad banner used
 * as the list's header. A call to loadView with no data starts a request whose result comes back
 * through netTaskResultInterface and is passed to loadView again. loadView then builds the tabs
 * (only the first time), rebuilds the list, and rebuilds the banner, in that order, because the
 * banner's ViewPager is created by initMainNews. Tapping a tab fetches page 1 of that category,
 * and scrolling to the last row appends the next page. The isLock flag lets only one of these
 * requests run at a time. Row thumbnails are downloaded into a folder on disk and kept in memory
 * through soft references.
 */
package com.zalrorix.portals_package3399.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.multi.MultiNetConnection;
import com.zalrorix.framework.multi.MultiNetResultInterface;
import com.zalrorix.framework.multi.NetTask;
import com.zalrorix.framework.multi.NewsImageBack;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.adpater.ViewPagerAdapter;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.industrynews.AdvisementItem;
import com.zalrorix.portals_package3399.entity.industrynews.CategoryItem;
import com.zalrorix.portals_package3399.entity.industrynews.InformationItem;
import com.zalrorix.portals_package3399.parse.industrynews.IndustryNewsParse;
import com.zalrorix.portals_package3399.utils.FileManager;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.views.sonviews.FixedSpeedScroller;
import com.zalrorix.portals_package3399.views.sonviews.NewsDetail;
import com.zalrorix.portals_package3399.views.sonviews.SpecialActivity;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class IndustryNews extends BaseView implements NetTaskResultInterface {
	private LinearLayout NewsContentView = null;
	private LinearLayout mNewsSection = null;
	private LinearLayout layout_ListView = null;
	private MainNewsListAdapter adapterMainNews = null;
	/**
	 * Folder where row thumbnails are saved; getFileName turns an image URL into the file name
	 * used both on disk and as the memory-cache key.
	 */
	private FileManager fm_industry = new FileManager(
			"portals_package3399/fm_industrynews");
	private com.zalrorix.portals_package3399.entity.industrynews.IndustryNews mIndustryNews = null;
	/**
	 * Data from the first successful load. The banner and the "-1" category always come from this,
	 * while mIndustryNews follows whichever category was loaded last.
	 */
	private com.zalrorix.portals_package3399.entity.industrynews.IndustryNews mNewsAll = null;
	/**
	 * Holds Integer -1 until a tab is tapped. After that it holds the tapped tab's category id as
	 * a String, which is also sent as the category in later requests.
	 */
	public Object selectedIndex = Integer.valueOf(-1);
	private LayoutInflater inflater = null;
	private MyProgressDialog myProgressDialog = null;
	private ListView listView_News;
	private Vector<InformationItem> newsListItems;
	private Activity activity;
	private ViewPager viewPager;
	private Vector<AdvisementItem> adListItems;
	/**
	 * currentViewPagerIndex is the banner page shown and ViewPagerSize is the number of ads. Both
	 * stay -1 until initAdBanner finds at least one ad.
	 */
	private int currentViewPagerIndex = -1;
	private int ViewPagerSize = -1;

	public IndustryNews(Activity activity) {
		this.activity = activity;
		inflater = activity.getLayoutInflater();
		mainView = inflater.inflate(R.layout.news, null);
		NewsContentView = (LinearLayout) mainView
				.findViewById(R.id.content_view);
		myProgressDialog = new MyProgressDialog(activity,
				activity.getString(R.string.loading));
	}

	/**
	 * Removing pending what=0 messages stops the banner rotation; only a later call to
	 * initAdBanner or a touch on the pager starts it again.
	 */
	public void cancelTimer() {
		imageHandler.removeMessages(0);

	}

	/**
	 * Each what=0 message moves the banner forward by one page. The handler itself schedules
	 * nothing; the next step is queued by onPageSelected, which runs only when the page actually
	 * changes.
	 */
	@SuppressLint("HandlerLeak")
	private Handler imageHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				// Wraps past the last ad. For example, with 3 ads an index of 2 becomes 3, which
				// resets to 0.
				currentViewPagerIndex += 1;
				if (currentViewPagerIndex >= ViewPagerSize) {
					currentViewPagerIndex = 0;
				}
				try {
					// Replaces ViewPager's private scroller so the automatic page change animates
					// over 300 ms. If reflection fails, only the trace is printed and the page
					// still changes with the default scroller.
					Field mField = ViewPager.class
							.getDeclaredField("mScroller");
					mField.setAccessible(true);
					FixedSpeedScroller mScroller = new FixedSpeedScroller(
							viewPager.getContext(),
							new AccelerateInterpolator());
					mScroller.setmDuration(300);
					mField.set(viewPager, mScroller);
				} catch (Exception e) {
					e.printStackTrace();
				}
				viewPager.setCurrentItem(currentViewPagerIndex);
				break;

			default:
				break;
			}
		}
	};
	private Vector<TextView> NewsSectionVec = new Vector<TextView>();

	public BaseView loadView(com.zalrorix.portals_package3399.entity.industrynews.IndustryNews mNews) {
		if (mNews != null) {
			// Only the first data passed in becomes mNewsAll. Later category loads leave it
			// unchanged.
			if (mIndustryNews == null) {
				mNewsAll = mNews;
			}
			if (listImgCache == null)
				listImgCache = new HashMap<String, SoftReference<Bitmap>>();
			mIndustryNews = mNews;
			newsListItems = mIndustryNews.getInfo_list();
			loadNewsSection();
			initMainNews();
			initAdBanner();
		} else if (mNewsAll != null) {
			// With no data passed in but a first load already done, this rebuilds the views from
			// the current data instead of going to the network.
			loadView(mIndustryNews);
		} else {
			// A failed request leaves isLock set, so later calls skip this request. retryNet does
			// not check the flag.
			if (!isLock) {
				isLock = true;
				Constants.netWork(this, new IndustryNewsParse(Constants.companyId, "1", "20"), myProgressDialog,
						activity);
			}
		}
		return this;
	}

	private void initAdBanner() {
		adListItems = mNewsAll.getAdvisementList();
		if (adListItems.size() > 0) {
			// The pager is a ListView header, so it needs AbsListView params. It was inflated
			// without a parent, so those params may be missing and are created here.
			AbsListView.LayoutParams layoutParams = (AbsListView.LayoutParams) viewPager
					.getLayoutParams();
			if (layoutParams == null) {
				layoutParams = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.FILL_PARENT,
						(int) activity.getResources().getDimension(
								R.dimen.advertisement_height));
			}
			layoutParams.height = (int) activity.getResources().getDimension(
					R.dimen.advertisement_height);
			viewPager.setLayoutParams(layoutParams);
			ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(activity);
			viewPager.setAdapter(pagerAdapter);
			pagerAdapter.refresh(adListItems);
			viewPager.setVisibility(View.VISIBLE);
			currentViewPagerIndex = 0;
			ViewPagerSize = adListItems.size();
			// Clears any pending step before scheduling the first one, 10 s out, so a rebuild
			// never runs two timers.
			imageHandler.removeMessages(0);
			imageHandler.sendEmptyMessageDelayed(0, 10000);

			viewPager.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					// Stops the list from taking horizontal swipes away from the pager. While a
					// finger is down or moving, rotation is paused; lifting it restarts the 10 s
					// wait. Other actions leave the timer as it is.
					ViewGroup parentView = (ViewGroup) v.getRootView()
							.findViewById(R.id.listview);
					parentView.requestDisallowInterceptTouchEvent(true);
					if (event.getAction() == MotionEvent.ACTION_DOWN
							|| event.getAction() == MotionEvent.ACTION_MOVE) {
						imageHandler.removeMessages(0);
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						imageHandler.removeMessages(0);
						imageHandler.sendEmptyMessageDelayed(0, 10000);
					}
					// Returning false lets the ViewPager still handle the touch itself.
					return false;
				}
			});

			viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					// Keeps the index in step with manual swipes and with automatic steps, so the
					// next step continues from the page shown.
					currentViewPagerIndex = position;
					imageHandler.removeMessages(0);
					imageHandler.sendEmptyMessageDelayed(0, 10000);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}

				@Override
				public void onPageScrollStateChanged(int state) {
				}

			});
		} else {
			// With no ads the header stays in the list but takes no space.
			viewPager.setVisibility(View.GONE);
		}
	}

	private void loadNewsSectionStyle() {
		for (int i = 0; i < mNewsSection.getChildCount(); i++) {
			TextView tv = (TextView) mNewsSection.getChildAt(i);
			// A tab is highlighted when its category id equals selectedIndex. The first tab is
			// also highlighted when selectedIndex equals Integer 0.
			if (tv.getTag().equals(selectedIndex)
					|| (i == 0 && selectedIndex.equals(0))) {
				tv.setTextColor(Color.WHITE);
				tv.setBackgroundResource(R.drawable.buttonbg);
			} else {
				tv.setTextColor(Color.BLACK);
				tv.setBackgroundColor(Color.TRANSPARENT);
				tv.setBackgroundDrawable(null);
			}
		}
	}

	private void loadNewsSection() {
		// Tabs are built only once, from the first data loaded. Later loads of a single category
		// keep the same tabs.
		if (mNewsSection == null) {
			NewsSectionVec.clear();
			mNewsSection = (LinearLayout) mainView
					.findViewById(R.id.news_section);
			mainView.findViewById(R.id.hslide).setVisibility(View.VISIBLE);
			Vector<CategoryItem> newsTypes = mIndustryNews.getCategoryList();
			if (newsTypes != null && newsTypes.size() > 0) {
				for (int i = 0; i < newsTypes.size(); i++) {
					TextView textView = (TextView) inflater.inflate(
							R.layout.buttontext, null);
					textView.setText(newsTypes.get(i).getCategory_name());
					textView.setTag(newsTypes.get(i).getCategory_id());
					textView.setId(i);
					textView.setOnClickListener(clickItem);
					// The tab whose id matches the server's default index is highlighted. If that
					// index is empty, the first tab is highlighted instead.
					if (mIndustryNews.getDefaultIndex().equals(
							newsTypes.get(i).getCategory_id())
							|| (mIndustryNews.getDefaultIndex().equals("") && i == 0)) {
						textView.setTextColor(Color.WHITE);
						textView.setBackgroundResource(R.drawable.buttonbg);
					} else {
						textView.setBackgroundResource(0);
					}
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					lp.setMargins(5, 0, 5, 0);
					textView.setLayoutParams(lp);
					mNewsSection.addView(textView);
				}
			}
		}
	}

	private void initMainNews() {

		// Each load throws away the previous list, adapter and banner pager and builds new ones.
		// This resets the scroll position.
		layout_ListView = (LinearLayout) inflater.inflate(
				R.layout.news_listview, null);
		NewsContentView.removeAllViews();
		NewsContentView.addView(layout_ListView);
		adapterMainNews = new MainNewsListAdapter();
		listView_News = (ListView) layout_ListView.findViewById(R.id.listview);
		viewPager = (ViewPager) inflater.inflate(R.layout.my_viewpager, null,
				false);
		listView_News.addHeaderView(viewPager);
		listView_News.setAdapter(adapterMainNews);
		listView_News
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						if (newsListItems.size() > 0) {
							InformationItem newsListItem = newsListItems
									.get(position - 1);
							if (newsListItem.getIsSubject() != null
									&& newsListItem.getIsSubject().equals("yes")) {
								Intent intent = new Intent(activity,
										SpecialActivity.class);
								intent.putExtra("newsId",
										newsListItem.getId());
								activity.startActivity(intent);
							} else {
								Intent intent = new Intent(activity,
										NewsDetail.class);
								intent.putExtra("news", newsListItem);
								activity.startActivity(intent);
							}
						}
					}
				});
	}

	/**
	 * Binds newsListItems to rows. When there are no items it shows a single "no data" row, and it
	 * downloads row images through one shared MultiNetConnection.
	 */
	private class MainNewsListAdapter extends BaseAdapter {
		Map<Integer, String> listImageUrlCache = new HashMap<Integer, String>();
		MultiNetConnection multiImgDown = null;
		List<NetTask> netTasks = null;

		public MainNewsListAdapter() {
			// This list is handed to MultiNetConnection, so tasks added later reach the connection
			// that is already running.
			netTasks = new ArrayList<NetTask>(3);
			multiImgDown = new MultiNetConnection(multiImgBack, netTasks,
					activity);
		}

		@Override
		public int getCount() {
			// Returns one extra row for the placeholder when the list is empty. For example, 0
			// items gives 1 row and 5 items gives 5 rows.
			int size = 0;
			if (newsListItems.size() <= 0) {
				size = 1;
			} else {
				size += newsListItems.size();
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return newsListItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (newsListItems.size() <= 0) {
				// The placeholder is inflated fresh on each call and never reuses convertView.
				convertView = activity.getLayoutInflater().inflate(
						R.layout.nodata, null);

			} else {
				// When the server says more pages exist, reaching the last row starts loading the
				// next page, and isLock allows only one request at a time. The row is still bound.
				if (position == getCount() - 1
						&& ("down".equals(mIndustryNews.getPage_flag()) || "up/down"
								.equals(mIndustryNews.getPage_flag()))) {
					if (!isLock) {
						isLock = true;
						netWork_More();
					}
				}
				ViewHolder holder = null;
				InformationItem newsListItem = newsListItems.get(position);
				if (convertView == null) {
					convertView = inflater.inflate(R.layout.news_item, null);
					holder = new ViewHolder(convertView);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}
				holder.updateData(newsListItem, position);
			}
			return convertView;
		}

		public class ViewHolder {
			private TextView title;
			private TextView content;
			private ImageView pic;
			private View special;
			private View video;

			public ViewHolder(View convertView) {
				title = (TextView) convertView
						.findViewById(R.id.newstext_title);
				content = (TextView) convertView
						.findViewById(R.id.newstext_content);
				pic = (ImageView) convertView.findViewById(R.id.newstext_img);
				special = convertView.findViewById(R.id.special_text);
				video = convertView.findViewById(R.id.video_image);
			}

			/**
			 * Fills the row's text and its "special" and "video" markers. It shows the placeholder
			 * icon until the image file exists on disk and can be loaded.
			 */
			public void updateData(InformationItem newsListItem, int postion) {

				title.setText(newsListItem.getTitle());
				content.setText(newsListItem.getContent().trim());
				if (newsListItem.getIsSubject() != null
						&& newsListItem.getIsSubject().equals("yes")) {
					special.setVisibility(View.VISIBLE);
				} else {
					special.setVisibility(View.GONE);
				}
				if (newsListItem.getHasVideo() != null
						&& newsListItem.getHasVideo().equals("yes")) {
					video.setVisibility(View.VISIBLE);
				} else {
					video.setVisibility(View.GONE);
				}
				// APP_STYLE is "1", so the thumbnail branch always runs.
				if (Constants.APP_STYLE.equals("1")) {
					String picPath = newsListItem.getImg_url();
					if (!(picPath.trim()).equals("")) {
						pic.setImageResource(R.drawable.newsicon);
						pic.setVisibility(View.VISIBLE);
						String fileName = fm_industry.getFileName(picPath);
						String path = fm_industry.getDirPath() + "/" + fileName;
						File file = new File(path);
						if (!file.exists()) {
							// A URL is queued only once per adapter, whatever the row. The
							// download task is reused while it is still pending; once finished, a
							// new one is created, because an AsyncTask can run only once. A task
							// that is already running takes the job from the list.
							if (!listImageUrlCache.containsValue(picPath)) {
								listImageUrlCache.put(postion, picPath);
								NewsImageBack netTask = new NewsImageBack(fileName,
										picPath, null, fm_industry);
								netTasks.add(netTask);
								if (multiImgDown.getStatus().equals(
										AsyncTask.Status.PENDING)) {
									multiImgDown.execute("");
								} else if (multiImgDown.getStatus().equals(
										AsyncTask.Status.FINISHED)) {
									netTasks.clear();
									netTasks.add(netTask);
									multiImgDown = new MultiNetConnection(
											multiImgBack, netTasks,
											activity);
									multiImgDown.execute("");
								}
							}
						} else {// image is on disk: use the memory cache or load it from the file
							// A soft reference can be cleared under memory pressure. In that case
							// the bitmap is read from the file again and cached once more.
							if (listImgCache.get(fileName) != null
									&& listImgCache.get(fileName).get() != null) {
								pic.setImageBitmap(listImgCache.get(fileName).get());
							} else {
								pic.setImageResource(R.drawable.newsicon);
								Bitmap bitmap = Constants.getLoacalBitmap(path);
								listImgCache.put(fileName, new SoftReference<Bitmap>(bitmap));
								pic.setImageBitmap(bitmap);
							}
						}
					} else {
						pic.setVisibility(View.GONE);
						pic.setImageResource(R.drawable.newsicon);
					}
				}
			}
		}
	}

	/**
	 * Created in loadView before any row is bound, and shared by the adapter and the download
	 * callback.
	 */
	private HashMap<String, SoftReference<Bitmap>> listImgCache = null;
	/**
	 * Set while the first load, a paging request or a category fetch started from loadView is in
	 * progress.
	 */
	private boolean isLock = false;
	private MultiNetResultInterface multiImgBack = new MultiNetResultInterface() {
		@Override
		public void NetResultOverInterface(List<NetTask> failTask) {

		}

		@Override
		public void NetResultSuccessInterface(NetTask successTask) {
			// The task's tag is read as the file name, which is the same key updateData looks up.
			// The refresh then rebinds the visible rows so they can show the new image.
			if (successTask != null) {
				String fileName = (String) successTask.getTag();
				Bitmap bm = (Bitmap) successTask.getResult();
				SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(bm);
				listImgCache.put(fileName, softRef);
				adapterMainNews.notifyDataSetChanged();
			}
		}
	};

	private void netWork_More() {
		// Asks for the page after the last one received, so "3" becomes 4. If the number can't be
		// parsed, page 1 is requested.
		int pageNum = 1;
		try {
			pageNum = Integer.parseInt(mIndustryNews.getPage_num()) + 1;
		} catch (Exception e) {
		}
		IndustryNewsParse baseParse = new IndustryNewsParse(Constants.companyId, "1", "20", selectedIndex.toString(),
				"" + pageNum);
		// Uses its own task with backMore as the callback, so results are appended to the list
		// instead of going through loadView.
		com.zalrorix.framework.net.NetTask task = new com.zalrorix.framework.net.NetTask(backMore, baseParse, activity);
		myProgressDialog.showProgressDialog(task);
		task.execute(UrlControlUtil.getInstance(activity).getMainUrl());
	}

	private NetTaskResultInterface backMore = new NetTaskResultInterface() {
		@Override
		public void netTaskResultInterface(BaseEntity entity) {
			if (entity != null && entity instanceof com.zalrorix.portals_package3399.entity.industrynews.IndustryNews) {
				com.zalrorix.portals_package3399.entity.industrynews.IndustryNews mNews = (com.zalrorix.portals_package3399.entity.industrynews.IndustryNews) entity;
				// Updating the paging fields here lets the next last-row check in getView see
				// whether more pages exist.
				mIndustryNews.setPage_flag(mNews.getPage_flag());
				mIndustryNews.setPage_num(mNews.getPage_num());
				Vector<InformationItem> newList = mNews.getInfo_list();
				for (int i = 0; i < newList.size(); i++) {
					// newsListItems is the same Vector held by mIndustryNews. When the "-1" view
					// is showing, mNewsAll grows too, so the appended rows are still there when
					// that view is shown again.
					newsListItems.add(newList.get(i));
				}
				adapterMainNews.notifyDataSetChanged();
			}
			// The lock is released even on a failed or unexpected result, so reaching the last row
			// again retries.
			isLock = false;
			myProgressDialog.closeProgressDialog();

		}
	};

	@Override
	public void netTaskResultInterface(BaseEntity entity) {
		if (entity != null) {
			if (entity instanceof com.zalrorix.portals_package3399.entity.industrynews.IndustryNews) {
				com.zalrorix.portals_package3399.entity.industrynews.IndustryNews mNews = (com.zalrorix.portals_package3399.entity.industrynews.IndustryNews) entity;
				// A result for the first load or a category fetch rebuilds the whole view.
				// loadView runs before the lock is released, so it cannot start another request.
				loadView(mNews);
				isLock = false;
			}
		} else {
			// On failure the content area is replaced by an error view; tapping it calls retryNet.
			View noNetWork = inflater.inflate(R.layout.nodata, null);
			TextView tv = (TextView) noNetWork.findViewById(R.id.nodatatext);
			tv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.networkimg, 0, 0);
			tv.setText(R.string.neterror2);
			noNetWork.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					retryNet();
				}
			});
			NewsContentView.removeAllViews();
			NewsContentView.addView(noNetWork);
			netErrorMethod(activity);
		}
		myProgressDialog.closeProgressDialog();
	}

	private View.OnClickListener clickItem = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			String id = v.getTag().toString();
			// Tapping the tab that is already selected does nothing, so no request is repeated.
			if (selectedIndex.toString().equals(id) || v == null || id == null) {
				return;
			}
			selectedIndex = id;
			loadNewsSectionStyle();
			getSelectNetData();
		}
	};

	private void getSelectNetData() {
		// "-1" shows the stored first-load data again without a request. Any other id requests
		// page 1 of that category.
		if (selectedIndex.equals("-1")) {
			loadView(mNewsAll);
		} else {
			Constants.netWork(this, 
					new IndustryNewsParse(Constants.companyId, "1", "20",
							selectedIndex.toString(), "1") , myProgressDialog, activity);
		}
	}

	private void retryNet() {
		// If the first load never succeeded, the initial request is repeated. Otherwise the
		// current category is reloaded.
		if (mNewsAll == null) {
			Constants.netWork(this, new IndustryNewsParse(Constants.companyId, "1", "20"), myProgressDialog, activity);
		} else {
			getSelectNetData();
		}
	}

	@Override
	protected void getUrlSucBack() {
		retryNet();
	}
}
