/*
 * Shows one blog post, passed in the intent as a serialized BlogInfo, with its replies below it.
 * onCreate fills the author bar and a list header with the post, its quoted post and any attached
 * pictures. It then installs an empty reply adapter and requests the reply list. request posts a
 * form in an AsyncTask and hands the parsed list to the adapter. Sending a reply goes through the
 * same method, so the list and the reply count always reflect the server's latest response.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.adpater.BlogReplyListAdapter;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.entity.share.BlogInfo;
import com.zalrorix.portals_package3399.parse.blog.BlogListParse;
import com.zalrorix.portals_package3399.parse.blog.BlogsParseEntity;
import com.zalrorix.portals_package3399.utils.ZakiUtil;
import com.zalrorix.portals_package3399.utils.image.AsyncImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 博客详情：博客内容(含引用和图片)、回复列表、回复；点作者一栏打开其个人博客。
 * 回复列表(commentList)和发回复(commentBlog)都从博客服务器返回该博客的全部回复。
 */
public class BlogDescActivity extends Activity {

	private BlogInfo blogInfo;
	private BlogReplyListAdapter adapter;
	/**
	 * Kept so that each response can rewrite the count shown in the header.
	 */
	private TextView replyTimes;
	private AsyncImageLoader imageLoader = new AsyncImageLoader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.blog_desc);
		// The extra must be present; every later step reads from blogInfo without a null check.
		blogInfo = (BlogInfo) getIntent().getSerializableExtra("BlogInfo");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		((TextView) findViewById(R.id.nick_name)).setText(blogInfo.getNickName());
		ImageView level = (ImageView) findViewById(R.id.user_level);
		// "person" and "enter" pick the orange and blue badges; any other level leaves the
		// layout's default image.
		if (blogInfo.getVip_level().equals("person")) {
			level.setImageResource(R.drawable.v_orange);
		} else if (blogInfo.getVip_level().equals("enter")) {
			level.setImageResource(R.drawable.v_blue);
		}
		loadImage((ImageView) findViewById(R.id.user_icon), blogInfo.getUserPic());
		findViewById(R.id.myblogslayout).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent it = new Intent(BlogDescActivity.this, PersonalBlogActivity.class);
				it.putExtra("nickName", blogInfo.getNickName());
				it.putExtra("mobileNumber", blogInfo.getLoginName());
				startActivity(it);
			}
		});
		findViewById(R.id.reply_blog).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Replying needs a logged-in user; otherwise the login screen opens instead of the
				// reply dialog.
				if (Constants.isLogIn) {
					showReplyDialog();
				} else {
					startActivity(new Intent(BlogDescActivity.this, LoginActivity.class));
				}
			}
		});

		View header = getLayoutInflater().inflate(R.layout.blog_desc_reply_header, null);
		((TextView) header.findViewById(R.id.publish_content)).setText(blogInfo.getContent());
		((TextView) header.findViewById(R.id.publish_date)).setText(blogInfo.getPublishDate());
		((TextView) header.findViewById(R.id.publish_from)).setText(getString(R.string.from) + blogInfo.getPublishType());
		((TextView) header.findViewById(R.id.refer_times)).setText(getString(R.string.referstr) + blogInfo.getReferTimes());
		replyTimes = (TextView) header.findViewById(R.id.reply_times);
		replyTimes.setText(getString(R.string.replystr) + blogInfo.getReplyTimes());
		showPicture((ImageView) header.findViewById(R.id.publish_img), blogInfo.getUrl());
		// A blank quoted-post id means the post quotes nothing, so the whole quote frame is
		// hidden.
		if (blogInfo.getReferContentID().trim().equals("")) {
			header.findViewById(R.id.refer_frame).setVisibility(View.GONE);
		} else {
			((TextView) header.findViewById(R.id.refer_other_blog)).setText("@" + blogInfo.getReferNickName() + ":"
					+ blogInfo.getReferContent());
			showPicture((ImageView) header.findViewById(R.id.refer_publish_img), blogInfo.getReferUrl());
		}
		ListView listView = (ListView) findViewById(R.id.blog_replay_list);
		// The header is added before setAdapter, and with isSelectable false, so tapping the post
		// does not act as a list item click.
		listView.addHeaderView(header, null, false);
		adapter = new BlogReplyListAdapter(this, new ArrayList<BlogInfo>());
		listView.setAdapter(adapter);
		// The adapter starts empty and is filled when this response arrives.
		request(Constants.SERVER_IP_COMMENTLIST, new String[] { "content_id" }, new String[] { blogInfo.getContentID() });
	}

	/** 附件图片在博客服务器的attachments下 */
	private void showPicture(ImageView view, String url) {
		// An empty path hides the image view; otherwise the path is relative to the blog
		// attachments base.
		if (url.equals("")) {
			view.setVisibility(View.GONE);
		} else {
			loadImage(view, Constants.SERVER_IP_BLOGATTACH + url);
		}
	}

	private void loadImage(final ImageView view, String url) {
		imageLoader.loadLoadingDrawable(url, new AsyncImageLoader.ImageCallback() {
			public void imageLoaded(Bitmap bitmap, String imageUrl) {
				view.setImageBitmap(bitmap);
			}
		});
	}

	private void showReplyDialog() {
		final EditText edit = new EditText(this);
		new AlertDialog.Builder(this).setTitle(R.string.replystr).setView(edit)
				.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						String content = edit.getText().toString().trim();
						// Blank or whitespace-only text sends nothing.
						if (!content.equals("")) {
							request(Constants.SERVER_IP_BLOGCOMMENT, new String[] { "loginname", "content_id", "content" },
									new String[] { Constants.mobileNumber, blogInfo.getContentID(), content });
						}
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	/** 表单POST到博客服务器，回复为该博客的回复列表 */
	private void request(final String url, final String[] names, final String[] values) {
		new AsyncTask<Void, Void, BlogsParseEntity>() {
			@Override
			protected BlogsParseEntity doInBackground(Void... params) {
				// names and values are paired by index, so both arrays must list their fields in
				// the same order.
				String rsp = ZakiUtil.postHttpContent(url, new ArrayList<String>(Arrays.asList(names)),
						new ArrayList<String>(Arrays.asList(values)));
				BlogsParseEntity entity = new BlogsParseEntity();
				new BlogListParse().parserXML(rsp, entity);
				return entity;
			}

			@Override
			protected void onPostExecute(BlogsParseEntity entity) {
				adapter.setCommentList((ArrayList<BlogInfo>) entity.getBlogInfoList());
				adapter.notifyDataSetChanged();
				// The count is the size of the returned list, not the post's stored reply count.
				// For example, a response with 3 replies shows the reply label followed by 3.
				replyTimes.setText(getString(R.string.replystr) + entity.getBlogInfoList().size());
			}
		}.execute();
	}
}
