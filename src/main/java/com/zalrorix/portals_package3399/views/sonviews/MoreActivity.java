/*
 * Builds the "more" screen. It has fixed entries (upgrade check, comments, collection, resume,
 * subscription, supply, orders, cache clearing and sharing) plus one row per channel from index 4
 * of the ChannelList passed in the intent. Every entry shares the clickText listener, which
 * dispatches on the view id. Personal entries check the shared login state in Constants; when
 * logged out they start LoginActivity for a result, and onActivityResult then reopens the
 * requested screen if the user is now logged in. The update check runs an AutoUpdateTask behind a
 * progress dialog and handles the reply in the back callback.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.android.interceptor.LoginInterceptor;
import com.zalrorix.framework.autoupdate.AutoUpdate;
import com.zalrorix.framework.autoupdate.AutoUpdateParse;
import com.zalrorix.framework.autoupdate.AutoUpdateTask;
import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.channel.Channel;
import com.zalrorix.portals_package3399.entity.channel.ChannelList;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.utils.image.AsyncImageLoader;
import com.zalrorix.portals_package3399.views.BaseActivity;
import com.zalrorix.portals_package3399.views.guide.GuideActivity;

import java.util.Vector;

public class MoreActivity extends BaseActivity{

	private TextView mLoginTextView;
	private ChannelList mChannelList = null;
	/**
	 * Request codes for startActivityForResult when a login must come first; onActivityResult uses
	 * them to resume the matching action. The section 5 row uses the literal code 5 instead.
	 */
	private final int BLOG_SET = 11;
	private final int MY_COMMENT = 12;
	private final int MY_COLLECTION = 13;
	private final int MY_ORDER = 14;
	private final int MY_SUPPLY = 15;
	private final int MY_RESUME = 16;
	private final int MY_SUBSCRIPTION = 17;
	private MyProgressDialog myProgressDialog = null;
	private LinearLayout mLayout_unlogin = null;
	private LinearLayout mLayout_list = null;
	private LayoutInflater mInflater = null;
	/**
	 * Icon for each channel row, indexed by its numeric section id: id 1 gets more_news, id 8 gets
	 * more_job, and slot 0 means no left icon. An id above 8 throws in initListView, and that row
	 * is skipped.
	 */
	private int[] mIcons = new int[]{
			0,
			R.drawable.more_news,
			R.drawable.more_yellowpage,
			R.drawable.more_opp,
			R.drawable.more_exh,
			R.drawable.more_circle,
			R.drawable.more_yellow,
			R.drawable.more_website,
			R.drawable.more_job
	};

	/**
	 * Shared by the fixed entries and the channel rows. Channel rows carry their section id (1 to
	 * 8) as their view id, which is why plain numbers appear among the resource-id cases.
	 */
	private  View.OnClickListener clickText = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.upgrade:
				checkUpgrade();
				break;
			case R.id.comment:
				/* 我的评论 */
				myComment();
				break;
			case R.id.collection:
				myCollection();
				break;
			case R.id.about:// 关于
				aboutCompany();
				break;
			case R.id.blog_set:// 博客设置
				blogSetView();
				break;
			case R.id.logoutlayout:// 退出
				// The same row serves login and logout: when logged out it opens LoginActivity,
				// and when logged in it asks for confirmation before logging out.
				if(!Constants.isLogIn){
					Intent it = new Intent(MoreActivity.this,LoginActivity.class);
					startActivity(it);
				}else{
					logout();
				}
				break;
			case R.id.guide:// 新用户引导
				freshmanGuide();
				break;
			case R.id.my_resume:
				/* 我的简历 */
				myResume();
				break;
			case R.id.my_subscription:
				/* 我的订阅设置 */
				mySubscription();
				break;
			case R.id.my_supply:
				/* 我的供求 */
				mySupply();
				break;
			case R.id.my_order:
				/* 我的预约 */
				myOrder();
				break;
				
			case R.id.clear_cache:
				clearCache();
				break;
			case R.id.share_this_app:
				shareThisApp();
				break;
			case 1:
			case 2:
			case 3:
			case 4:
			case 6:
			case 7:
			case 8:
				startMyAct(id);
				break;
			// Section 5 is the only channel row that needs a login; request code 5 lets
			// onActivityResult open it after the login succeeds.
			case 5:
				if(!Constants.isLogIn){
					startActivityForResult(new Intent(MoreActivity.this,LoginActivity.class),5);
				}else{
					startMyAct(id);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_view);
		// initListView reads this list right away, so the caller must put a ChannelList under this
		// key.
		mChannelList = (ChannelList) getIntent().getSerializableExtra("mChannelList");
		// Must be found before initClickEvent, which registers this view with clickText.
		mLayout_unlogin = (LinearLayout) findViewById(R.id.logoutlayout);
		initListView();
		initClickEvent();

		// Made non-cancelable so the user waits for the update reply; the back callback closes it.
		myProgressDialog = new MyProgressDialog(this, getString(R.string.loading));

		myProgressDialog.setCancelable(false);

		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView mTitleStr = (TextView) findViewById(R.id.titlestr);
		mTitleStr.setText("更多内容");
	}

	private void initClickEvent() {
		mLoginTextView = (TextView) findViewById(R.id.logout);

		findViewById(R.id.upgrade).setOnClickListener(clickText);
		findViewById(R.id.comment).setOnClickListener(clickText);
		findViewById(R.id.collection).setOnClickListener(clickText);
		findViewById(R.id.about).setOnClickListener(clickText);
		findViewById(R.id.blog_set).setOnClickListener(clickText);
		mLayout_unlogin.setOnClickListener(clickText);
		findViewById(R.id.guide).setOnClickListener(clickText);

		findViewById(R.id.my_resume).setOnClickListener(clickText);
		findViewById(R.id.my_subscription).setOnClickListener(clickText);
		findViewById(R.id.my_supply).setOnClickListener(clickText);
		findViewById(R.id.my_order).setOnClickListener(clickText);
		findViewById(R.id.clear_cache).setOnClickListener(clickText);
		findViewById(R.id.share_this_app).setOnClickListener(clickText);

		// Sets the label from the current login state; onResume sets the same label again through
		// showLoginOutBtn.
		setLoginedText();
	}
	/***
	 * 设置登录按钮。
	 */
	private void setLoginedText() {
		mLoginTextView.setText(Constants.isLogIn ? getString(R.string.login_out) : getString(R.string.reg_login));
	}

	/*****
	 * 初始化listView
	 ******/
	private void initListView() {
		// The first four channels are skipped, so rows exist only when there are more than four;
		// with 9 channels, indices 4 to 8 become five rows. With four or fewer, mLayout_list stays
		// null.
		int menuSize = mChannelList.getChannelVec().size();
		Vector<Channel> channelVec = mChannelList.getChannelVec();
		if(menuSize-4>0){
			mInflater = LayoutInflater.from(this);
			/***** 下面是构建内容布局 *****/
			mLayout_list = (LinearLayout) findViewById(R.id.listlayout);
			LinearLayout mLayoutItem = null;
			TextView itemText = null;
			int index = 0;
			for (int i = 4; i < menuSize; ++i) {
				try {
					Channel mChannel = channelVec.get(i);
					String sectionId = mChannel.getSectionId();
					// Section id 7 stores its URL for MoreSunActivity, which loads it in a web
					// view for that section.
					if(sectionId.equals(String.valueOf(7))){
						Constants.official_website = mChannel.getSection_url();
					}
					mLayoutItem = (LinearLayout) mInflater.inflate(R.layout.more_view_item, null);
					itemText = (TextView) mLayoutItem.findViewById(R.id.item_id);
					// The section id becomes the view id so clickText routes this row through its
					// numeric cases. A non-numeric id throws here, and the catch below skips the
					// row.
					itemText.setId(Integer.valueOf(sectionId));
					itemText.setText(mChannel.getSectionName());
					itemText.setOnClickListener(clickText);
					itemText.setCompoundDrawablesWithIntrinsicBounds(mIcons[Integer.valueOf(sectionId)], 0, R.drawable.arror, 0);
					// Rows are inserted at positions 0, 1, 2 and so on, ahead of whatever the list
					// layout already holds.
					mLayout_list.addView(mLayoutItem,index);
					// On the last row only, the item layout's final child view is removed.
					if(i==menuSize-1){
						int childCont = mLayoutItem.getChildCount();
						if(childCont>0){
							mLayoutItem.removeViewAt(childCont-1);
						}
					}
					index++;
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		if(mLayout_list != null){
			// Inserted rows occupy indices 0 to menuSize-5, so starting at menuSize-4 reaches only
			// the children that came with the layout; with 9 channels, children from index 5 on
			// get the listener.
			for(int i =menuSize-4;i<mLayout_list.getChildCount();i++){
				mLayout_list.getChildAt(i).setOnClickListener(clickText);
			}
		}
	}


	private void freshmanGuide() {
		Intent intent = new Intent(this, GuideActivity.class);
		startActivity(intent);
	}

	/***** 我的预约 *****/
	protected void myOrder() {
		// Comments, collection, orders and supply need both the login flag and a non-empty mobile
		// number; blog settings, resume and subscription check only the flag.
		if (Constants.isLogIn && !Constants.mobileNumber.equals("")) {
			Intent it = new Intent(this, MyOrderActivity.class);
			it.putExtra("mChannelList", mChannelList);
			startActivity(it);
		} else {
			Intent it = new Intent(this, LoginActivity.class);
			// When logged out, login comes first, and the MY_ORDER code makes onActivityResult
			// call this method again.
			startActivityForResult(it, MY_ORDER);
		}
	}

	/***** 我的供求 *****/
	protected void mySupply() {
		if (Constants.isLogIn && !Constants.mobileNumber.equals("")) {
			Intent it = new Intent(this, MySupplyActivity.class);
			it.putExtra("mChannelList", mChannelList);
			startActivity(it);
		} else {
			Intent it = new Intent(this, LoginActivity.class);
			startActivityForResult(it, MY_SUPPLY);
		}
	}

	/**
	 * 在原有activtiy基础上构建View型对象
	 * */
	private void startMyAct(int id){
		// MoreSunActivity picks the page to show from this id, which is a section id from 1 to 8.
		Intent it = new Intent(this,MoreSunActivity.class);
		it.putExtra("id",id);
		startActivity(it);
	}

	/**
	 * 检测更新
	 * */
	private void checkUpgrade() {
		// The package version code is sent as a string (0 when the package lookup fails) together
		// with the app id from resources.
		int versionCode = getVersionCode();
		String appId = getString(R.string.appid);

		detactionUpdate("" + versionCode, appId);
	}

	/***** 我的评论 *****/
	private void myComment() {
		if (Constants.isLogIn && !Constants.mobileNumber.equals("")) {
			Intent it = new Intent(this, MyAllCommentActivity.class);
			startActivity(it);
		} else {
			Intent it = new Intent(this, LoginActivity.class);
			startActivityForResult(it, MY_COMMENT);
		}
	}

	/***** 我的收藏 *****/
	private void myCollection() {
		if (Constants.isLogIn && !Constants.mobileNumber.equals("")) {
			Intent it = new Intent(this, CollectionDetail.class);
			it.putExtra("mChannelList", mChannelList);
			startActivity(it);
		} else {
			Intent it = new Intent(this, LoginActivity.class);
			startActivityForResult(it, MY_COLLECTION);
		}
	}

	private void aboutCompany() {
		Intent intent = new Intent(this, AboutActivity.class);
		startActivity(intent);
	}

	private void blogSetView() {
		if (Constants.isLogIn) {
			Intent it = new Intent(this, BlogSetActivity.class);
			startActivity(it);
		} else {
			Intent it = new Intent(this, LoginActivity.class);
			startActivityForResult(it, BLOG_SET);
		}
	}

	private void logout() {
		// The cancel button only dismisses the dialog.
		new AlertDialog.Builder(this).setMessage("确定要退出登录么？").setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int whichButton) {
				// Clearing these shared fields and the remembered user logs the user out app-wide,
				// also for the next start's auto login. The label is then refreshed right away
				// because onResume will not run.
				Constants.isLogIn = false;
				Constants.mobileNumber = "";
				Constants.password = "";
				LoginInterceptor.delUser(MoreActivity.this);

				showLoginOutBtn();
			}
		}).show();
	}

	/***** 我的简历 *****/
	private void myResume() {
		if (Constants.isLogIn) {
			Intent it = new Intent(this, MyResumeActivity.class);
			startActivity(it);
		} else {
			Intent it = new Intent(this, LoginActivity.class);
			// A successful login comes back as MY_RESUME and opens this screen.
			startActivityForResult(it, MY_RESUME);
		}
	}

	/***** 我的订阅设置 *****/
	private void mySubscription() {
		if (Constants.isLogIn) {
			Intent it = new Intent(this, MySubscriptionActivity.class);
			startActivity(it);
		} else {
			Intent it = new Intent(this, LoginActivity.class);
			startActivityForResult(it, MY_SUBSCRIPTION);
		}
	}

	private void shareThisApp() {
		// The share template is filled with the app name and Constants.shareUrl, then offered
		// through the system chooser.
		String sharecontent = String.format(getString(R.string.share_this_app_model), getString(R.string.app_name),
				Constants.shareUrl);
		Intent it = new Intent(Intent.ACTION_SEND);
		it.putExtra(Intent.EXTRA_TEXT, sharecontent);
		it.putExtra(Intent.EXTRA_SUBJECT, "标题");
		it.setType("text/plain");
		startActivity(Intent.createChooser(it, getString(R.string.share_select)));
	}

	private void clearCache() {
		// Deletes the image files kept by AsyncImageLoader; the toast shows without waiting for
		// any result.
		AsyncImageLoader.deleteAllImageFile();
		Toast.makeText(this, "已清除缓存", Toast.LENGTH_SHORT).show();
	}

	private int getVersionCode() {
		int versionCode = 0;
		try {
			// If the package is not found, the version stays 0.
			versionCode = getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode;
		} catch (PackageManager.NameNotFoundException e) {

		}
		return versionCode;
	}

	/**
	 * Receives the update task's reply. An AutoUpdate whose update value is "yes" opens the update
	 * dialog; otherwise its non-blank description, or else the up-to-date string, is toasted. The
	 * progress dialog closes for every reply, including null or other entity types.
	 */
	private NetTaskResultInterface back = new NetTaskResultInterface() {

		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {

			if ((myBaseEntity != null) && (myBaseEntity instanceof AutoUpdate)) {
				AutoUpdate mUpdate = (AutoUpdate) myBaseEntity;
				String result = mUpdate.getUpdate();
				String infos = mUpdate.getDescribe();
				if (result.equals("yes")) {
					handleResult(mUpdate);
				} else if (infos != null && infos.trim().length() > 0) {
					Toast.makeText(MoreActivity.this, infos, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(MoreActivity.this, getString(R.string.update_new), Toast.LENGTH_SHORT).show();
				}
			}
			myProgressDialog.closeProgressDialog();
		}

	};

	private void detactionUpdate(String version, String appid) { // 更新
		// The parser carries the current version, app id, company id and package type.
		AutoUpdateParse mBaseParse = new AutoUpdateParse("" + version, appid, Constants.companyId,
				getString(R.string.packageType));

		AutoUpdateTask task = new AutoUpdateTask(back, mBaseParse, this, true);

		// The dialog is given the task before execution starts; the task then runs against the
		// update URL from UrlControlUtil.
		myProgressDialog.showProgressDialog(task);
		String url = UrlControlUtil.getInstance(this).getUpDateUrl();
		task.execute(url);
	}

	private void handleResult(final AutoUpdate mUpdate) {
		new AlertDialog.Builder(this).setTitle(R.string.dialogtip).setMessage(mUpdate.getDescribe())
				.setPositiveButton(R.string.nowupdate, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the update URL from the reply in whatever app handles ACTION_VIEW;
						// the later button only dismisses.
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUpdate.getUrl()));
						startActivity(intent);
					}
				}).setNegativeButton(R.string.laterupdate, null).show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Login may have changed in LoginActivity, so the label is refreshed each time the screen
		// comes back.
		showLoginOutBtn();
	}

	private void showLoginOutBtn() {

		if (Constants.isLogIn) {
			((TextView) findViewById(R.id.logout)).setText(getString(R.string.login_out));
		} else {
			((TextView) findViewById(R.id.logout)).setText(getString(R.string.reg_login));
		}

	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not read; the shared login state decides. If the user is still logged out,
		// nothing happens and they stay on this screen.
		if(Constants.isLogIn && !Constants.mobileNumber.equals("")){
			switch (requestCode) {
			// Blog settings and comments open their screens directly; the other codes call their
			// entry method, which checks login again before opening.
			case BLOG_SET:
				Intent it = new Intent(MoreActivity.this, BlogSetActivity.class);
				startActivity(it);
				break;
			case MY_SUPPLY:
				mySupply();
				break;
			case MY_RESUME:
				myResume();
				break;
			case MY_SUBSCRIPTION:
				mySubscription();
				break;
			case MY_COLLECTION:
				myCollection();
				break;
			case MY_ORDER:
				myOrder();
				break;
			case MY_COMMENT:
				Intent commentIntent = new Intent(MoreActivity.this, MyAllCommentActivity.class);
				startActivity(commentIntent);
				break;
			// Code 5 comes from the section 5 row in clickText.
			case 5:
				startMyAct(5);
				break;
			}
		}

	}

}
