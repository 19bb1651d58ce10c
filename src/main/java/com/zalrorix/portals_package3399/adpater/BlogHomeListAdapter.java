/*
 * Turns a list of blog posts into list rows, or into a single placeholder row when the list is
 * empty or null. Avatars, post images and quoted images are read from a local folder managed by
 * blogHomeImgFM. A missing or unreadable file is queued once through executeTask onto the shared
 * netTasks list, and picUrlCache remembers which keys have been queued. When a download succeeds,
 * multiImgBack calls notifyDataSetChanged on adapter, so the visible rows are rebuilt and check
 * the disk again.
 */
package com.zalrorix.portals_package3399.adpater;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalrorix.framework.multi.MultiNetConnection;
import com.zalrorix.framework.multi.MultiNetResultInterface;
import com.zalrorix.framework.multi.NetTask;
import com.zalrorix.framework.multi.NewsImageBack;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.share.BlogInfo;
import com.zalrorix.portals_package3399.utils.FileManager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class BlogHomeListAdapter extends BaseAdapter {
	private Activity activity;
	private ArrayList<BlogInfo> blogInfoList;
	/**
	 * Keys already queued for download. Nothing in this class removes an entry, so each key is
	 * queued at most once for the adapter's lifetime.
	 */
	private Vector<String> picUrlCache = new Vector<String>();
	 private MultiNetConnection multiImgDown = null;// 多线程下载对象
	 /**
	  * The same list object is passed to every MultiNetConnection this adapter creates, so
	  * executeTask and the running download share it.
	  */
	 private List<NetTask> netTasks = null;
	 /**
	  * Receives notifyDataSetChanged after each successful download. It defaults to this adapter,
	  * and setAdapter can redirect the refresh to another one.
	  */
	 private BlogHomeListAdapter adapter = this;
	 private FileManager blogHomeImgFM = null;
	public BlogHomeListAdapter(Activity activity, ArrayList<BlogInfo> blogInfoList) {
		this.activity = activity;
		this.blogInfoList = blogInfoList;
		netTasks = new ArrayList<NetTask>(3);
		multiImgDown = new MultiNetConnection(multiImgBack, netTasks, activity);
		// Relative folder for cached images. Both the file-existence checks and the download tasks
		// use this manager.
		blogHomeImgFM = new FileManager("portals_package3399/blog/home");
	}
	
	/**
	 * Does not call notifyDataSetChanged; the caller must do that for the new list to show.
	 */
	public void setBlogInfoList(ArrayList<BlogInfo> blogInfoList){
		this.blogInfoList = blogInfoList;
	}
	
	public void setAdapter(BlogHomeListAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public int getCount() {
		// Returns 1 for a null or empty list so that the placeholder row is drawn. For example, 0
		// posts gives 1 and 5 posts gives 5.
		return blogInfoList != null && blogInfoList.size() > 0 ? blogInfoList.size() : 1;
	}

	@Override
	public Object getItem(int position) {
		// Valid only when the list has items, because the placeholder row has no backing item.
		return blogInfoList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View mItemView;
		// A null list shows the network image and the neterror2 text. An empty list keeps the
		// nodata layout's own text.
		if (blogInfoList == null || blogInfoList.size() == 0) {
			mItemView = activity.getLayoutInflater().inflate(R.layout.nodata,
					null);
			if (blogInfoList == null) {
				TextView tv = (TextView) mItemView
						.findViewById(R.id.nodatatext);
				tv.setCompoundDrawablesWithIntrinsicBounds(0,
						R.drawable.networkimg, 0, 0);
				tv.setText(R.string.neterror2);
			}
		} else {
			// convertView is ignored and each row is inflated fresh, so images and visibilities
			// set for another row never carry over.
			mItemView = activity.getLayoutInflater().inflate(
					R.layout.blog_home_list_item, null);
			BlogInfo mBlogInfo= blogInfoList.get(position);
			ImageView userIcon = (ImageView) mItemView
					.findViewById(R.id.user_icon);
			String headIconUrl = mBlogInfo.getUserPic();	
			// getUserPic must not be null here, because equals is called on it directly.
			if(!headIconUrl.equals("")){
				String headIconName = blogHomeImgFM.getFileName(headIconUrl);
				String path = blogHomeImgFM.getDirPath() + "/" + headIconName;
				File file = new File(path);
				if (!file.exists()) {
					// The avatar is keyed in picUrlCache by its full URL. The first time, it is
					// queued; on later calls, while the file is still absent, the default icon is
					// shown.
					if (picUrlCache.indexOf(headIconUrl)<0) {
						picUrlCache.add(headIconUrl);
						NewsImageBack netTask = new NewsImageBack(headIconName,
								headIconUrl, null, blogHomeImgFM);
						executeTask(netTask);
					}else{
						userIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.user_icon));
					}
				}else{
					// If the file exists but cannot be decoded, it is downloaded again, but only
					// if it has not been queued already.
					Bitmap bitmap = Constants.getLoacalBitmap(path);
					if (bitmap != null) {
						userIcon.setImageBitmap(bitmap);
					}else if (picUrlCache.indexOf(headIconUrl)<0) {
						picUrlCache.add(headIconUrl);
						NewsImageBack netTask = new NewsImageBack(headIconName,
								headIconUrl, null, blogHomeImgFM);
						executeTask(netTask);
					}
				}
			}else{
				userIcon.setImageDrawable(activity.getResources().getDrawable(R.drawable.user_icon));	
			}
			
			TextView userName = (TextView) mItemView.findViewById(R.id.user_name);
			userName.setText(blogInfoList.get(position).getNickName());
			
			ImageView userLevel = (ImageView) mItemView.findViewById(R.id.user_level);
			String vipString = blogInfoList.get(position).getVip_level();
			// "person" gets the orange badge and "enter" the blue one. Any other value leaves the
			// layout's default image.
			if(vipString.equals("person")){
				userLevel.setImageDrawable( activity.getResources().getDrawable(R.drawable.v_orange));
			}else if(vipString.equals("enter")){
				userLevel.setImageDrawable( activity.getResources().getDrawable(R.drawable.v_blue));
			}
			
			TextView publishDate = (TextView) mItemView.findViewById(R.id.publish_date);
			publishDate.setText(blogInfoList.get(position).getPublishDate());
			
			TextView publishContent = (TextView) mItemView.findViewById(R.id.publish_content);
			publishContent.setText(blogInfoList.get(position).getContent());
			
			ImageView publishImg = (ImageView) mItemView.findViewById(R.id.publish_img);
			String publishImgUrl = mBlogInfo.getUrl();
			if(publishImgUrl != null && !publishImgUrl.equals("")){
				// Slashes become underscores to make a flat file name, so "a/b.jpg" becomes
				// "a_b.jpg". This name is both the disk file and the cache key, while the download
				// URL uses the raw value after SERVER_IP_BLOGATTACH.
				publishImgUrl = publishImgUrl.replace("/", "_");
				String picPath = blogHomeImgFM.getDirPath() + "/" + publishImgUrl;
				File file = new File(blogHomeImgFM.getDirPath() + "/"+publishImgUrl);
				if(!file.exists()){
					if (picUrlCache.indexOf(publishImgUrl)<0) {
						picUrlCache.add(publishImgUrl);
						NewsImageBack netTask = new NewsImageBack(publishImgUrl,
								Constants.SERVER_IP_BLOGATTACH + mBlogInfo.getUrl(), null, blogHomeImgFM);
						executeTask(netTask);
					}else{
						publishImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.publish_img));
					}
					// The image view is shown even while its download is pending.
					publishImg.setVisibility(View.VISIBLE);
				}else{
					
					Bitmap bitmap = Constants.getLoacalBitmap(picPath);
					if (bitmap != null) {
						publishImg.setImageBitmap(bitmap);
					}else{
						publishImg.setImageDrawable(activity.getResources().getDrawable(R.drawable.publish_img));
					}
					publishImg.setVisibility(View.VISIBLE);
				}
			}else{
				publishImg.setVisibility(View.GONE);
			}
			
			TextView referOtherBlog = (TextView) mItemView.findViewById(R.id.refer_other_blog);
			String referUserName = blogInfoList.get(position).getReferNickName();
			// getReferNickName and getReferContentID must not be null, because trim is called on
			// them.
			referUserName = referUserName.trim(); 
			String  referUserContentID=blogInfoList.get(position).getReferContentID();
			referUserContentID = referUserContentID.trim();
			String  referContent=blogInfoList.get(position).getReferContent();
			LinearLayout refer_frame = (LinearLayout)mItemView.findViewById(R.id.refer_frame);
			// The quote frame appears only when a referenced content id is present after trimming.
			if(!referUserContentID.equals("")){
				refer_frame.setVisibility(View.VISIBLE);
				referUserName = "@"+referUserName+":";
				String content =referUserName+referContent;
				referOtherBlog.setVisibility(View.VISIBLE);
				SpannableString ss =  new SpannableString(content);
				// Only the "@name:" prefix is coloured blue. For example, "bob" becomes "@bob:"
				// with the span 0..5, and the quoted text after it keeps the default colour.
				ss.setSpan(new ForegroundColorSpan(Color.BLUE), 0,referUserName.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				referOtherBlog.setText(ss);
				
				ImageView refer_img = (ImageView)mItemView.findViewById(R.id.refer_publish_img);
				String  referImgUrl=mBlogInfo.getReferUrl();
				if(referImgUrl!=null&&!referImgUrl.equals("")){
					// The disk path uses getFileName, but the picUrlCache key is the underscore
					// form of the URL.
					String referImgName = blogHomeImgFM.getFileName(referImgUrl);
					String path = blogHomeImgFM.getDirPath() + "/" + referImgName;
					referImgUrl = referImgUrl.replace("/", "_");
					String referDownloadUrl = Constants.SERVER_IP_BLOGATTACH + mBlogInfo.getReferUrl();
					File file = new File(path);
					if(!file.exists()){
						if (picUrlCache.indexOf(referImgUrl)<0) {
							picUrlCache.add(referImgUrl);
							NewsImageBack netTask = new NewsImageBack(referImgName,
									referDownloadUrl, null, blogHomeImgFM);
							executeTask(netTask);
						}
						// The view is shown while the download is pending. If the file exists but
						// decoding fails, visibility is left as the layout sets it.
						refer_img.setVisibility(View.VISIBLE);
					}else{
						Bitmap bitmap = Constants.getLoacalBitmap(path);
						if(bitmap!=null){
							refer_img.setImageBitmap(bitmap);
							refer_img.setVisibility(View.VISIBLE);
						}
					}
				}else{
					refer_img.setVisibility(View.GONE);
				}
					
			}else{				
				refer_frame.setVisibility(View.GONE);
			}		
			
			TextView publishFrom = (TextView) mItemView.findViewById(R.id.publish_from);
			publishFrom.setText(activity.getString(R.string.from)+blogInfoList.get(position).getPublishType());
			
			TextView referTimes = (TextView) mItemView.findViewById(R.id.refer_times);
			String referCount = blogInfoList.get(position).getReferTimes();
			// An empty count is shown as "0".
			if(referCount.equals("")){
				referCount = "0";
			}
			referTimes.setText(activity.getString(R.string.referstr)+referCount);
			
			TextView replyTimes = (TextView) mItemView.findViewById(R.id.reply_times);
			String replyCount = blogInfoList.get(position).getReplyTimes();
			if(replyCount.equals("")){
				replyCount = "0";
			}
			replyTimes.setText(activity.getString(R.string.replystr)+replyCount);
		}
		return mItemView;
	}
	
	/**
	 * Always appends the task to netTasks first. A PENDING task is started for the first time. A
	 * FINISHED AsyncTask cannot run again, so the list is cut down to this task and a new
	 * MultiNetConnection is started on the same list. While the task is RUNNING, nothing more is
	 * done here.
	 */
	private void executeTask(NewsImageBack netTask) {
		netTasks.add(netTask);
		if (multiImgDown.getStatus().equals(AsyncTask.Status.PENDING)) {

			// MultiNetConnection does not read the argument; execute needs it only to start the task.
			multiImgDown.execute("");

		} else if (multiImgDown.getStatus().equals(AsyncTask.Status.FINISHED)) {

			// a finished AsyncTask cannot be re-executed, so start a new one
			netTasks.clear();
			netTasks.add(netTask);
			multiImgDown = new MultiNetConnection(multiImgBack, netTasks,
					activity);
			multiImgDown.execute("");
		}
	}
	  /**
	   * Failures are ignored. Each non-null success refreshes the target adapter so rows can show
	   * the new file.
	   */
	  private MultiNetResultInterface multiImgBack = new MultiNetResultInterface() {
          @Override
          public void NetResultOverInterface(List<NetTask> failTask) {
          }
          @Override
          public void NetResultSuccessInterface(NetTask successTask) {
              if (successTask == null) {
                  return;
              }
              adapter.notifyDataSetChanged();
          }
      };
}
