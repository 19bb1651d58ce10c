/*
 * Lists stored short messages in two tabs: ordinary notices, and subscription messages whose
 * content contains Constants.SUBSCRIPTION_SEGMENTATION. onCreate loads every message once from
 * DatabaseManager into allInfoList, and initData splits that list between two ListViewAdapter
 * instances. The static selectedIndex, set by the tab buttons, decides which list displayListView
 * shows. Tapping a row either requests company data and opens YelloPageActivitySon, or opens
 * MessageBrowserInfo. A long press or the options menu deletes from the database, the adapter list
 * and allInfoList. Row thumbnails come from a soft-reference memory cache, from the SD card folder
 * of fileManager, or from a background MultiNetConnection download whose callback redraws the
 * rows.
 */
package com.zalrorix.portals_package3399.messbase;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.local.LocalTaskLoadImageFromSDCard;
import com.zalrorix.framework.local.LocalTaskLoadImageFromSDCardInterface;
import com.zalrorix.framework.multi.MultiNetConnection;
import com.zalrorix.framework.multi.MultiNetResultInterface;
import com.zalrorix.framework.multi.NetTask;
import com.zalrorix.framework.multi.NewsImageBack;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.channel.ChannelList;
import com.zalrorix.portals_package3399.messbase.message.DatabaseManager;
import com.zalrorix.portals_package3399.messbase.message.contact.MessageInfo;
import com.zalrorix.portals_package3399.parse.yellow1_7.YellowParser2_10;
import com.zalrorix.portals_package3399.utils.FileManager;
import com.zalrorix.portals_package3399.views.sonviews.YelloPageActivitySon;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 短消息详细列表界面
 */
public class MessageBrowser extends Activity {
	private ListView msgListView;
	private ListView subsListView;
	private ListViewAdapter msgAdapter;
	private ListViewAdapter subsAdapter;
	private FileManager fileManager = null;
	private final String Http = "http//";
	private MyProgressDialog myProgressDialog;
	private DatabaseManager dbManager = null;
	private String enterpriseId;// 企业id
	/**
	 * Every stored message as loaded in onCreate. Both tabs' lists are built from it, and the
	 * delete paths remove entries here so that it keeps matching the database.
	 */
	private Vector<MessageInfo> allInfoList = null;
	/**
	 * Tag of the chosen tab button. "1" selects the subscription list, and any other value,
	 * including the "" set in onCreate, selects the notice list. It is static, so every instance
	 * shares it, which is why onCreate resets it.
	 */
	private static String selectedIndex = "";
	private TextView nodatatext;
	/**
	 * Row of tab buttons. It is non-null once loadNewsSection has run, so the buttons are set up
	 * only once per instance.
	 */
	private LinearLayout mNewsSection = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constants.isReadMsg = true;
		MessageManager.messages.clear();
		setContentView(R.layout.messagebrowser);
		fileManager = new FileManager(getString(R.string.portalphoto)
				+ File.separator + getString(R.string.messagesmall));
		// imgCache must exist before initView attaches the adapters, because getView reads it
		// whenever a row with an image is drawn.
		imgCache = new HashMap<String, SoftReference<Bitmap>>();
		dbManager = new DatabaseManager(this);
		// Loaded before initData, which splits it between the two adapters.
		allInfoList = dbManager.getListMsg(0, 0);
		selectedIndex = "";
		if (mNewsSection == null) {
			loadNewsSection();
		}
		// initView must run before initData and displayListView, because it creates the adapters
		// they fill and looks up nodatatext.
		initView();
		initData();
		displayListView();
	}

	/**
	 * 给url 添加http头
	 */
	private String parserUrl(String initUrl) {
		if (initUrl.indexOf(Http) != -1) {
			String[] parts = initUrl.split(Http);
			initUrl = "http://" + parts[1];
		}
		return initUrl;
	}

	private void initView() {
		nodatatext = (TextView) findViewById(R.id.nodatatext);
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		msgListView = (ListView) findViewById(R.id.list_view);

		// Both lists use the same adapter class and the same click and long-click listeners. The
		// listeners read the row's MessageInfo from the view tag set in getView.
		msgAdapter = new ListViewAdapter();
		msgListView.setAdapter(msgAdapter);
		msgListView.setOnItemClickListener(clickItem);
		msgListView.setOnItemLongClickListener(longClickItem);

		subsListView = (ListView) findViewById(R.id.subscription_list_view);
		subsAdapter = new ListViewAdapter();
		subsListView.setAdapter(subsAdapter);
		subsListView.setOnItemClickListener(clickItem);
		subsListView.setOnItemLongClickListener(longClickItem);
	}

	private void loadNewsSection() {
		mNewsSection = (LinearLayout) findViewById(R.id.news_section);
		mNewsSection.setVisibility(View.VISIBLE);
		int counts =mNewsSection.getChildCount();
		for(int i=0;i<counts;i++){
			TextView mButtonView = (TextView)mNewsSection.getChildAt(i);
			// Tags are the child positions as strings ("0", "1", ...), which is the form
			// selectedIndex is compared in.
			mButtonView.setTag(String.valueOf(i));
			mButtonView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v != null && v.getTag() != null){
						selectedIndex = v.getTag().toString();
						loadNewsSectionStyle();
						displayListView();
					}
				}
			});
			// Only the first button starts highlighted, matching the notice list that the empty
			// selectedIndex shows.
			if(i == 0){
				mButtonView.setTextColor(getResources().getColor(R.color.opportunitytoptextcolor));
				mButtonView.setBackgroundResource(R.drawable.buttonbg);
			}
		}
	}
	
	/**
	 * Restyles every tab button after a tap. The one whose tag equals selectedIndex gets the
	 * highlight colour and background; the others get black text and no background.
	 */
	private void loadNewsSectionStyle(){
		for(int i=0;i<mNewsSection.getChildCount();i++){
			TextView tv = (TextView)mNewsSection.getChildAt(i);
			if(tv.getTag().equals(selectedIndex)||(i==0&&selectedIndex.equals(0))){
				tv.setTextColor(getResources().getColor(R.color.opportunitytoptextcolor));
				tv.setBackgroundResource(R.drawable.buttonbg);
			}else{
				tv.setTextColor(getResources().getColor(R.color.black));
				tv.setBackgroundColor(Color.TRANSPARENT);
				tv.setBackgroundDrawable(null);
			}
		}
	}
	/**
	 * Shows at most one of the two lists. If the chosen adapter is empty, that list is hidden as
	 * well, and nodatatext shows the empty message for that tab instead.
	 */
	private void displayListView() {
		nodatatext.setVisibility(View.GONE);
		if (selectedIndex != null
				&& selectedIndex.equals("1")) {
			subsListView.setVisibility(View.VISIBLE);
			msgListView.setVisibility(View.GONE);
			if(subsAdapter.getCount()<1){
				subsListView.setVisibility(View.GONE);
				nodatatext.setVisibility(View.VISIBLE);
				nodatatext.setText(R.string.nin_hai_mei_you_ding_yue_xin_xi);
			}
		} else {
			msgListView.setVisibility(View.VISIBLE);
			subsListView.setVisibility(View.GONE);
			if(msgAdapter.getCount()<1){
				msgListView.setVisibility(View.GONE);
				nodatatext.setVisibility(View.VISIBLE);
				nodatatext.setText(R.string.nin_hai_mei_you_gong_gao_xin_xi);
			}
		}
	}
	
	// 初始化数据
	private void initData() {
		// Classifies each message by whether its content contains the subscription marker. The
		// same marker test decides the text trimming in getView and showDeleteDialog, and which
		// messages the delete-all menu removes.
		List<MessageInfo> msgList = new ArrayList<MessageInfo>();
		List<MessageInfo> subsList = new ArrayList<MessageInfo>();
		for (MessageInfo info : allInfoList) {
			if (info.getContent().indexOf(Constants.SUBSCRIPTION_SEGMENTATION) != -1) {
				subsList.add(info);
			} else {
				msgList.add(info);
			}
		}
		msgAdapter.refresh(msgList);
		subsAdapter.refresh(subsList);
	}

	// 显示文字点击 监听
	AdapterView.OnItemClickListener clickItem = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The tag is the MessageInfo that getView stored on this row view.
			MessageInfo messageInfo = (MessageInfo) view.getTag();
			String content = messageInfo.getContent();
			Log.e("tag", "content = " + content);
			// Company messages carry ">>>sid=2", and the text after the last "=" is used as the
			// company id. So content ending in ">>>sid=2" yields the id "2".
			if (content.indexOf(">>>sid=2") != -1) {// 企业的
				String[] parts = content.split("=");
				goToCommpany(parts[parts.length - 1]);
			} else {
				// Other messages open the detail screen with the full, untrimmed content, so
				// MessageBrowserInfo can detect the subscription marker itself.
				Intent intent = new Intent();
				intent.setClass(MessageBrowser.this,
						MessageBrowserInfo.class);
				intent.putExtra("time", messageInfo.getDatetime());
				intent.putExtra("picurl", messageInfo.getImgUrl());
				intent.putExtra("content", messageInfo.getContent());
				startActivity(intent);
			}
		}
	};
	/**
	 * Receives the parsed result of the request made in goToCommpany. Only a ChannelList opens
	 * YelloPageActivitySon, passing the enterpriseId saved before the request. The progress dialog
	 * is closed whatever the result, including null.
	 */
	private NetTaskResultInterface back = new NetTaskResultInterface() {

		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {

			if (myBaseEntity != null) {
				if (myBaseEntity instanceof ChannelList) {
					ChannelList channelList = (ChannelList) myBaseEntity;
					Intent it = new Intent(MessageBrowser.this,
							YelloPageActivitySon.class);
					it.putExtra("what", YelloPageActivitySon.PRO_CATEGORY);
					it.putExtra("category", channelList);
					it.putExtra("enterpriseId", enterpriseId);
					startActivity(it);
				}
			}
			myProgressDialog.closeProgressDialog();
		}
	};

	/**
	 * 获取企业资料
	 * 
	 * @param id 企业id
	 */
	private void goToCommpany(String id) {
		// Kept in a field because the result arrives later in back, which forwards it.
		enterpriseId = id;
		// The dialog is created on first use and reused for later requests.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(this,
					getString(R.string.loading));
		}
		YellowParser2_10 parser2_10 = new YellowParser2_10(Constants.companyId,
				id);
		Constants.netWork(back, parser2_10, myProgressDialog, this);
	}

	// 长按列表控件，删除此Item
	AdapterView.OnItemLongClickListener longClickItem = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The long press deletes from whichever list the current tab shows. position is the
			// row index in that adapter's list.
			if(selectedIndex!=null&&selectedIndex.equals("1")){
				subsAdapter.deleteItem((MessageInfo) view.getTag(), position);
			}else{
				msgAdapter.deleteItem((MessageInfo) view.getTag(), position);
			}
			// Returning true consumes the long press, so no click opens the message behind the dialog.
			return true;
		}
	};

	/**
	 * 适配器
	 */
	private class ListViewAdapter extends BaseAdapter {

		/**
		 * Rows currently shown by this adapter. refresh replaces them all, and the delete paths
		 * edit them.
		 */
		private List<MessageInfo> list = new ArrayList<MessageInfo>();
		MultiNetConnection multiDown = null;
		List<NetTask> netTasks = null;

		public ListViewAdapter() {
			// netTasks is shared with multiDown; tasks added to it are picked up by that
			// connection.
			netTasks = new ArrayList<NetTask>(3);
			multiDown = new MultiNetConnection(multiImgBack, netTasks,
					MessageBrowser.this);
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Recycled row views are reused, so the tag and both texts are set again below for the
			// current position.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.messagebrowser_item, null);
			}
			MessageInfo messageInfo = list.get(position);
			convertView.setTag(messageInfo);
			String content = messageInfo.getContent();
			String pic = messageInfo.getImgUrl();

			// Subscription rows show only the text before the marker and never show an image, so
			// subsAdapter never starts a download.
			if (content.indexOf(Constants.SUBSCRIPTION_SEGMENTATION) != -1) {
				content = content.substring(0, content.indexOf(Constants.SUBSCRIPTION_SEGMENTATION));
				pic = null;
			}

			((TextView) convertView.findViewById(R.id.content))
					.setText(content);

			((TextView) convertView.findViewById(R.id.time)).setText(messageInfo
					.getDatetime());
			// Rows without an image URL hide the image view and return early, skipping the cache
			// and download paths.
			if (pic == null || pic.trim().length() <= 0) {

				convertView.findViewById(R.id.msgImg)
						.setVisibility(View.GONE);

				return convertView;
			}

			pic = parserUrl(pic);
			// The file name derived from the URL names the file on disk and is the key into
			// imgCache.
			final String fileName = fileManager.getFileName(pic);

			if (fileManager.isFileExist(fileName)) {
				// A file on disk can still miss the memory cache, because the SoftReference may
				// have been cleared or the image not yet decoded.
				if (imgCache != null && imgCache.get(fileName) != null
						&& imgCache.get(fileName).get() != null) {
					Bitmap bm = imgCache.get(fileName).get();
					((ImageView) convertView.findViewById(R.id.msgImg))
							.setImageBitmap(bm);
					convertView.findViewById(R.id.msgImg)
							.setVisibility(View.VISIBLE);

				} else {
					// Decodes the file in the background. The callback caches the bitmap and calls
					// notifyDataSetChanged, so the next getView for this row takes the cache
					// branch above.
					LocalTaskLoadImageFromSDCard localTask = new LocalTaskLoadImageFromSDCard();
					localTask
							.setBackInterface(new LocalTaskLoadImageFromSDCardInterface() {

								@Override
								public void localTaskLoadImageFromSDCardInterface(
										Bitmap bitmap) {
									SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(
											bitmap);
									imgCache.put(fileName, softRef);
									notifyDataSetChanged();
								}
							});
					String path = fileManager.getDirPath() + File.separator
							+ fileName;
					localTask.execute(path);
				}

			} else {
				((ImageView) convertView.findViewById(R.id.msgImg))
						.setImageResource(R.drawable.newsicon);
				convertView.findViewById(R.id.msgImg)
						.setVisibility(View.VISIBLE);
				// listImageUrlCache remembers URLs already queued, so redrawing this row, or
				// another row with the same URL, does not queue a second download. Both adapters
				// share the map, and it is keyed by position.
				if (!listImageUrlCache.containsValue(pic)) {
					listImageUrlCache.put(position, pic);
					NewsImageBack netTask = new NewsImageBack(fileName, pic,
							null, fileManager);
					netTasks.add(netTask);

					// An AsyncTask runs only once: a pending connection is started, and a finished
					// one is replaced by a new one around a fresh queue and started. A running one
					// keeps the task in its shared list.
					if (multiDown.getStatus().equals(AsyncTask.Status.PENDING)) {
						multiDown.execute("");
					} else if (multiDown.getStatus().equals(
							AsyncTask.Status.FINISHED)) {
						netTasks.clear();
						netTasks.add(netTask);
						multiDown = new MultiNetConnection(multiImgBack,
								netTasks, MessageBrowser.this);
						multiDown.execute("");
					}
				}
			}

			return convertView;
		}

		public void refresh(List<MessageInfo> items) {
			list.clear();
			list.addAll(items);
			notifyDataSetChanged();
		}

		/**
		 * 长按时，删除消息
		 * 
		 * @param messageInfo
		 * @param index
		 */
		public void deleteItem(MessageInfo messageInfo, int index) {
			// Nothing is removed until the user confirms in the dialog.
			showDeleteDialog(messageInfo, index);
		}

		/**
		 * 删除
		 * 
		 * @param messageInfo
		 * @param index
		 */
		private void showDeleteDialog(final MessageInfo messageInfo,
				final int index) {

			// The prompt shows the same trimmed text as the row, without the subscription marker
			// and what follows it.
			String content = messageInfo.getContent();
			int i = content.indexOf(Constants.SUBSCRIPTION_SEGMENTATION);
			if (i != -1) {
				content = content.substring(0, i);
			}

			String message = getString(R.string.isdeletestr) + content;
			// The confirm handler removes the row by the captured index, which assumes this list
			// has not changed between the long press and the tap on OK.
			new AlertDialog.Builder(MessageBrowser.this)
					.setTitle(R.string.dialogtip)
					.setMessage(message)
					.setPositiveButton(R.string.ok,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// 从数据库删除
									dbManager.delete(Integer
											.parseInt(messageInfo.getId()));
									// 从list删除项目
									list.remove(index);
									notifyDataSetChanged();

									// Also dropped from allInfoList, so that list keeps matching
									// the database for the delete-all menu.
									deleteCurrentList(messageInfo);
								}
							}).setNegativeButton(R.string.cancel, null).show();
		}

		/**
		 * 刪除全部消息的list 中该条所删除的记录
		 * 
		 * @param messageInfo
		 */
		private void deleteCurrentList(MessageInfo messageInfo) {
			// Matches by id rather than by object and stops at the first match, so each call
			// removes at most one entry.
			for (int i = 0; i < allInfoList.size(); i++) {
				MessageInfo info = allInfoList.get(i);
				if (info.getId().equals(messageInfo.getId())) {
					allInfoList.remove(i);
					break;
				}
			}
		}

		/**
		 * 清除缓存数据
		 */
		public void clearData() {
			// Empties only the displayed list. The caller has already removed the database rows
			// and the allInfoList entries.
			list.clear();
			notifyDataSetChanged();
		}
	}

	/**
	 * 記錄所有圖片cache 的url
	 */
	private Map<Integer, String> listImageUrlCache = new HashMap<Integer, String>();

	/**
	 * 預覽縮略圖
	 */
	private HashMap<String, SoftReference<Bitmap>> imgCache = null;
	/**
	 * Download callback shared by both adapters' connections. Each finished task's bitmap is
	 * cached under the task tag, cast to String, and msgAdapter is told to redraw. Only msgAdapter
	 * needs this, because subscription rows never request images.
	 */
	private MultiNetResultInterface multiImgBack = new MultiNetResultInterface() {

		@Override
		public void NetResultSuccessInterface(NetTask successTask) {
			if (successTask != null) {
				String fileName = (String) successTask.getTag();
				Bitmap bm = (Bitmap) successTask.getResult();
				SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(bm);

				if (imgCache != null) {
					imgCache.put(fileName, softRef);
				}
				if (msgAdapter != null) {
					msgAdapter.notifyDataSetChanged();
				}
			}
		}

		// Failed downloads are ignored. The row keeps the placeholder icon, and because the URL
		// stays in listImageUrlCache, this screen does not queue it again.
		@Override
		public void NetResultOverInterface(List<NetTask> failTask) {

		}
	};

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Single menu entry; onOptionsItemSelected does not check which item was chosen.
		menu.add(getString(R.string.deleteall));
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Deletes every message of the current tab from the database and from allInfoList, then
		// empties that tab's adapter.
		if (selectedIndex!=null&&selectedIndex.equals("1")) {
			// 如果是订阅消息页,则删除所有订阅消息
			for (int i = 0; i < allInfoList.size(); i++) {
				MessageInfo messageInfo = allInfoList.get(i);
				if (messageInfo.getContent().indexOf(Constants.SUBSCRIPTION_SEGMENTATION) != -1) {
					// 刪除
					dbManager.delete(Integer.parseInt(messageInfo.getId()));
					// 在list 中刪除該項
					allInfoList.remove(i);
					// Stepping back after a removal stops the loop skipping the element that
					// shifted into slot i. Removing index 2 moves the old index 3 to 2, and i--
					// followed by i++ brings i back to 2.
					i--;
				}
			}
			subsAdapter.clearData();
		} else {
			// 如果是其他消息页，则删除所有非订阅消息
			for (int i = 0; i < allInfoList.size(); i++) {
				MessageInfo messageInfo = allInfoList.get(i);
				if (messageInfo.getContent().indexOf(Constants.SUBSCRIPTION_SEGMENTATION) == -1) {
					// 刪除
					dbManager.delete(Integer.parseInt(messageInfo.getId()));
					// 在list 中刪除該項
					allInfoList.remove(i);
					// Same step back as above, so consecutive matching messages are all deleted.
					i--;
				}
			}
			msgAdapter.clearData();
		}

		// The toast is shown whether or not any message matched.
		Toast.makeText(this, "删除成功！", Toast.LENGTH_SHORT).show();
		return true;
	}
}
