/*
 * Shows news items as news_item rows with title, content, topic and video markers and, when
 * Constants.APP_STYLE is "1", a thumbnail. When the thumbnail file is missing from the fm_industry
 * directory, its URL is queued as a NewsImageBack task on a MultiNetConnection. When the file
 * exists, the bitmap comes from the soft-reference cache or is decoded from disk and cached. Each
 * finished download triggers multiImgBack, which caches the bitmap and calls notifyDataSetChanged
 * so rows are bound again. listImageUrlCache records queued URLs so each is requested only once.
 */
package com.zalrorix.portals_package3399.adpater;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrorix.framework.multi.MultiNetConnection;
import com.zalrorix.framework.multi.MultiNetResultInterface;
import com.zalrorix.framework.multi.NetTask;
import com.zalrorix.framework.multi.NewsImageBack;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.industrynews.InformationItem;
import com.zalrorix.portals_package3399.utils.FileManager;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class SpecialAdapter extends BaseAdapter {

	private Activity mContext;

	/**
	 * Soft references let the VM reclaim cached thumbnails under memory pressure; a cleared entry
	 * is decoded from disk again on the next bind.
	 */
	private HashMap<String, SoftReference<Bitmap>> listImgCache = null;

	private Vector<InformationItem> newsListItems = new Vector<InformationItem>();

	private FileManager fm_industry = new FileManager("portals_package3399/fm_industrynews");

	/**
	 * The task tag is the file name, the same key updateData uses for listImgCache lookups.
	 */
	private MultiNetResultInterface multiImgBack = new MultiNetResultInterface() {

		@Override
		public void NetResultSuccessInterface(NetTask successTask) {
			if (successTask != null) {
				String fileName = (String) successTask.getTag();
				Bitmap bm = ((Bitmap) successTask.getResult());
				SoftReference<Bitmap> softRef = new SoftReference<Bitmap>(bm);
				if (softRef != null) {
					listImgCache.put(fileName, softRef);
				}
				notifyDataSetChanged();
			}
		}

		@Override
		public void NetResultOverInterface(List<NetTask> failTask) {
		}
	};

	/**
	 * Maps a list position to the URL queued for it; only its values are checked, to skip URLs
	 * that were already requested.
	 */
	Map<Integer, String> listImageUrlCache = new HashMap<Integer, String>();

	MultiNetConnection multiImgDown = null;

	List<NetTask> netTasks = null;

	/**
	 * The first connection is built here but started only when the first missing thumbnail is
	 * found.
	 */
	public SpecialAdapter(Context context) {
		mContext = (Activity) context;
		netTasks = new ArrayList<NetTask>(3);
		multiImgDown = new MultiNetConnection(multiImgBack, netTasks, mContext);
		listImgCache = new HashMap<String, SoftReference<Bitmap>>();
	}

	@Override
	public int getCount() {
		return newsListItems.size();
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
		InformationItem newsListItem = newsListItems.get(position);

		ViewHolder holder;
		if (convertView == null) {
			convertView = mContext.getLayoutInflater().inflate(
					R.layout.news_item, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			// Assumes every recycled view was inflated by this adapter and carries a ViewHolder.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.updateData(newsListItem, position);
		return convertView;
	}

	public void refresh(Vector<InformationItem> items) {
		newsListItems.clear();
		newsListItems.addAll(items);
		notifyDataSetChanged();
	}

	public class ViewHolder {

		public InformationItem data;

		private TextView title, content;

		private ImageView pic;

		private View special, video;

		public ViewHolder(View convertView) {
			title = (TextView) convertView.findViewById(R.id.newstext_title);
			content = (TextView) convertView
					.findViewById(R.id.newstext_content);
			pic = (ImageView) convertView.findViewById(R.id.newstext_img);
			special = convertView.findViewById(R.id.special_text);
			video = convertView.findViewById(R.id.video_image);
		}

		public void updateData(InformationItem newsListItem, int postion) {

			this.data = newsListItem;

			title.setText(newsListItem.getTitle());

			content.setText(newsListItem.getContent().trim());

			if (newsListItem.getIsSubject() != null
					&& newsListItem.getIsSubject().equals("yes")) {// 是否属于专题
				special.setVisibility(View.VISIBLE);
			} else {
				special.setVisibility(View.GONE);
			}

			if (newsListItem.getHasVideo() != null
					&& newsListItem.getHasVideo().equals("yes")) {// 是否是视频
				video.setVisibility(View.VISIBLE);
			} else {
				video.setVisibility(View.GONE);
			}

			// Thumbnails are handled only in style "1"; in other styles the pic view stays as the
			// layout inflated it.
			if (Constants.APP_STYLE.equals("1")) {
				String picPath = newsListItem.getImg_url();
				if (!picPath.trim().equals("")) { // 存在图片
					pic.setVisibility(View.VISIBLE);
					// The placeholder shows until a real bitmap is set, which also hides a
					// recycled row's old thumbnail.
					pic.setImageResource(R.drawable.newsicon);
					String fileName = fm_industry.getFileName(picPath);
					String path = fm_industry.getDirPath() + "/" + fileName;
					File file = new File(path);
					if (!file.exists()) { // 文件不存在
						if (listImageUrlCache.containsValue(picPath) == false) {
							listImageUrlCache.put(postion, picPath);
							NewsImageBack netTask = new NewsImageBack(fileName,
									picPath, null, fm_industry);
							netTasks.add(netTask);
							// An AsyncTask runs only once. A connection not yet started is
							// executed with the new task already in netTasks. A finished one is
							// replaced by a new connection holding just this task. While one is
							// running, the task is only appended to netTasks.
							if ((AsyncTask.Status.PENDING == multiImgDown.getStatus())) { // 第一个下载启动
								multiImgDown.execute("");
							} else if ((AsyncTask.Status.FINISHED == multiImgDown
									.getStatus())) { // 后续图片下载
								netTasks.clear();
								netTasks.add(netTask);
								multiImgDown = new MultiNetConnection(
										multiImgBack, netTasks, mContext);
								multiImgDown.execute("");
							}
						}
					} else if (listImgCache.get(fileName) != null
							&& listImgCache.get(fileName).get() != null) {
						pic.setImageBitmap(listImgCache.get(fileName).get());
					} else {
						pic.setImageResource(R.drawable.newsicon);
						Bitmap bitmap = Constants.getLoacalBitmap(path);
						listImgCache.put(fileName,
								new SoftReference<Bitmap>(bitmap));
						pic.setImageBitmap(bitmap);
					}
				} else {
					pic.setVisibility(View.GONE);
					pic.setImageResource(R.drawable.newsicon);
				}
			}
		}
	}

}
