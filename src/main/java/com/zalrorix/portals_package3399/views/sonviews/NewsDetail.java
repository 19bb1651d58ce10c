/*
 * Shows one news item in a WebView and lets the user collect it into a local database, share it,
 * view and save pictures and open videos clicked in the page, toggle full screen, post a comment,
 * and switch the same screen to a paged list of follow-up comments. The page calls back into the
 * activity through three JavaScript bridges (showImg, showVideo and fullScreen). These bridges hop
 * to the UI thread to open the picture dialog, start the video screen or hide the bars. btnSelect
 * is shared state: 0 means the article is showing and 1 means the comment list is showing, and the
 * back and comment buttons branch on it. Network requests go through netWork, and each kind of
 * request has its own result callback. onCreate must call initMainView before initCollectionBtn,
 * because only the first fills collectionView.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.View.OnTouchListener;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.db.DbProvider;
import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTask;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.framework.parser.AbstractBaseParser;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.adpater.CommentAdapter;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.comment.Comment2;
import com.zalrorix.portals_package3399.entity.industrynews.InformationItem;
import com.zalrorix.portals_package3399.net.DownloadTask;
import com.zalrorix.portals_package3399.net.interfaces.DownLoadImage;
import com.zalrorix.portals_package3399.parse.comment.CommentParse;
import com.zalrorix.portals_package3399.parse.gentie.EntityGenTie;
import com.zalrorix.portals_package3399.parse.gentie.EntityGenTies;
import com.zalrorix.portals_package3399.parse.gentie.GenTieParse;
import com.zalrorix.portals_package3399.utils.FileManager;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.views.BaseActivity;
import com.zalrorix.portals_package3399.views.widget.XListView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "JavascriptInterface" })
public class NewsDetail extends BaseActivity implements
		NetTaskResultInterface, XListView.IXListViewListener {
	// Created in onCreate only when still null, then closed after each collection click and again
	// in onStop.
	DbProvider<InformationItem> db;

	private EntityGenTies entityGenTies;

	private View noDataLayout;

	private CommentAdapter commentAdapter;

	// Read from the "news" intent extra; several paths check it for null before use.
	InformationItem mNews;

	private WebView mWebview;
	private TextView titletv;
	// Flipped by the fullScreen bridge each time the page calls it while Constants.isFull is set.
	private boolean isFullScreen;
	private EditText edit;// 评论文本框

	LinearLayout bottom;// 底部的功能栏

	private Button collectionView;

	private View share, button;

	private TextView btnComment;

	private Boolean isCollection = false;// 判断当前新闻是否被收藏

	private int btnSelect = 0;// =0,选择的是新闻详情，=1,选择的是跟帖详情

	private Handler mHandler = new Handler();

	// Becomes true only once the downloaded bitmap has been placed on imgview; until then the
	// dialog's download button does nothing.
	private boolean isShow = false;

	// Set by parserName from the clicked image URL; popup later appends ".png" to it to form the
	// saved file name.
	private String saveImageName = null;

	// Rebound to the image view of the newest dialog each time popup runs.
	private ImageView imgview;

	// Bridge names under which page scripts reach the image and video handlers, as
	// showImg.clickMethod(url) and showVideo.clickMethod(url).
	private final String showImg = "showImg";
	private final String showVideo = "showVideo";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.son_view);
		// Relaxes the thread policy above Gingerbread, so StrictMode does not flag or stop disk or
		// network work done on the UI thread.
		if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		// Must come before initCollectionBtn: the noFocus call at the end of initMainView fills
		// collectionView through initCollection, and initCollectionBtn then calls setText on it.
		initMainView();
		mNews = (InformationItem) getIntent().getSerializableExtra("news");
		if (db == null) {
			db = new DbProvider<InformationItem>(this, InformationItem.class);
		}
		// Needs both db and mNews, so it runs only after both are set.
		isCollection = judgeCollect();
		initCollectionBtn();
		initShareBtn();
		initWebContent();
	}

	// Returns false when there is no item. Otherwise it first tries a query-by-example, and if
	// that finds nothing it scans every stored item for the same id. For example, a stored copy
	// with the same id but a changed title fails the example match, but the scan still reports it
	// as collected.
	private boolean judgeCollect() {
		boolean isCollected = false;
		if (mNews != null) {
			List<InformationItem> list_news = db.findAllByExample(mNews);
			if (list_news.size() == 0) {
				List<InformationItem> list = new ArrayList<InformationItem>(
						db.findAll());
				for (InformationItem o : list) {
					if (o.getId().equals(mNews.getId())) {
						isCollected = true;
						break;
					}
				}
			} else {
				isCollected = true;
			}
		}
		return isCollected;
	}

	private void initShareBtn() {
		findViewById(R.id.share).setOnClickListener(clickShare);
	}

	private void initWebContent() {
		String str_url = "";
		mWebview = (WebView) findViewById(R.id.content);
		mWebview.getSettings().setSupportZoom(false);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		// Every navigation inside the page is passed to openLink together with the article URL;
		// returning true keeps the WebView from loading the URL itself.
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				openLink(view, url, mNews.getContent_url());
				return true;
			}
		});
		mWebview.requestFocus(View.FOCUS_DOWN);
		mWebview.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickMethod(final String url) {
				// JS calls arrive on the WebView's bridge thread; the dialog and the task need the UI thread
				runOnUiThread(new Runnable() { public void run() {
				saveImageName = parserName(url);
				isShow = false;
				// Assumes the URL already has a query string; for example, "…?id=7" with a screen
				// width of 720 becomes "…?id=7&maxWidth=720".
				String sizedUrl = url + "&maxWidth=" + Constants.screenWidth;
				Log.e("tag", "~~~~~~url" + sizedUrl);
				DownloadTask download = new DownloadTask();
				download.setDownloadInterface(new DownLoadImage() {

					@Override
					public void onEnd() {

					}

					@Override
					public void onDownloaded(int index, Object tag, final Bitmap bitmap) {
						// Posting to imgview runs the update on the UI thread against whichever
						// dialog view is current at that moment.
						imgview.post(new Runnable() {
							@Override
							public void run() {
								if (imgview != null) {
									Drawable draw = new BitmapDrawable(bitmap);
									imgview.setBackgroundDrawable(draw);
									isShow = true;
								}
							}
						});

					}

				},NewsDetail.this);
				download.execute(sizedUrl);

				// The dialog opens at once with no picture; the download callback fills it in
				// later.
				popup(sizedUrl);
				}});
			}
		}, showImg);

		// Runs on the bridge thread. From Honeycomb on, it opens VideoActivity with the URL as its
		// data; on older systems it only shows a toast.
		mWebview.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickMethod(final String url) {
				Log.e("tag", "url = " + url);
				int version = android.os.Build.VERSION.SDK_INT;
				Log.e("tag", "version = "+version);
				if (version >= Build.VERSION_CODES.HONEYCOMB) {

					Intent intent = new Intent();
					intent.setClass(getApplicationContext(), VideoActivity.class);
					intent.setData(Uri.parse(url));
					startActivity(intent);

				} else {
					Toast.makeText(getApplicationContext(),getString(R.string.play_not_enable), Toast.LENGTH_SHORT).show();
				}
			}
		}, showVideo);

		if (mNews != null) {
			String contentUrl = mNews.getContent_url();
			String domainName = UrlControlUtil.getInstance(this).getMainUrlDomainName();
			if (contentUrl.indexOf(domainName) != -1) {
				if (contentUrl.contains("content://")) {
					str_url = contentUrl;
				} else {
					str_url = mNews.getContent_url() + "&from=android&fontsize="
							+ Constants.textSize + "&p=" + (Constants.isTurn ? "y" : "n")
							+ "&username=" + Constants.mobileNumber;
				}
				mWebview.loadUrl(str_url);
			} else {
				mWebview.loadUrl(contentUrl);
			}
		}

		// The bridge posts through mHandler because findViewById and visibility changes must
		// happen on the UI thread. It does nothing unless Constants.isFull is set.
		mWebview.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickMethod() {
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (Constants.isFull) {
							if (isFullScreen) {
								findViewById(R.id.top).setVisibility(
										View.VISIBLE);
								findViewById(R.id.bottom).setVisibility(
										View.VISIBLE);
								isFullScreen = false;
								Log.v("file", "full");
							} else {
								Log.v("file", "not full");
								findViewById(R.id.top).setVisibility(View.GONE);
								findViewById(R.id.bottom).setVisibility(
										View.GONE);
								isFullScreen = true;
							}
							
						}
							
					}
				});
			}
		}, "fullScreen");

	}

	private OnClickListener clickShare = new OnClickListener() {
		@Override
		public void onClick(View v) {
			WeiBoDialog(mNews);
		}
	};

	// Builds one space-separated plain-text message from share1, the app name, share2, the title,
	// and downloadurl followed by the share URL, then lets the user pick the app to send it with.
	private void WeiBoDialog(InformationItem mNews) {
		String sharecontent = getString(R.string.share1)
				+ " "
				+ getString(R.string.app_name)
				+ " "
				+ getString(R.string.share2)
				+ " "
				+ mNews.getTitle()
				+ " "
				+ getString(R.string.downloadurl)+ Constants.shareUrl;

		Intent it = new Intent(Intent.ACTION_SEND);
		it.putExtra(Intent.EXTRA_TEXT, sharecontent);
		it.putExtra(Intent.EXTRA_SUBJECT, "标题");

		it.setType("text/plain");
		startActivity(Intent.createChooser(it, getString(R.string.share_select)));
	}

	// Expects the URL to contain "!", and after it a "=" and a "g" that comes before a "?";
	// otherwise an exception is thrown. For example, "x!img/a.jpg?w=10" gives url_end
	// "img/a.jpg?w=10", so name1 is "10" and name2 runs from after the "g" of "img" up to the "?",
	// giving "/a.jpg". The result is "10_a.jpg".
	private String parserName(String url) {
		String[] temp = url.split("!");
		String url_end = temp[1];
		String name1 = url_end.split("=")[1];
		CharSequence str = url_end.subSequence(url_end.indexOf("g") + 1,
				url_end.indexOf("?"));
		String name2 = String.valueOf(str);
		return toFileName(name1 + name2);
	}

	private String toFileName(String name) {
		// Replacing path separators and NUL keeps the name to a single path segment when it is
		// joined under the app folder.
		return name.replace('/', '_').replace('\\', '_').replace('\0', '_');
	}

	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect here.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	// Each call builds a new dialog. Tapping the picture closes it, and the download button saves
	// only after isShow has turned true.
	private void popup(String urlString) {
		final Dialog dialog = new Dialog(NewsDetail.this, R.style.Dialog);
		dialog.setContentView(R.layout.pic_download);
		imgview = (ImageView) dialog.findViewById(R.id.imageView);
		imgview.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		dialog.findViewById(R.id.download).setOnClickListener(new OnClickListener() {
			@SuppressWarnings("static-access")
			@Override
			public void onClick(View v) {
				if (isShow) {
					// Reads the bitmap back from the background drawable that onDownloaded set,
					// re-encodes it as PNG and writes it under a folder named after the app.
					byte[] b = Bitmap2Bytes(((BitmapDrawable) imgview.getBackground()).getBitmap());
					FileManager.saveFile(getString(R.string.app_name)+"/"+saveImageName+".png", b);
					Toast.makeText(NewsDetail.this, R.string.downlaod2photo,
							Toast.LENGTH_SHORT).show();
					dialog.dismiss();
					dialog.cancel();
				}
			}
		});
		dialog.show();
	}

	private void initMainView() {
		TextView btnBack = (TextView) findViewById(R.id.back);
		btnBack.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In the comment list, back returns to the article by rebuilding the same
				// parameterised URL as initWebContent. This path skips the domain check and swaps
				// the list out for the WebView. In the article view, back closes the screen.
				if (btnSelect == 1) {// 是否是在跟帖详情页面上
					titletv.setText(getString(R.string.title_str_xxxq));
					String str_url = "";
					String contentUrl = mNews.getContent_url();
					if (contentUrl.contains("content://")) {
						str_url = contentUrl;
					} else {
						str_url = mNews.getContent_url()
								+ "&from=android&fontsize="
								+ Constants.textSize + "&p="
								+ (Constants.isTurn ? "y" : "n") + "&username="
								+ Constants.mobileNumber;
					}
					if (mNews != null) {
						mWebview.loadUrl(str_url);
						btnComment.setVisibility(View.VISIBLE);
						mWebview.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					btnSelect = 0;
				} else {
					finish();
				}
			}
		});
		titletv = (TextView) findViewById(R.id.titlestr);
		titletv.setText(getString(R.string.title_str_xxxq));

		LinearLayout mainView = (LinearLayout) findViewById(R.id.mainView);
		mainView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to the child views.
				return false;
			}
		});
		bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom.setVisibility(View.VISIBLE);
		bottom.setAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));

		btnComment = (TextView) findViewById(R.id.comment);
		btnComment.setVisibility(View.VISIBLE);
		btnComment.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The comment list can only be opened from the article view; it loads page 1 with
				// the progress dialog shown.
				if ((btnSelect == 0) && (mNews != null)) {
					titletv.setText(getString(R.string.title_str_gtxq));
					getGentieData("1", true);
				}
			}
		});

		edit = (EditText) findViewById(R.id.comment_edit);
		edit.setOnFocusChangeListener(new OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The bottom bar shows the send button while the editor has focus, and the collect
				// and share buttons otherwise. Each view is removed before it is added, because
				// adding a view that still has a parent throws, while removing a view that is not
				// a child does nothing.
				if (!hasFocus) {
					noFocus();
				} else {
					edit.setCompoundDrawables(null, null, null, null);
					bottom.removeView(initShare());
					bottom.removeView(initCollection());
					bottom.removeView(initButton());
					bottom.addView(initButton());
				}

			}
		});
		noFocus();
	}

	// 没有获得焦点(隐藏软键盘)情况下的状态
	private void noFocus() {
		// 隐藏软键盘
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		if (edit.getText().toString().length() == 0) {
			edit.setCompoundDrawablesWithIntrinsicBounds(getResources()
					.getDrawable(R.drawable.write_comment), null, null, null);
		}
		edit.invalidate();
		bottom.removeView(initShare());
		bottom.removeView(initCollection());
		bottom.removeView(initButton());
		bottom.addView(initCollection());
		bottom.addView(initShare());
	}

	private void initCollectionBtn() {
		collectionView
				.setText(isCollection ? R.string.collectionedstr
						: R.string.collectionstr);
		findViewById(R.id.collection).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Collecting needs a login. A collected item opens the delete dialog,
						// whose success callback clears the flag. An uncollected item is stored
						// with state "news" and the current time as text.
						if (!Constants.isLogIn) {
							showInputPassWordDialog();
						} else {
							if (mNews != null) {
								if (isCollection) {
									DeleteCollectionDialog
											.showDeleteDialog(NewsDetail.this,
													mNews.getTitle(), "1",
													mNews,db,
													new DeleteCollectionDialog.Result() {
														@Override
														public void success(boolean result) {
															isCollection = false;
															collectionView
																	.setText(isCollection ? R.string.collectionedstr
																			: R.string.collectionstr);

														}
													});
								} else {
									mNews.setCollectionState("news");
									mNews.collectionData = new Date().toString();
									db.store(mNews);
									Toast.makeText(NewsDetail.this,
											R.string.collection_success,
											Toast.LENGTH_SHORT).show();
									isCollection = true;
									collectionView
											.setText(isCollection ? R.string.collectionedstr
													: R.string.collectionstr);
								}
								db.close();
							}
						}
					}
				});
	}

	@Override
	protected void onStop() {
		db.close();
		super.onStop();
	}

	// Looks the view up on first call and returns the cached reference after that; noFocus and the
	// focus listener rely on getting the same instance each time.
	public View initCollection() {
		if (null == collectionView) {
			collectionView = (Button) findViewById(R.id.collection);
		}
		return collectionView;
	}

	public View initShare() {
		if (null == share) {
			share = findViewById(R.id.share);
		}
		return share;
	}

	// Built during field initialisation, so it is bound to this activity before onCreate runs.
	private MyProgressDialog myProgressDialog = new MyProgressDialog(this,
			"正在加载中...");

	// A page-1 result replaces the whole comment entity and rebuilds the list. The loading
	// indicators and the dialog are stopped even when the result is null or of another type.
	private NetTaskResultInterface nir_gentie = new NetTaskResultInterface() {
		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (myBaseEntity != null && myBaseEntity instanceof EntityGenTies) {
				entityGenTies = (EntityGenTies) myBaseEntity;
				initGentieListView();
			}
			onload();
			myProgressDialog.closeProgressDialog();
		}
	};

	// A later page only copies the page flag and number into the existing entity and appends its
	// items. For example, a flag containing "down" keeps pull-to-load-more on, and any other flag
	// leaves only pull-to-refresh.
	private NetTaskResultInterface moreGentie = new NetTaskResultInterface() {
		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (myBaseEntity != null && myBaseEntity instanceof EntityGenTies) {
				EntityGenTies entity = (EntityGenTies) myBaseEntity;
				entityGenTies.setPage_flag(entity.getPage_flag());
				entityGenTies.setPage_num(entity.getPage_num());
				if (entity.getGenTies() != null) {
					commentAdapter.addData(entity.getGenTies());
				}
				if (entityGenTies.getPage_flag().indexOf("down") != -1) {
					listView.setPullLoadEnable(true);
					listView.setPullRefreshEnable(true);
				} else {
					listView.setPullLoadEnable(false);
					listView.setPullRefreshEnable(true);
				}
			}
			onload();
			myProgressDialog.closeProgressDialog();
		}
	};

	private void getGentieData(String page, boolean isLoading) {
		GenTieParse mGenTieParse = new GenTieParse("1", Constants.companyId,
				mNews.getId(), page);
		netWork(nir_gentie, mGenTieParse, isLoading);
	}

	private XListView listView = null;

	// The list view and adapter are bound only on the first call. Each call switches the screen
	// into comment mode (btnSelect = 1). An empty vector shows the "no comments" text, while a
	// null vector shows a network error that reloads page 1 when tapped.
	private void initGentieListView() {
		noDataLayout = findViewById(R.id.noDataLayout);
		if (listView == null) {
			listView = (XListView) findViewById(R.id.listView);
			listView.setXListViewListener(this);
		}
		listView.setVisibility(View.VISIBLE);
		mWebview.setVisibility(View.GONE);
		noDataLayout.setVisibility(View.GONE);
		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter(this);
			listView.setAdapter(commentAdapter);
		}
		btnComment.setVisibility(View.INVISIBLE);
		btnSelect = 1;
		if (entityGenTies != null) {
			if (entityGenTies.getPage_flag().indexOf("down") != -1) {
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
			} else {
				listView.setPullLoadEnable(false);
				listView.setPullRefreshEnable(true);
			}
			Vector<EntityGenTie> evaList = entityGenTies.getGenTies();
			if (evaList != null && evaList.size() > 0) {
				commentAdapter.refresh(evaList);
			} else {
				listView.setVisibility(View.GONE);
				TextView tv = (TextView) noDataLayout
						.findViewById(R.id.nodatatext);
				if (evaList != null) {
					tv.setText(R.string.no_comm);
				} else {
					tv.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.networkimg, 0, 0);
					tv.setText(R.string.neterror2);
					noDataLayout.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							getGentieData("1", true);
						}
					});
				}
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 网络请求函数
	 * 
	 * @param ntri
	 *            结果返回接口
	 * @param baseparser
	 *            NetTask解析类
	 * @param isShowLoading
	 *            是否显示正在加载中
	 */
	public void netWork(NetTaskResultInterface ntri,
			AbstractBaseParser baseparser, boolean isShowLoading) {
		if (isShowLoading) {
			myProgressDialog.showProgressDialog(null);
		}
		// A new NetTask is built for every request to the main URL; the previous task is only
		// dereferenced, so its callback can still arrive.
		if (netTask != null) {
			netTask = null;
		}
		String url = UrlControlUtil.getInstance(this).getMainUrl();
		netTask = new NetTask(ntri, baseparser, this);
		netTask.execute(url);
	}

	private NetTask netTask = null;

	@Override
	public void netTaskResultInterface(BaseEntity myBaseEntity) {
		String result = "";
		String msg = "";
		if (myBaseEntity == null || !(myBaseEntity instanceof Comment2)) {
			;
		} else {
			result = myBaseEntity.getResult();
			msg = myBaseEntity.getMsg();
			if ("yes".equals(result)) {
				Toast.makeText(this, R.string.send_comment_success,
						Toast.LENGTH_SHORT).show();
				if (mNews != null) {
					edit.setText("");
				}
			} else {
				Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
			}
		}
		myProgressDialog.closeProgressDialog();
	}

	// Built once. Sending needs a login and a non-empty mobile number, and blank text gets a toast
	// instead of a request.
	private View initButton() {
		if (null == button) {
			button = findViewById(R.id.send_comm);
			button.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					edit.clearFocus();
					String contentString;
					contentString = edit.getText().toString();
					String id = mNews.getId();
					if (Constants.isLogIn && !Constants.mobileNumber.equals("")) {// 判断是否是登录状态
						if (contentString.trim().equals("")) {
							Toast.makeText(NewsDetail.this, R.string.nocomment,
									Toast.LENGTH_SHORT).show();
						} else {
							netWork(NewsDetail.this, new CommentParse(
									Constants.companyId, "1", id,
									contentString, Constants.mobileNumber),true);
						}
					} else {// 发送评论需登录
						showLoginTipDialog();
					}
				}
			});
		}
		return button;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// With an empty editor, back first clears focus, which runs noFocus through the focus
		// listener. The event is still passed on to the superclass.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
				&& edit.getText().toString().length() == 0) {
			edit.clearFocus();
		}
		return super.dispatchKeyEvent(event);
	}

	private void loadMoreCommentData() {
		int page_num;
		try{
			// The next page is the stored number plus one, so "2" requests "3". A missing entity,
			// a null number or text that is not a number all fall back to page 1.
			page_num = Integer.parseInt(entityGenTies.getPage_num());
			page_num++;
		}catch(Exception e){
			page_num = 1;
		}
		GenTieParse mGenTieParse = new GenTieParse("1", Constants.companyId,
				mNews.getId(), page_num+"");
		netWork(moreGentie, mGenTieParse, false);
	}

	@Override
	public void onRefresh() {
		// Pull-to-refresh reloads page 1 without the progress dialog, going through the same
		// replace-and-rebuild path as the first load.
		getGentieData("1",false);
	}

	@Override
	public void onLoadMore() {
		loadMoreCommentData();
	}
	
	private void onload() {
		// the list is created only once the first comment response arrives
		if (listView == null) {
			return;
		}
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

}
