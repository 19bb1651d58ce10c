/*
 * Shows one message passed in the intent extras "time", "picurl" and "content". If the content
 * contains the subscription marker, picurl is loaded into a JavaScript-enabled WebView. Tapping a
 * link there extracts an enterprise id, fetches that enterprise's introduction with
 * YellowParser1_7 and opens YelloPageActivity. Otherwise the screen shows the time, the text and a
 * full-size image. The image is read from fileManager's folder when present, or downloaded by a
 * one-task MultiNetConnection whose callback sets it.
 */
package com.zalrorix.portals_package3399.messbase;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.multi.MultiNetConnection;
import com.zalrorix.framework.multi.MultiNetResultInterface;
import com.zalrorix.framework.multi.NetTask;
import com.zalrorix.framework.multi.NewsImageBack;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.parse.yellow1_7.EnterpriseIntro;
import com.zalrorix.portals_package3399.parse.yellow1_7.YellowParser1_7;
import com.zalrorix.portals_package3399.utils.FileManager;
import com.zalrorix.portals_package3399.utils.UrlControlUtil;
import com.zalrorix.portals_package3399.views.sonviews.YelloPageActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

/**
 * 短消息详细信息界面
 */
public class MessageBrowserInfo extends Activity {
	private FileManager fileManager = null;
	private ImageView imgView;
	/**
	 * Marker for a scheme written without its colon, rewritten by parserUrl.
	 */
	private final String Http = "http//";
	private MyProgressDialog myProgressDialog = new MyProgressDialog(this,
			"正在加载中...");
	private String time;
	private String picUrl;
	private String content;
	private LinearLayout content_layout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.messagebrowser_info);

		time = getIntent().getStringExtra("time");
		picUrl = getIntent().getStringExtra("picurl");
		Log.e("tag", "picUrl = " + picUrl);
		content = getIntent().getStringExtra("content");
		// Full-size images use a different folder from the list thumbnails.
		fileManager = new FileManager(getString(R.string.portalphoto)
				+ File.separator + getString(R.string.messagebig));
		InitView();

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

	@SuppressLint("SetJavaScriptEnabled")
	private void InitView() {
		content_layout = (LinearLayout) findViewById(R.id.content_layout);
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		if (content.indexOf(Constants.SUBSCRIPTION_SEGMENTATION) != -1) {// 检查是不是消息广告
			content_layout.setVisibility(View.VISIBLE);
			findViewById(R.id.default_layout).setVisibility(View.GONE);

			if (picUrl != null && picUrl.trim().length() > 0) {
				picUrl = parserUrl(picUrl);
				picUrl += "&terminal=android";
				WebView mWebview = (WebView) findViewById(R.id.webView);
				// 禁止缩放
				mWebview.getSettings().setSupportZoom(false);
				WebSettings webSettings = mWebview.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

				mWebview.requestFocus(WebView.FOCUS_DOWN);

				// The page is loaded before setWebViewClient is called; links clicked afterwards
				// go through shouldOverrideUrlLoading.
				mWebview.loadUrl(picUrl);

				mWebview.setWebViewClient(new WebViewClient() {

					@Override
					public boolean shouldOverrideUrlLoading(WebView view,
							String url) {
						// 取 url 中第一个 "=" 与 "&" 之间的企业id
						String enteriseID = null;
						// Only a link with an "=" and, after it, an "&" carries an id. For
						// "a?id=57&b=1" the id is "57".
						int first = url.indexOf("=") + 1;
						int end = url.indexOf("&");
						if (first > 0 && end > first) {
							enteriseID = url.substring(first, end);
						}
						if (enteriseID != null) {
							netWork1_7(enteriseID);
						}
						// Returning true keeps the WebView on the current page for every link,
						// whether or not an id was found.
						return true;
					}
				});

			}
		} else {// 系统消息
			findViewById(R.id.default_layout).setVisibility(View.VISIBLE);
			content_layout.setVisibility(View.GONE);

			TextView timeView = (TextView) findViewById(R.id.time);
			timeView.setText(time);

			imgView = (ImageView) findViewById(R.id.img);
			if (picUrl != null && picUrl.trim().length() > 0) {
				picUrl = parserUrl(picUrl);
				// 列表中的圖片是small 的，這裡換成原圖
				if (picUrl.contains("small")) {
					// Every "small" in the URL becomes "original". For example, ".../small/a.jpg"
					// becomes ".../original/a.jpg".
					picUrl = picUrl.replace("small", "original");
				}
				String filename = fileManager.getFileName(picUrl);
				// ---------------------检查是否存在SD卡中，是则取出显示
				if (!fileManager.isFileExist(filename)) {
					// 检查是否存在SD卡中，不是则现成下载
					downLoad_img(picUrl, filename);
				} else {
					// 取出图片Bitmap
					try {
						// If the file cannot be opened, the stack trace is printed and the image
						// view stays empty.
						Bitmap bitmap = fileManager.loadFile(filename, false);
						imgView.setImageBitmap(bitmap);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			} else {
				imgView.setVisibility(View.GONE);
			}
			TextView text = (TextView) findViewById(R.id.text);
			text.setText(content);
		}
	}

	/**
	 * 获取企业资料
	 * 
	 * @param enteriseID 企业id
	 */
	private void netWork1_7(String enteriseID) {
		// The field is normally set at construction; a new dialog is created here only if it is
		// null.
		if (myProgressDialog == null) {
			myProgressDialog = new MyProgressDialog(this,
					getString(R.string.loading));
		}
		YellowParser1_7 baseParse = new YellowParser1_7(Constants.companyId,
				enteriseID);

		// A single-request task from the net package, distinct from the multi-download NetTask
		// imported above. It is run against the main URL from UrlControlUtil and handed to the
		// dialog.
		com.zalrorix.framework.net.NetTask task = new com.zalrorix.framework.net.NetTask(back, baseParse, this);
		String url = UrlControlUtil.getInstance(this).getMainUrl();
		task.execute(url);
		myProgressDialog.showProgressDialog(task);
	}

	/**
	 * 跳转到企业主页
	 */
	private NetTaskResultInterface back = new NetTaskResultInterface() {

		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {

			// Any non-null result that is not an EnterpriseIntro shows the no-data toast. A null
			// result shows nothing, and the dialog is closed in every case.
			if (myBaseEntity != null) {
				if (myBaseEntity instanceof EnterpriseIntro) {
					EnterpriseIntro entity = (EnterpriseIntro) myBaseEntity;
					Intent it = new Intent(MessageBrowserInfo.this,
							YelloPageActivity.class);
					it.putExtra("enterpriseIntro", entity);
					startActivity(it);

				} else {
					Toast.makeText(MessageBrowserInfo.this,
							getString(R.string.nodata), Toast.LENGTH_SHORT)
							.show();
				}
			}

			myProgressDialog.closeProgressDialog();
		}
	};

	/**
	 * 下載圖片
	 */
	private void downLoad_img(String picUrl, String filename) {
		// Each call makes a fresh one-task queue and connection, because an AsyncTask can run only
		// once.
		List<NetTask> netTasks = new ArrayList<NetTask>(1);

		NewsImageBack netTask = new NewsImageBack(filename, picUrl, null,
				fileManager);
		netTasks.add(netTask);

		MultiNetConnection multiDown = new MultiNetConnection(multiBack,
				netTasks, this);
		multiDown.execute("");

	}

	/**
	 * 多線程下載回調
	 */
	private MultiNetResultInterface multiBack = new MultiNetResultInterface() {

		// Failures are not acted on, so the image view stays blank.
		@Override
		public void NetResultOverInterface(List<NetTask> failTask) {
		}

		@Override
		public void NetResultSuccessInterface(NetTask successTask) {
			if (successTask != null) {
				Bitmap bm = (Bitmap) successTask.getResult();
				// A null bitmap leaves the view as it was.
				if (bm != null && imgView != null) {
					imgView.setImageBitmap(bm);
				}
			}
		}
	};
}
