/*
 * Lets the user write a circle post, attach up to three gallery pictures, and then upload and
 * publish them off the main thread. Each image view starts a picker with its own index as the
 * request code. onActivityResult stores the chosen file's path at that index and shows the
 * picture. Tapping publish trims the text and warns when it is empty; otherwise it calls publish,
 * which uploads every chosen picture and posts the text with the comma-joined returned names. On
 * success it broadcasts a refresh and closes.
 */
package com.zalrorix.portals_package3399.ui;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrorix.android.api.util.ErrorCodeUtil;
import com.zalrorix.android.api.util.HttpConnectionUtil;
import com.zalrorix.android.constant.ResultType;
import com.zalrorix.android.util.AppUtil;
import com.zalrorix.android.util.ToastUtil;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.parse.mySupply.UploadImgJsonHelper;
import com.zalrorix.portals_package3399.ui.view.LoadingDialog;
import com.zalrorix.portals_package3399.views.NewCircleView;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 发表信息圈：文字(不能为空，最多140字)和最多3张图片。图片先上传到信息圈上传地址，
 * 再把文字和图片名发到信息圈地址；成功后广播刷新，信息圈列表重新加载。
 */
public class CriclePublishActivity extends Activity {

	/**
	 * Used only for the remaining-characters counter, which shows MAX_LENGTH minus the length: 150
	 * typed characters show -10.
	 */
	private static final int MAX_LENGTH = 140;
	private EditText inputEdit;
	private TextView numText;
	private ImageView[] imageViews = new ImageView[3];
	/**
	 * This array runs parallel to imageViews: slot i holds the path of the picture shown in
	 * imageViews[i], and null means no picture in that slot.
	 */
	private String[] imagePaths = new String[3];
	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cricle_publish_activity);
		((TextView) findViewById(R.id.menu_middle_text)).setText(R.string.cricle_publish);
		findViewById(R.id.menu_back_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		inputEdit = (EditText) findViewById(R.id.publish_input_edit);
		numText = (TextView) findViewById(R.id.num_text);
		numText.setText(String.valueOf(MAX_LENGTH));
		inputEdit.addTextChangedListener(new TextWatcher() {
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void afterTextChanged(Editable s) {
				// Recomputed after every edit; for example, 100 characters leave 40.
				numText.setText(String.valueOf(MAX_LENGTH - s.length()));
			}
		});
		int[] ids = { R.id.imageView1, R.id.imageView2, R.id.imageView3 };
		for (int i = 0; i < ids.length; i++) {
			// The loop index is copied into a final local so each listener passes its own slot as
			// the request code.
			final int index = i;
			imageViews[i] = (ImageView) findViewById(ids[i]);
			imageViews[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
					startActivityForResult(intent, index);
				}
			});
		}
		findViewById(R.id.doPublish).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is trimmed first, so input made only of spaces counts as empty.
				String content = inputEdit.getText().toString().trim();
				if (content.equals("")) {
					ToastUtil.warnMessageByStr(CriclePublishActivity.this, getString(R.string.cricle_publish_weibo_can_not_null));
				} else {
					publish(content);
				}
			}
		});
		// The dialog is created not cancelable, so the back key does not dismiss it while a
		// publish runs.
		loadingDialog = new LoadingDialog(this, R.style.dialog2_style, false);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The requestCode check keeps any other request code from indexing past the three slots.
		if (resultCode == RESULT_OK && data != null && data.getData() != null && requestCode < imageViews.length) {
			Uri uri = data.getData();
			String path = uri.getPath();
			// A file uri's path is used directly. Any other scheme is looked up in the media
			// store's DATA column, and if the query finds no row the uri's own path is kept.
			if (!"file".equals(uri.getScheme())) {
				Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					path = cursor.getString(0);
				}
				if (cursor != null) {
					cursor.close();
				}
			}
			imagePaths[requestCode] = path;
			imageViews[requestCode].setImageBitmap(BitmapFactory.decodeFile(path));
		}
	}

	/** 后台上传图片并发表，返回null表示成功，否则为提示文字 */
	private void publish(final String content) {
		loadingDialog.show();
		new AsyncTask<Void, Void, String>() {
			@Override
			protected String doInBackground(Void... params) {
				// Pictures are uploaded in slot order, and any failure stops the publish before
				// the post is sent. Names are joined with commas, so names a and c from slots 0
				// and 2 give "a,c".
				StringBuilder imgs = new StringBuilder();
				for (String path : imagePaths) {
					if (path != null) {
						String json = HttpConnectionUtil.uploadFile(getString(R.string.cricle_upload_url), path,
								CriclePublishActivity.this, ResultType.JSON);
						// A null upload reply and a null parsed name both count as a failed
						// upload.
						String name = json == null ? null : new UploadImgJsonHelper().parseJson(json);
						if (name == null) {
							return getString(R.string.upload_image_fail);
						}
						imgs.append(imgs.length() > 0 ? "," : "").append(name);
					}
				}
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("method", "publish");
				map.put("portalId", Constants.companyId);
				map.put("userName", Constants.mobileNumber);
				map.put("content", content);
				// With no pictures chosen, imgs is still sent, as an empty string.
				map.put("imgs", imgs.toString());
				try {
					JSONObject reply = new JSONObject(HttpConnectionUtil.post(getString(R.string.mainurl_json_child), map,
							ResultType.JSON));
					// Any rs other than "no" counts as success; on "no", the server's msg becomes
					// the text shown to the user.
					return "no".equals(reply.optString("rs")) ? reply.optString("msg") : null;
				} catch (Exception e) {
					// Any exception from the post or from parsing its reply is shown as a
					// connection failure.
					return ErrorCodeUtil.convertErrorCode(CriclePublishActivity.this, ErrorCodeUtil.CONNECTION_FAIL);
				}
			}

			@Override
			protected void onPostExecute(String error) {
				// The dialog is closed on both outcomes, before any message is shown.
				loadingDialog.cancel();
				if (error != null) {
					ToastUtil.warnMessageByStr(CriclePublishActivity.this, error);
				} else {
					ToastUtil.warnMessageByStr(CriclePublishActivity.this, getString(R.string.cricle_publish_weibo_success));
					// The action is the package name followed by NewCircleView.REFRESH_FILTER, so
					// only receivers registered for this package's action hear it; REFRESH_TYPE is
					// sent as 0.
					Intent intent = new Intent(AppUtil.getPackageName(CriclePublishActivity.this) + NewCircleView.REFRESH_FILTER);
					intent.putExtra(NewCircleView.REFRESH_TYPE, 0);
					sendBroadcast(intent);
					finish();
				}
			}
		}.execute();
	}
}
