/*
 * Shows one opportunity item passed in through the launching intent: its content page loads in a
 * WebView, and the screen can switch to a paged comment list. It can also collect the item into a
 * local database, share it as text, open an enterprise page from links, show and save enlarged
 * images, and post comments. onCreate reads the extras, builds the views, works out the collection
 * state and wires the WebView, in that order. It then registers a local receiver that reloads the
 * page after the item is edited elsewhere. The field btnSelect records which pane is showing. Each
 * NetTask request has its own result callback, and every one of those callbacks closes the shared
 * progress dialog.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.StrictMode;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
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
import com.zalrorix.portals_package3399.entity.opportunity.OpportunityItem;
import com.zalrorix.portals_package3399.net.DownloadTask;
import com.zalrorix.portals_package3399.net.interfaces.DownLoadImage;
import com.zalrorix.portals_package3399.parse.comment.CommentParse;
import com.zalrorix.portals_package3399.parse.gentie.EntityGenTie;
import com.zalrorix.portals_package3399.parse.gentie.EntityGenTies;
import com.zalrorix.portals_package3399.parse.gentie.GenTieParse;
import com.zalrorix.portals_package3399.parse.mySupply.MySupplyModel;
import com.zalrorix.portals_package3399.parse.yellow1_7.EnterpriseIntro;
import com.zalrorix.portals_package3399.parse.yellow1_7.YellowParser1_7;
import com.zalrorix.portals_package3399.utils.FileManager;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.views.BaseActivity;
import com.zalrorix.portals_package3399.views.widget.XListView;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Vector;

/**
 * The activity's own netTaskResultInterface handles the result of posting a comment. The XListView
 * listener methods drive refresh and load-more of the comment list.
 */
@SuppressLint({ "SetJavaScriptEnabled", "NewApi" })
public class OppertunityDetail extends BaseActivity implements
		NetTaskResultInterface,XListView.IXListViewListener {
	// The displayed item, read from the "opportunity" extra. It is stored when collected and
	// updated in place by DataChangeBroadcastReceiver. loadUrl and judgeCollect skip their work
	// when it is null.
	OpportunityItem mOpportunity;
	// Created in onCreate and used by judgeCollect and the collect toggle. It is closed after each
	// toggle and again in onStop.
	DbProvider<OpportunityItem> db;
	private CommentAdapter commentAdapter;
	private Button collectionView;
	private TextView btnComment;
	LinearLayout bottom;
	private View button;
	private View share;
	private EditText edit;
	private boolean isFullScreen;
	// Mirrors whether the item is in db. Every change to it is followed by setting the collection
	// button's label.
	private Boolean isCollection = false;
	private View noDataLayout, contentLayout;
	// 0 while the web content shows and 1 while the comment list shows. The back and comment
	// buttons branch on it, and collecting records it as "opportunity" or "comment".
	private int btnSelect = 0;
	// Built during construction on the main thread, so the runnables posted to it from the
	// fullScreen bridge run on the UI thread.
	private Handler mHandler = new Handler();
	private TextView titletv;
	private DataChangeBroadcastReceiver broadcastReceiver;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.oppertunity_detail_activity);

		// Replaces the main thread's StrictMode policy with one that permits everything, so disk
		// or network work on this thread is not flagged.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD) {
			StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
					.permitAll().build();
			StrictMode.setThreadPolicy(policy);
		}
		
		// Must be read before initMainView, which uses it to show or hide the edit button.
		visible = getIntent().getBooleanExtra("visible", false);

		// Must run before initCollectionBtn: its call to noFocus goes through initCollection,
		// which assigns the collectionView that initCollectionBtn labels.
		initMainView();
		// 获取传递参数,opportunity,doNotShowCommpany
		mOpportunity = (OpportunityItem) getIntent().getSerializableExtra(
				"opportunity");
		doNotShowCommpany = getIntent().getExtras().getBoolean(
				"doNotShowCommpany", false);

		if (db == null) {
			db = new DbProvider<OpportunityItem>(this, OpportunityItem.class);
		}
		// Depends on db being created just above.
		isCollection = judgeCollect();
		initCollectionBtn();
		initShareBtn();
		initWebContent();
		
		// Listens for edit-and-publish broadcasts for as long as the activity lives. The matching
		// unregister is in onDestroy.
		IntentFilter intentFilter = new IntentFilter(MySupplyActivity.EDIT_AND_PUBLISH_INTENT);
		broadcastReceiver = new DataChangeBroadcastReceiver();
		LocalBroadcastManager.getInstance(this).registerReceiver(broadcastReceiver, intentFilter);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		LocalBroadcastManager.getInstance(this).unregisterReceiver(broadcastReceiver);
	}

	// Returns false when there is no item. Otherwise it first asks db for records matching the
	// item as an example. If none match, it scans every stored item and treats a matching id as
	// collected.
	private boolean judgeCollect() {
		boolean collected = false;
		if (mOpportunity != null) {
			int count = db.findAllByExample(mOpportunity).size();
			if (count == 0) {
				List<OpportunityItem> list = new ArrayList<OpportunityItem>(
						db.findAll());
				boolean has = false;
				for (OpportunityItem o : list) {
					if (o.getId().equals(mOpportunity.getId())) {
						has = true;
						break;
					}
				}
				if (has) {
					collected = true;
				}
			} else {
				collected = true;
			}
		}
		return collected;
	}

	private void initShareBtn() {
		findViewById(R.id.share).setOnClickListener(clickShare);
	}

	@SuppressWarnings("deprecation")
	private void initWebContent() {
		mWebview = (WebView) findViewById(R.id.content);
		WebSettings setting = mWebview.getSettings();
		setting.setSupportZoom(false);
		mWebview.getSettings().setJavaScriptEnabled(true);
		mWebview.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		mWebview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Takes the text between the first '=' and the first '&' as the enterprise id. For
				// "...?eid=123&t=1", equalsIndex points at '=' and ampIndex at '&', giving "123".
				// Without that pattern, enteriseID keeps whatever an earlier link set.
				int equalsIndex = url.indexOf("=");
				int ampIndex = url.indexOf("&");
				if (equalsIndex != -1 && ampIndex > equalsIndex) {
					enteriseID = url.substring(equalsIndex + 1, ampIndex);
				}
				// Returning true below means the WebView never follows the link itself. A link
				// only leads to an enterprise lookup, and only when companies may be shown and an
				// id has been found.
				if (!doNotShowCommpany && enteriseID != null) {
					netWork1_7(enteriseID);
				}
				return true;
			}
		});
		mWebview.requestFocus(View.FOCUS_DOWN);
		// 添加点击事件
		final String showImg = "showImg";
		// 设置展示图片
		mWebview.addJavascriptInterface(new Object() {
			@JavascriptInterface
			public void clickMethod(final String bigUrl) {
				// JS calls arrive on the WebView's bridge thread; the dialog and the task need the UI thread
				runOnUiThread(new Runnable() { public void run() {
				saveImageName = parserName(bigUrl);
				// Stays false until the bitmap arrives, and the popup's download button does
				// nothing before then.
				isShow = false;
				// The screen width is sent as maxWidth. This same URL is what popup receives.
				String bigUrlB = bigUrl + "&maxWidth=" + Constants.screenWidth;
				DownloadTask task = new DownloadTask();
				task.setDownloadInterface(new DownLoadImage() {
					@Override
					public void onDownloaded(final int position, Object tag,
							final Bitmap bitmap) {
						// Posts to imgview, the image view of the dialog that popup opens at the
						// end of this runnable.
						imgview.post(new Runnable() {

							@Override
							public void run() {
								if (imgview != null) {
									@SuppressWarnings("deprecation")
									Drawable drawable = new BitmapDrawable(
											bitmap);
									// The bitmap is kept as the view's background. The download
									// button later reads it back from there as a BitmapDrawable.
									imgview.setBackgroundDrawable(drawable);
									isShow = true;
								}
							}
						});
					}

					@Override
					public void onEnd() {

					}

				}, OppertunityDetail.this);
				task.execute(bigUrlB);
				OppertunityDetail.this.popup(bigUrlB);
				}});
			}
		}, showImg);
		// 加载地址
		loadUrl();
		// Exposed to page script as "fullScreen". Each call flips the top and bottom bars between
		// visible and gone, and only when Constants.isFull is set.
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
		}, "fullScreen");
	}

	private void loadUrl() {
		if (mOpportunity != null) {
			String contentUrl = mOpportunity.getContent_url();
			String url;
			if (contentUrl.contains("content://")) {
				url = contentUrl;
			} else {
				url = mOpportunity.getContent_url() + "&from=android&fontsize="
						+ Constants.textSize + "&p="
						+ (Constants.isTurn ? "y" : "n") + "&username="
						+ Constants.mobileNumber;
			}
			
			mWebview.loadUrl(url);
		}
	}

	/**
	 * 获取单位
	 * 
	 * @param enteriseID
	 */
	private void netWork1_7(String enteriseID) {
		// Shows the loading dialog with the task, and the reply goes to back.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(this,
					getString(R.string.loading));
		}

		YellowParser1_7 baseParse = new YellowParser1_7(Constants.companyId,
				enteriseID);
		NetTask task = new NetTask(back, baseParse, this);
		String url = UrlControlUtil.getInstance(this).getMainUrl();
		task.execute(url);
		myProgressDialog.showProgressDialog(task);

	}

	// An EnterpriseIntro result opens YelloPageActivity with it. Any other non-null result shows a
	// "no data" toast. A null result shows nothing, but the dialog is still closed.
	private NetTaskResultInterface back = new NetTaskResultInterface() {
		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (myBaseEntity != null) {
				if (myBaseEntity instanceof EnterpriseIntro) {
					EnterpriseIntro entity = (EnterpriseIntro) myBaseEntity;
					Intent it = new Intent(OppertunityDetail.this,
							YelloPageActivity.class);
					it.putExtra("enterpriseIntro", entity);
					startActivity(it);
				} else {
					Toast.makeText(OppertunityDetail.this,
							getString(R.string.nodata), Toast.LENGTH_SHORT)
							.show();
				}

			}
			myProgressDialog.closeProgressDialog();

		}
	};

	private View.OnClickListener clickShare = new View.OnClickListener() {
		public void onClick(View v) {
			WeiBoDialog(mOpportunity);
		}
	};

	// Builds the share text from string resources, the item's company and the share URL. It sends
	// the text as plain-text ACTION_SEND through a chooser with a fixed subject.
	private void WeiBoDialog(OpportunityItem opportunity) {
		final String sharecontent = getString(R.string.share1) + " "
				+ getString(R.string.app_name) + " " + getString(R.string.share2)
				+ " " + opportunity.getCompany() + " "
				+ getString(R.string.downloadurl) + Constants.shareUrl;

		final Intent it = new Intent(Intent.ACTION_SEND);
		it.putExtra(Intent.EXTRA_TEXT, sharecontent);
		it.putExtra(Intent.EXTRA_SUBJECT, "标题");
		it.setType("text/plain");
		startActivity(Intent.createChooser(it, getString(R.string.share_select)));
	}

	// Takes the part after the first '!'. The id is the text between its first and second '='. The
	// time is the text between its first 'g' and its first '?'. For "a!img123?id=77", tail is
	// "img123?id=77", newsId is "77" and time is "123", giving "77123". Any split or index failure
	// is swallowed and returns "".
	private String parserName(String bigUrl) {
		String name = "";
		try {
			String[] parts = bigUrl.split("!");
			String tail = parts[1];
			String[] tailParts = tail.split("=");
			String newsId = tailParts[1];
			String time = tail.substring(tail.indexOf("g") + 1,
					tail.indexOf("?"));
			name = newsId + time;
		} catch (Exception e) {
		}
		return name;
	}

	private String saveImageName = null;
	private boolean doNotShowCommpany = false;

	private byte[] Bitmap2Bytes(Bitmap bm) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality argument of 100 has no effect on the output.
		bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
		return baos.toByteArray();
	}

	// Assigns the imgview field that the download callback fills. Tapping the image closes the
	// dialog. The download button writes the shown bitmap to app_name/saveImageName.png, and only
	// once isShow is true.
	private void popup(String url) {
		final Dialog dialog = new Dialog(this, R.style.Dialog);
		dialog.setContentView(R.layout.pic_download);
		imgview = (ImageView) dialog.findViewById(R.id.imageView);
		imgview.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				dialog.cancel();
			}

		});
		dialog.findViewById(R.id.download).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						if (isShow) {
							// This cast depends on onDownloaded having set a BitmapDrawable as the
							// background, which is exactly what isShow signals.
							byte[] bts = Bitmap2Bytes(((BitmapDrawable) imgview
									.getBackground()).getBitmap());
							FileManager
									.saveFile(
											getString(R.string.app_name) + "/"
													+ saveImageName + ".png",
											bts);
							Toast.makeText(OppertunityDetail.this,
									R.string.downlaod2photo, Toast.LENGTH_SHORT)
									.show();
							dialog.dismiss();
							dialog.cancel();

						}
					}
				});

		dialog.show();
	}

	private WebView mWebview;
	private ImageView imgview;
	private boolean isShow;
	private final String showImg = "showImg";

	private String enteriseID = null;

	private void initMainView() {
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// In comment mode, back returns to the web content. It reloads the page with the
				// same URL rules as loadUrl, shows the comment button, hides the list and resets
				// btnSelect. In content mode it finishes the activity.
				if (btnSelect == 1) {
					titletv.setText("");
					String url;
					String contentUrl = mOpportunity.getContent_url();
					if (contentUrl.contains("content://")) {
						url = contentUrl;
					} else {
						url = mOpportunity.getContent_url() + "&from=android&fontsize="
								+ Constants.textSize + "&p="
								+ (Constants.isTurn ? "y" : "n") + "&username="
								+ Constants.mobileNumber;
					}
					
					// 重新获取
					if (mOpportunity != null) {
						mWebview.loadUrl(url);
						btnComment.setVisibility(View.VISIBLE);
						contentLayout.setVisibility(View.VISIBLE);
						listView.setVisibility(View.GONE);
					}
					btnSelect = 0;

				} else {
					finish();
				}
			}
		});
		titletv = (TextView) findViewById(R.id.titlestr);
		titletv.setText("");
		
		edit_btn = findViewById(R.id.edit_btn);
		contentLayout = findViewById(R.id.contentLayout);
		// The edit button shows only when the "visible" extra was true.
		edit_btn.setVisibility(visible?View.VISIBLE:View.GONE);
		edit_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Copies the item into a MySupplyModel for the edit screen. The id must parse as a
				// long. VIP is set only for an isVip of exactly "yes", and a belong_id that does
				// not parse as an integer just skips setting the type.
				Intent it = new Intent(OppertunityDetail.this , MySupplyEditActivity.class);
				final MySupplyModel item = new MySupplyModel();
				item.setTitle(mOpportunity.getTitle());
				item.setId(Long.valueOf(mOpportunity.getId()));
				item.setCompany(mOpportunity.getCompany());
				item.setContentUrl(mOpportunity.getContent_url());
				item.setContent(mOpportunity.getContent());
				item.setVip(mOpportunity.getIsVip() != null && mOpportunity.getIsVip().equals("yes"));
				try {
					item.setType(Integer.valueOf(mOpportunity.getBelong_id()));
				} catch (Exception e) {
				}
				item.setImgUrl1(mOpportunity.getImgUrl1());
				item.setImgUrl2(mOpportunity.getImgUrl2());
				it.putExtra(MySupplyEditActivity.MODEL, item);
				startActivity(it);
			}
		});

		LinearLayout mainView = (LinearLayout) findViewById(R.id.mainView);
		mainView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves every touch to normal view handling.
				return false;
			}
		});

		bottom = (LinearLayout) findViewById(R.id.bottom);
		bottom.setVisibility(View.VISIBLE);
		bottom.setAnimation(AnimationUtils.loadAnimation(this,
				android.R.anim.fade_out));

		btnComment = (TextView) findViewById(R.id.comment);
		btnComment.setVisibility(View.VISIBLE);
		btnComment.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only acts in content mode. It fetches comment page 1 with the loading dialog,
				// and the result switches the screen to the list.
				if (btnSelect == 0) {// 跳转到评论列表
					if (mOpportunity != null) {
						getGentieData("1", true);
					}
				}
			}
		});

		edit = (EditText) findViewById(R.id.comment_edit);
		// With focus, the bottom bar holds only the send button. Without focus, the keyboard
		// hides, the hint icon returns when the text is empty, and collection and share come back.
		// All three views are removed before any is added, because addView throws if a view
		// already has a parent.
		edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (!hasFocus) {
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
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

		// Puts the bar in its unfocused layout at startup. This also assigns collectionView
		// through initCollection.
		noFocus();
	}

	private void noFocus()
	{
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
		if (edit.getText().toString().length() == 0)
		{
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
	
	// Looks the view up once and attaches the listener once, so the same instance is returned to
	// every removeView and addView call.
	public View initButton() {
		if (button == null) {
			button = findViewById(R.id.send_comm);
			button.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					// Clearing focus first restores the collection and share layout through the
					// focus listener.
					edit.clearFocus();
					// Posting needs a login and a non-empty mobile number, and the text must not
					// be blank after trimming. The post's result arrives in this activity's
					// netTaskResultInterface.
					if (Constants.isLogIn
							&& !Constants.mobileNumber.equals("")) {
						String contentString = edit.getText().toString();
						String id = mOpportunity.getId();
						if (contentString.trim().equals("")) {
							Toast.makeText(OppertunityDetail.this,
									R.string.nocomment, Toast.LENGTH_SHORT)
									.show();
						} else {
							netWork(OppertunityDetail.this, new CommentParse(
									Constants.companyId,
									"3", id,
									contentString, Constants.mobileNumber),
									true);
						}
					} else {
						showLoginTipDialog();
					}
				}
			});
		}
		return button;
	}

	/**
	 * 获取收藏按钮
	 * 
	 * @return
	 */
	public View initCollection() {
		// Cached like initButton, so removeView finds the same view that was added.
		if (collectionView == null) {
			collectionView = (Button) findViewById(R.id.collection);
		}
		return collectionView;
	}

	public View initShare() {
		if (share == null) {
			share = findViewById(R.id.share);
		}
		return share;
	}

	/**
	 * 初始化收藏按钮
	 */
	private void initCollectionBtn() {
		collectionView.setText(isCollection ? R.string.collectionedstr
				: R.string.collectionstr);
		findViewById(R.id.collection).setOnClickListener(
				new View.OnClickListener() {
					public void onClick(View v) {
						// A user who is not logged in gets the password dialog. For a collected
						// item, the delete dialog opens and its success callback flips the state
						// back. Otherwise the item is stored with the active pane and the current
						// time as a string.
						if (!Constants.isLogIn) {
							showInputPassWordDialog();
						} else {
							if (mOpportunity != null) {
								if (isCollection) {
									DeleteCollectionDialog
											.showDeleteDialog(
													OppertunityDetail.this,
													mOpportunity.getTitle(),
													"3",
													mOpportunity,
													db,
													new DeleteCollectionDialog.Result() {

														@Override
														public void success(
																boolean result) {
															// Sets the item to not collected whatever boolean
															// the callback passes.
															isCollection = false;
															collectionView
																	.setText(isCollection ? R.string.collectionedstr
																			: R.string.collectionstr);
														}
													});
								} else {
									if (btnSelect == 0) {
										mOpportunity.setCollectionState("opportunity");
									} else {
										mOpportunity.setCollectionState("comment");
									}
									mOpportunity.collectionData = (new Date())
											.toString();
									db.store(mOpportunity);
									Toast.makeText(OppertunityDetail.this,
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
	
	// Stores a first-page result as the current entityGenTies and shows the list. Refresh
	// indicators and the dialog are reset even when the result is null or of another type.
	private NetTaskResultInterface nir_gentie = new NetTaskResultInterface() {
		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (myBaseEntity != null) {
				if (myBaseEntity instanceof EntityGenTies) {
					entityGenTies = (EntityGenTies) myBaseEntity;
					initGentieListView();
				}
			}
			onload();
			myProgressDialog.closeProgressDialog();
		}
	};

	/**
	 * 获取评论列表
	 * 
	 * @param page
	 * @param showLoading
	 */
	private void getGentieData(String page, boolean showLoading) {
		// Requests one comment page for the item. page is sent as a decimal string, and
		// showLoading decides whether the progress dialog appears.
		GenTieParse mGenTieParse = new GenTieParse("3", Constants.companyId,
				mOpportunity.getId(), page);
		netWork(nir_gentie, mGenTieParse, showLoading);
	}

	private XListView listView = null;
	private EntityGenTies entityGenTies;

	/**
	 * 初始化评论
	 */
	private void initGentieListView() {
		// Switches to comment mode: the list shows, the web content hides and btnSelect becomes 1.
		// The list view and adapter are bound on first use only.
		titletv.setText(R.string.title_str_gtxq);
		noDataLayout = findViewById(R.id.noDataLayout);
		if (listView == null) {
			listView = (XListView) findViewById(R.id.listView);
			listView.setXListViewListener(this);
		}
		if (contentLayout == null) {
			contentLayout = findViewById(R.id.contentLayout);
		}

		listView.setVisibility(View.VISIBLE);
		contentLayout.setVisibility(View.GONE);

		noDataLayout.setVisibility(View.GONE);

		if (commentAdapter == null) {
			commentAdapter = new CommentAdapter(OppertunityDetail.this);
			listView.setAdapter(commentAdapter);
		}
		btnComment.setVisibility(View.INVISIBLE);
		btnSelect = 1;

		if (entityGenTies != null) {
			// Load-more is enabled only while page_flag contains "down". Pull-to-refresh stays
			// enabled either way.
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
				// An empty list means there are no comments. A null list is shown as a network
				// error, and tapping it retries page 1.
				if (evaList != null) {
					tv.setText(R.string.no_comm);
				} else {
					tv.setCompoundDrawablesWithIntrinsicBounds(0,
							R.drawable.networkimg, 0, 0);
					tv.setText(R.string.neterror2);
					noDataLayout.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							OppertunityDetail.this.getGentieData("1", true);
						}
					});
				}
				noDataLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private NetTask netTask = null;

	// Shows the dialog without a task when asked, then starts a new NetTask on the main URL.
	// Dropping the old reference does not stop an earlier task, and its callback still runs.
	public void netWork(NetTaskResultInterface ntri,
			AbstractBaseParser baseparser, boolean isShowLoading) {

		if (isShowLoading) {
			myProgressDialog.showProgressDialog(null);
		}
		if (netTask != null) {
			netTask = null;
		}
		String url = UrlControlUtil.getInstance(this).getMainUrl();
		netTask = new NetTask(ntri, baseparser, this);
		netTask.execute(url);
	}

	// One dialog is shared by every request in this activity, and each result callback closes it.
	private MyProgressDialog myProgressDialog = new MyProgressDialog(this,
			"正在加载中...");

	@Override
	public void netTaskResultInterface(BaseEntity myBaseEntity) {
		if (myBaseEntity != null) {
			if (myBaseEntity instanceof Comment2) {
				String result = ((Comment2) myBaseEntity).getResult();
				String msg = ((Comment2) myBaseEntity).getMsg();
				// Only a result of "yes" counts as success: a toast appears and the input is
				// cleared. Any other result shows the server's msg.
				if ("yes".equals(result)) {
					Toast.makeText(OppertunityDetail.this,
							R.string.send_comment_success, Toast.LENGTH_SHORT)
							.show();
					if (mOpportunity != null) {
						edit.setText("");
					}

				} else {
					Toast.makeText(OppertunityDetail.this, msg,
							Toast.LENGTH_SHORT).show();
				}
			}
			;
		}
		myProgressDialog.closeProgressDialog();

	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Back with an empty input clears focus, which restores the bar through the focus
		// listener. The event is still passed on, so back goes on to do its normal work.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (edit.getText().toString().length() == 0) {
				edit.clearFocus();
			}
		}
		return super.dispatchKeyEvent(event);
	}

	// Merges a further page into the current entityGenTies. It updates the page flag and number,
	// appends the new comments to the adapter, and recomputes whether more pages can load.
	private NetTaskResultInterface moreGentie = new NetTaskResultInterface() {

		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (myBaseEntity != null) {
				if (myBaseEntity instanceof EntityGenTies) {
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
			}
			onload();
			myProgressDialog.closeProgressDialog();
		}

	};
	private View edit_btn;
	private boolean visible;

	/**
	 * 加载更多
	 */
	private void loadMoreCommentData() {
		// The next page is page_num plus one; page_num "2" requests "3". If page_num cannot be
		// parsed, page 1 is requested. No dialog is shown.
		int pageNum = 1;
		try {
			pageNum = Integer.parseInt(entityGenTies.getPage_num());
			pageNum++;
		} catch (Exception e) {
		}
		GenTieParse mGenTieParse = new GenTieParse("3", Constants.companyId,
				mOpportunity.getId(), pageNum + "");
		netWork(moreGentie, mGenTieParse, false);
	}

	@Override
	public void onRefresh() {
		// Refresh re-requests page 1 through nir_gentie, which renders the list again.
		getGentieData("1", false);
	}

	@Override
	public void onLoadMore() {
		loadMoreCommentData();
	}

	private void onload() {
		// Stops both list indicators and sets the refresh-time label. Every comment result
		// callback calls this.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}
	
	// Acts only on mode 1. It copies the edited title, content, type and images onto mOpportunity
	// and reloads the page. The content URL itself is not changed.
	public class DataChangeBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent != null) {
				int mode = intent.getIntExtra(MySupplyActivity.PUSH_OR_EDIT_KEY, -1);
				if (mode == 1) {
					MySupplyModel item = (MySupplyModel) intent
							.getSerializableExtra(MySupplyActivity.MODEL_KEY);
					mOpportunity.setTitle(item.getTitle());
					mOpportunity.setContent(item.getContent());
					mOpportunity.setBelong_id(item.getType() + "");
					mOpportunity.setImgUrl1(item.getImgUrl1());
					mOpportunity.setImgUrl2(item.getImgUrl2());
					loadUrl();
				}
			}
		}
	}
}
