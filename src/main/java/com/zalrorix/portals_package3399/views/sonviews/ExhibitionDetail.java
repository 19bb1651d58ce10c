/*
 * Shows one exhibition item passed in the launching intent by loading its content URL into a
 * WebView, and lets the user switch that area to a paged comment list, collect or uncollect the
 * item in a local database, share it as plain text, post a comment, and view or save images the
 * page reports through a JavaScript bridge. btnSelect records which view is showing (0 content, 1
 * comments) and is read by the back button, the comment button and the collect handler. Every
 * network request goes through netWork, whose NetTask hands its result to nir_gentie for the first
 * comment page, moreGentie for later pages, or back for a posted comment. The bottom bar shows the
 * collect and share buttons or only the send button, depending on whether the comment box has
 * focus.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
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
import com.zalrorix.portals_package3399.net.DownloadTask;
import com.zalrorix.portals_package3399.net.interfaces.DownLoadImage;
import com.zalrorix.portals_package3399.parse.comment.CommentParse;
import com.zalrorix.portals_package3399.parse.gentie.EntityGenTie;
import com.zalrorix.portals_package3399.parse.gentie.EntityGenTies;
import com.zalrorix.portals_package3399.parse.gentie.GenTieParse;
import com.zalrorix.portals_package3399.parse.yellow1_2.Exhibition;
import com.zalrorix.portals_package3399.utils.FileManager;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.views.BaseActivity;
import com.zalrorix.portals_package3399.views.widget.XListView;
import com.zalrorix.portals_package3399.views.widget.XListView.IXListViewListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

@SuppressLint({ "SetJavaScriptEnabled", "NewApi", "JavascriptInterface" })
public class ExhibitionDetail extends BaseActivity implements
		IXListViewListener {
	/**
	 * 父容器
	 */
	LinearLayout bottom;
	/**
	 * 分享
	 */
	private View share;
	/**
	 * 收藏Button
	 */
	private Button collectionView;
	/**
	 * 发表评论按钮
	 */
	private View button;
	/**
	 * 收藏数据库
	 */
	DbProvider<Exhibition> db;
	/**
	 * 图片下载显示的View
	 */
	private ImageView imgview;
	// Title bar text, switched between the content title and the comment title strings as
	// btnSelect changes.
	private TextView titletv;
	/**
	 * 是否收藏成功
	 */
	private Boolean isCollection = false;
	/** 当前选择变量(0为不选择，1为选择评论) */
	private int btnSelect = 0;
	// Item being displayed, read from the intent extra in onCreate; several handlers check it for
	// null before use.
	private Exhibition mExhibition = null;
	/** webview */
	private WebView mWebview;
	private Handler mHandler = new Handler();
	// Becomes true only after a downloaded bitmap has been set on imgview; until then the save
	// button in popup does nothing.
	private boolean isShow = false;
	/** 用户保存下载的文件名 */
	private String saveImageName = null;
	// Name under which the image-click bridge object is exposed to the page's JavaScript.
	private final String showImg = "showImg";
	private TextView btnComment;
	private EditText edit;
	private EntityGenTies entityGenTies;

	public String[] weiboTypes = new String[] { "sina", "qq", "163" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.son_view);
		// On releases after Gingerbread, the thread policy is set to permit everything, so
		// StrictMode does not flag disk or network access made on the main thread.
		if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
			.permitAll().build();
			StrictMode.setThreadPolicy(policy);
			}
		/** 得到传的数据对象 */
		mExhibition = (Exhibition) this.getIntent().getSerializableExtra(
				"mExhibition");
		if (db == null) {
			db = new DbProvider<Exhibition>(this, Exhibition.class);
		}

		// Order matters: isCollection must be known before initCollectionBtn labels the button,
		// and initMainView must run first because its noFocus call is what assigns collectionView
		// through initCollection.
		isCollection = judgeCollect();
		initMainView();
		initCollectionBtn();
		initShareBtn();
		initWebContent();
	}

	// Returns false when there is no item. It first asks the database for entries matching the
	// item by example; if none match, it scans every stored entry for the same id, so a stored
	// copy whose other fields differ still counts as collected.
	private boolean judgeCollect() {
		boolean isCollected = false;
		if (mExhibition != null) {
			int count = db.findAllByExample(mExhibition).size();
			if (count == 0) {
				List<Exhibition> data = new ArrayList<Exhibition>(
						db.findAll());
				boolean found = false;
				for (Exhibition o : data) {
					if (o.getId().equals(mExhibition.getId())) {
						found = true;
						break;
					}
				}
				if (found) {
					isCollected = true;
				}
			} else {
				isCollected = true;
			}
		}
		return isCollected;
	}

	private void initMainView() {
		TextView btnBack = (TextView) findViewById(R.id.back);
		btnBack.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// In comment mode, back restores the content view by reloading the content URL,
				// showing the WebView and comment button, hiding the list and resetting btnSelect
				// to 0; in content mode it closes the activity.
				if (btnSelect == 1) {
					titletv.setText(getString(R.string.title_str_zhxq));
					String contentUrl = mExhibition.getContentUrl();
					String str_url = "";
					if (contentUrl.contains("content://")) {
						str_url = contentUrl;
					} else {
						str_url = mExhibition.getContentUrl()
								+ "&from=android&fontsize="
								+ Constants.textSize + "&p="
								+ (Constants.isTurn ? "y" : "n") + "&username="
								+ Constants.mobileNumber;
					}
					if (mExhibition != null) {
						mWebview.loadUrl(str_url);
						btnComment.setVisibility(View.VISIBLE);
						mWebview.setVisibility(View.VISIBLE);
						if (listView != null) {
							listView.setVisibility(View.GONE);
						}
					}
					btnSelect = 0;
				} else {
					finish();
				}
			}
		});

		titletv = (TextView) findViewById(R.id.titlestr);
		titletv.setText(getString(R.string.title_str_zhxq));

		LinearLayout mainView = (LinearLayout) findViewById(R.id.mainView);

		mainView.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch unconsumed, so child views still receive it.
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
				// Acts only in content mode. It requests comment page 1 with the progress dialog;
				// the switch to the list happens later, in nir_gentie, once a response arrives.
				if (btnSelect == 0) {
					if (mExhibition != null) {
						titletv.setText(getString(R.string.title_str_gtxq));

						getGentieData("1", true);
					}
				}
			}
		});
		edit = (EditText) findViewById(R.id.comment_edit);
		// Losing focus hides the keyboard, restores the pencil icon if the box is empty and shows
		// collect plus share; gaining focus clears the icon and shows only send. All three buttons
		// are removed before adding, because addView throws IllegalStateException for a view that
		// already has a parent.
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit.getWindowToken(), 0); // 强制隐藏键盘
					if (edit.getText().toString().length() == 0) {
						edit.setCompoundDrawablesWithIntrinsicBounds(
								getResources().getDrawable(
										R.drawable.write_comment), null, null,
								null);
					}
					edit.invalidate();
					bottom.removeView(initShare());
					bottom.removeView(initCollection());
					bottom.removeView(initButton());
					bottom.addView(initCollection());
					bottom.addView(initShare());
				} else {
					edit.setCompoundDrawables(null, null, null, null);
					bottom.removeView(initShare());
					bottom.removeView(initCollection());
					bottom.removeView(initButton());
					bottom.addView(initButton());
				}
			}
		});
		// Puts the bar into its unfocused layout at start; the initShare, initCollection and
		// initButton calls inside also cache the three views and attach the send listener.
		noFocus();
	}

	private void noFocus() {

		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0); // 强制隐藏键盘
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
		collectionView.setText(isCollection ? R.string.collectionedstr
				: R.string.collectionstr);
		findViewById(R.id.collection).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				// Collecting needs a login; otherwise the click toggles between deleting through
				// DeleteCollectionDialog and storing the item.
				if (!Constants.isLogIn) {
					showInputPassWordDialog();
				} else {
					if (mExhibition != null) {
						if (isCollection) {
							DeleteCollectionDialog.showDeleteDialog(
									ExhibitionDetail.this,
									mExhibition.getTitle(), "4", mExhibition,
									db, new DeleteCollectionDialog.Result() {

										@Override
										public void success(boolean result) {
											isCollection = false;
											collectionView
													.setText(isCollection ? R.string.collectionedstr
															: R.string.collectionstr);
										}
									});

						} else {
							// The stored copy records which view was showing when it was
							// collected, plus the current date as text.
							if (btnSelect == 0) {
								mExhibition.setCollectionState("exhibition");
							} else {
								mExhibition.setCollectionState("comment");
							}
							mExhibition.collectionData = new Date().toString();
							db.store(mExhibition);
							Toast.makeText(ExhibitionDetail.this,
									R.string.collection_success,
									Toast.LENGTH_SHORT).show();
							isCollection = true;
							collectionView
									.setText(isCollection ? R.string.collectionedstr
											: R.string.collectionstr);
						}
						// The provider is closed after each handled click and again in onStop.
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

	private void initShareBtn() {
		findViewById(R.id.share).setOnClickListener(clickShare);
	}

	OnClickListener clickShare = new OnClickListener() {

		@Override
		public void onClick(View v) {
			WeiBoDialog(mExhibition);
		}
	};

	/** 分享到第三方应用 */
	private void WeiBoDialog(Exhibition mExhibition) {
		// Share text joins the prefix strings, app name, category, title and download URL with
		// single spaces, then is offered through the system chooser as plain text.
		final String sharecontent = getString(R.string.share1) + " "
				+ getString(R.string.app_name) + " " +
				getString(R.string.share2)  + " "
				           + mExhibition.getCategoryName() + " "
				           + mExhibition.getTitle() + " "
				  + getString(R.string.downloadurl)
				 + Constants.shareUrl;
		Intent it = new Intent(Intent.ACTION_SEND);
		it.putExtra(Intent.EXTRA_TEXT, sharecontent);
		it.putExtra(Intent.EXTRA_SUBJECT, "标题");
		it.setType("text/plain");

		startActivity(Intent.createChooser(it,
				getString(R.string.share_select)));

	}

	/**
	 * 得到webView对象并加载URL
	 */
	@SuppressWarnings("deprecation")
	private void initWebContent() {
		mWebview = (WebView) findViewById(R.id.content);

		mWebview.getSettings().setSupportZoom(false);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

		// Every link navigation in the page is passed to openLink along with the item's content
		// URL; returning true stops the WebView from loading the link itself.
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				openLink(view, url, mExhibition.getContentUrl());
				return true;
			}
		});

		mWebview.requestFocus(View.FOCUS_DOWN);
		mWebview.addJavascriptInterface(new Object() {
			@SuppressWarnings("unused")
			@JavascriptInterface
			public void clickMethod(final String url) {
				// JS calls arrive on the WebView's bridge thread; the dialog and the task need the UI thread
				runOnUiThread(new Runnable() { public void run() {
				// Save name comes from the raw URL, and isShow is reset so the new dialog cannot
				// save before its bitmap arrives.
				saveImageName = parserName(url);
				isShow = false;
				// Asks for an image no wider than the screen, for example "...&maxWidth=720" on a
				// 720-pixel-wide screen.
				String sizedUrl = url + "&maxWidth=" + Constants.screenWidth;
				DownloadTask task = new DownloadTask();
				task.setDownloadInterface(new DownLoadImage() {

					@SuppressWarnings("deprecation")
					@Override
					public void onDownloaded(int index, Object tag,
							final Bitmap bitmap) {
						imgview.post(new Runnable() {
							@Override
							public void run() {
								if (imgview != null) {
									Drawable drawable = new BitmapDrawable(bitmap);
									imgview.setBackgroundDrawable(drawable);
									isShow = true;
								}
							}
						});
					}

					@Override
					public void onEnd() {

					}
				}, ExhibitionDetail.this);
				task.execute(sizedUrl);
				// popup assigns imgview in this same UI-thread run, right after the download
				// starts; onDownloaded then sets the bitmap on that dialog's image.
				popup(sizedUrl);
				}});
			}
		}, showImg);
		if (mExhibition != null) {
			String contentUrl = mExhibition.getContentUrl();
			String str_url = "";
			if (contentUrl.contains("content://")) {
				str_url = contentUrl;
			} else {
				str_url = mExhibition.getContentUrl() + "&from=android&fontsize="
						+ Constants.textSize + "&p="
						+ (Constants.isTurn ? "y" : "n") + "&username="
						+ Constants.mobileNumber;
			}
			mWebview.loadUrl(str_url);
		}
		// Second bridge, "fullScreen", works only while Constants.isFull is set; each call flips
		// the top and bottom bars between visible and gone and records the state in isFullScreen,
		// posting to the main thread like the image bridge.
		mWebview.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickMethod() {
				mHandler.post(new Runnable() {
					public void run() {
						if (Constants.isFull) {
							if (isFullScreen) {
								findViewById(R.id.top).setVisibility(
										View.VISIBLE);
								findViewById(R.id.bottom).setVisibility(
										View.VISIBLE);
								isFullScreen = false;
							} else {
								findViewById(R.id.top).setVisibility(View.GONE);
								findViewById(R.id.bottom).setVisibility(
										View.GONE);
								isFullScreen = true;
							}
						}
					}
				});
			}
		}, "fullScreen");// 添加到webview

	}

	// Starts false, so the first fullScreen call hides the bars.
	private boolean isFullScreen;

	/**
	 * 截取解析图片名称
	 */
	private String parserName(String url)
	{
		String[] temps = url.split("!");
		String urlEnd = temps[1];
		String name1 = urlEnd.split("=")[1];
		CharSequence c = urlEnd.subSequence(urlEnd.indexOf("g") + 1,
				urlEnd.indexOf("?"));
		String name2 = String.valueOf(c);
		return (name1 + name2).replace('/', '_').replace('\\', '_');

	}

	/**
	 * 弹出对话框，显示图片
	 */
	private void popup(String url) {
		// Tapping the image closes the dialog; the download button saves only after the bitmap has
		// arrived, writing a PNG named from saveImageName into a folder named after the app.
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.pic_download);
		imgview = (ImageView) dialog.findViewById(R.id.imageView);
		imgview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
			}
		});
		dialog.findViewById(R.id.download).setOnClickListener(
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isShow) {
							// The cast holds because onDownloaded always sets a BitmapDrawable as
							// the background.
							byte[] b = Bitmap2Bytes(((BitmapDrawable) imgview
									.getBackground()).getBitmap());
							FileManager.saveFile(getString(R.string.app_name)
									+ "/" + saveImageName + ".png", b);
							Toast.makeText(ExhibitionDetail.this,
									R.string.downlaod2photo, Toast.LENGTH_SHORT)
									.show();
							dialog.dismiss();
							dialog.cancel();
						}
					}
				});
		dialog.show();
	}

	/**
	 * bitmap转字节数组
	 */
	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 is ignored.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	/**
	 * 初始化分享Button
	 */
	public View initShare() {
		// Lazy lookups cache each view, so the bar's removeView and addView calls always act on
		// the same objects.
		if (share == null) {
			share = findViewById(R.id.share);
		}
		return share;
	}

	/**
	 * 初始化收藏Button
	 */
	public View initCollection() {
		if (collectionView == null) {
			collectionView = (Button) findViewById(R.id.collection);
		}
		return collectionView;
	}

	/**
	 * 初始化发表评论Button
	 */
	public View initButton() {
		// The send listener is attached only once, when the view is first looked up.
		if (button == null) {
			button = findViewById(R.id.send_comm);
			button.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clearing focus switches the bar back to collect and share before the post
					// starts.
					edit.clearFocus();
					// Posting requires a login and a non-empty mobile number; otherwise a login
					// tip is shown.
					if (Constants.isLogIn && !Constants.mobileNumber.equals("")) {
						String contentString = edit.getText().toString();
						String id = mExhibition.getId();
						// Blank or whitespace-only text shows a toast instead of sending.
						if (contentString.trim().equals("")) {
							Toast.makeText(ExhibitionDetail.this,
									R.string.nocomment, Toast.LENGTH_SHORT)
									.show();
						} else {
							netWork(
									back,
									new CommentParse(Constants.companyId,
											Constants.ExhibitionSection, id,
											contentString,
											Constants.mobileNumber), true);
						}
					} else {
						showLoginTipDialog();
					}

				}
			});
		}
		return button;
	}

	// 取得评论数据
	@SuppressWarnings("static-access")
	private void getGentieData(String page, boolean isLoading) {
		// Requests one comment page for this item; the page number is a string such as "1".
		GenTieParse mGenTieParse = new GenTieParse("4", Constants.companyId,
				mExhibition.getId(), page);
		netWork(nir_gentie, mGenTieParse, isLoading);
	}

	NetTaskResultInterface nir_gentie = new NetTaskResultInterface() {

		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			// Only an EntityGenTies result opens the list; onload and closing the dialog run
			// either way, so a failed request still ends the pull indicators and the spinner.
			if (myBaseEntity != null
					&& myBaseEntity instanceof EntityGenTies) {
				entityGenTies = (EntityGenTies) myBaseEntity;
				initGentieListView();
			}
			onload();
			myProgressDialog.closeProgressDialog();

		}
	};
	private XListView listView = null;
	private View noDataLayout;

	// The list and adapter are created on the first response and reused after that; the WebView
	// and comment button are hidden while the list shows.
	private void initGentieListView() {
		noDataLayout = this.findViewById(R.id.noDataLayout);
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
		// Comment mode begins here, when data arrives, not when the comment button is tapped.
		btnSelect = 1;
		if (entityGenTies != null) {

			// A page flag containing "down" means more pages exist, so load-more is enabled;
			// pull-to-refresh is always enabled.
			if (entityGenTies.getPage_flag().indexOf("down") != -1) {
				listView.setPullLoadEnable(true);
				listView.setPullRefreshEnable(true);
			} else {
				listView.setPullLoadEnable(false);
				listView.setPullRefreshEnable(true);
			}
			Vector<EntityGenTie> evaList = entityGenTies.getGenTies();
			// A non-empty list replaces the adapter's data; an empty list shows the no-comments
			// text; a null list shows a network error that retries page 1 when tapped.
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

	private CommentAdapter commentAdapter;
	// One shared spinner serves all requests; each callback closes it.
	private MyProgressDialog myProgressDialog = new MyProgressDialog(this,
			"正在加载中...");

	// Every request goes to the main URL from UrlControlUtil; the parser passed in decides what is
	// asked and how the reply is read.
	public void netWork(NetTaskResultInterface ntri,
			AbstractBaseParser baseparser, boolean isShowLoading) {
		if (isShowLoading) {
			myProgressDialog.showProgressDialog(null);
		}
		if (netTask != null) {
			netTask = null;
		}
		String url = UrlControlUtil.getInstance(this).getMainUrl();
		netTask = new NetTask(ntri, baseparser, ExhibitionDetail.this);
		netTask.execute(url);
	}

	private NetTask netTask = null;

	NetTaskResultInterface back = new NetTaskResultInterface() {

		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {

			// A "yes" result shows success and empties the comment box; any other result shows the
			// server's message. The spinner closes in every case.
			if (myBaseEntity != null && myBaseEntity instanceof Comment2) {
				String result = myBaseEntity.getResult();
				String msg = myBaseEntity.getMsg();
				if ("yes".equals(result)) {
					Toast.makeText(ExhibitionDetail.this,
							R.string.send_comment_success, Toast.LENGTH_SHORT)
							.show();
					if (mExhibition != null) {
						edit.setText("");
					}
				} else {
					Toast.makeText(ExhibitionDetail.this, msg,
							Toast.LENGTH_SHORT).show();
				}

			}
			myProgressDialog.closeProgressDialog();

		}
	};

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back with an empty comment box clears its focus, restoring the collect and share
		// buttons; the event is still passed on, so normal back handling follows.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (edit.getText().toString().length() == 0) {
				edit.clearFocus();
			}

		}
		return super.dispatchKeyEvent(event);
	}

	// 加载更多评论
	private void loadMoreCommentData() {
		// Next page is the held page number plus one, so "2" requests "3"; if there is no held
		// result or the number cannot be parsed, page 1 is requested.
		int pageNum = 1;
		try {
			pageNum = Integer.parseInt(entityGenTies.getPage_num()) + 1;
		} catch (Exception e) {
		}
		GenTieParse mGenTieParse = new GenTieParse("4", Constants.companyId,
				mExhibition.getId(), "" + pageNum);
		netWork(moreGentie, mGenTieParse, false);
	}

	// Copies the new page flag and number into the held result so the next load-more continues
	// from there, and appends items instead of replacing them.
	private NetTaskResultInterface moreGentie = new NetTaskResultInterface() {

		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (myBaseEntity != null
					&& myBaseEntity instanceof EntityGenTies) {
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

	@Override
	public void onRefresh() {
		// Refresh reloads page 1 without the spinner through nir_gentie, which replaces the list's
		// data.
		getGentieData("1", false);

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
		// Both indicators are stopped because this one method ends whichever pull action is
		// active.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

}
