/*
 * Form for publishing a supply or buy post with a title, body and up to two images. initData loads
 * the choice labels and helpers, initViews finds the views and builds two dialogs, and
 * initWidgetActions wires taps to the type picker, the photo pickers and saveNet. Choosing a photo
 * starts one upload task for that slot; while its progress box is visible the upload counts as
 * running, and its result sets relativePath1 or relativePath2. saveNet validates the text, refuses
 * while an upload runs, and sends the post with the stored paths; a successful reply is broadcast
 * locally in publish mode and closes the screen.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zalrorix.framework.dialog.MyProgressDialog;
import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.login.LoginResult;
import com.zalrorix.portals_package3399.parse.mySupply.MySupplyPublishXmlHelper;
import com.zalrorix.portals_package3399.parse.mySupply.UploadImgJsonHelper;
import com.zalrorix.portals_package3399.views.widget.MyProgressBar;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的供求
 *
 */
public class MySupplyPublishActivity extends BasePhotoActivity {
	/**
	 * Post type values sent to the server; the type picker maps item 0 to SUPPLY_TYPE and item 1
	 * to BUSINESS_TYPE.
	 */
	protected static final int SUPPLY_TYPE=1;
	protected static final int BUSINESS_TYPE=2;
	/**
	 * Slot ids stored in photoType when a picker opens and passed to DataUploadAsyncTask, so a
	 * finished upload knows which slot to update.
	 */
	protected static final int UPLOAD_IMG1=1;
	protected static final int UPLOAD_IMG2=2;
	/**
	 * 全部
	 */
	protected static final int ALL_TYPE=-1;
	
	protected UploadImgJsonHelper uploadImgJsonHelper;
	protected AlertDialog.Builder builder;
	protected String[] types = null;
	protected String [] photoTypes=null;
	protected EditText titleText;
	protected EditText contentText;
	protected TextView typeText;
	/**
	 * Limits checked in saveNet: for example a 31-character title or a 1001-character body is
	 * refused with a message.
	 */
	protected int MAX_TITLE_LEN=30;
	protected int MAX_CONTENT_LEN=1000;
	/**
	 * Defaults to SUPPLY_TYPE, matching the first entry of types.
	 */
	protected int type=SUPPLY_TYPE;
	
	protected MySupplyPublishXmlHelper xmlHelper;
	protected ImageView uploadImg1;
	protected ImageView uploadImg2;
	/**
	 * One shared field holds the slot of the pick in progress; it is set before the source dialog
	 * opens and read in onActivityForResult.
	 */
	protected int photoType;
	protected MyProgressBar uploadPro1,uploadPro2;
	protected RelativeLayout uploadProBox1,uploadProBox2,uploadBox1,uploadBox2;
	protected AlertDialog.Builder dialog;
	/**
	 * relativePath1 and relativePath2 start out empty, are set by a successful upload and emptied by
	 * a failed one. An empty value means that slot has no image to send.
	 */
	protected String imgPath1=null,imgPath2=null,relativePath1="",relativePath2="";
	protected MyProgressDialog myProgressDialog=null;
	
	/**
	 * Every upload task and every picked bitmap is recorded here so onDestroy can cancel and
	 * recycle them.
	 */
	protected List< AsyncTask> asyncTasks=new ArrayList<AsyncTask>();
	protected List< Bitmap> bitmaps=new ArrayList<Bitmap>();
	protected View rightBtn;
	@Override
	protected void initData() {
		super.initData();
		// Order matters: the index chosen in the type dialog is turned into a type by position.
		types = new String[]{getResources().getString(R.string.my_supply_supply), getResources().getString(R.string.my_supply_buy)};
		photoTypes=new String[]{getResources().getString(R.string.camera_photo),
				getResources().getString(R.string.local_photo)};
		xmlHelper=new MySupplyPublishXmlHelper(getApplicationContext());
		uploadImgJsonHelper=new UploadImgJsonHelper();
	}

	@Override
	protected void initViews() {
		// The layout must be set before the findViewById calls below.
		setContentView(R.layout.my_supply_publish_activity);
		super.initViews();
		rightBtn=findViewById(R.id.menu_save_btn);
		typeText=(TextView) findViewById(R.id.publish_type_text);
		titleText=(EditText) findViewById(R.id.publish_title_text);
		contentText=(EditText) findViewById(R.id.publish_content_text);
		uploadImg1=(ImageView) findViewById(R.id.upload_img1);
		uploadImg2=(ImageView) findViewById(R.id.upload_img2);
		uploadBox1=(RelativeLayout) findViewById(R.id.upload_box1);
		uploadBox2=(RelativeLayout) findViewById(R.id.upload_box2);
		uploadProBox1=(RelativeLayout) findViewById(R.id.upload_pro_box1);
		uploadProBox2=(RelativeLayout) findViewById(R.id.upload_pro_box2);
		uploadPro1=(MyProgressBar) findViewById(R.id.upload_pro1);
		uploadPro2=(MyProgressBar) findViewById(R.id.upload_pro2);
		myProgressDialog=new MyProgressDialog(this, getString(R.string.loading));
		// One builder serves the type picker and both photo pickers; each tap resets its title and
		// items before show, and the cancel button set here stays for all of them.
		builder=new AlertDialog.Builder(this);
		builder.setNegativeButton(getResources().getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create();
		
		// Confirmation shown by onBackPressed when hasInput is true; its delete button closes the
		// screen and its cancel button only dismisses.
		dialog=new AlertDialog.Builder(this);
		dialog.setPositiveButton(getString(R.string.del_text), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
		dialog.setNegativeButton(getString(R.string.cancel_text), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		dialog.setTitle(getString(R.string.dialog_title));
		dialog.setMessage(getString(R.string.supply_upload_cancel));
		dialog.create();
	}

	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
		// The left menu button closes at once, without the hasInput confirmation that the back key
		// applies.
		findViewById(R.id.menu_left_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveNet();
			}
		});
		typeText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				builder.setTitle(getResources().getString(R.string.my_supply_title));
				builder.setItems(types, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							typeText.setText(types[i]);
							// Position 0 is the supply label; any other position means buying.
							if (i==0) {
								type=SUPPLY_TYPE;
							}else {
								type=BUSINESS_TYPE;
							}
						}
				});
				builder.show();
			}
		});
		uploadImg1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Taps are ignored while this slot's upload is still running, signalled by its
				// progress box being visible.
				if (uploadProBox1.getVisibility()!=View.VISIBLE) {
					photoType=UPLOAD_IMG1;
					builder.setTitle(getResources().getString(R.string.my_supply_upload_type));
					builder.setItems(photoTypes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							// 0 uses the camera and 1 a local photo, following the order of
							// photoTypes.
							switch (i) {
							case 0:
								cameraPhotoListener();
								break;
							case 1:
								localPhotoListener();
							default:
								break;
							}
							dialog.cancel();
						}
					});
					builder.show();
				}
			}
		});
		uploadImg2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (uploadProBox2.getVisibility()!=View.VISIBLE) {
					photoType=UPLOAD_IMG2;
					builder.setTitle(getResources().getString(R.string.my_supply_upload_type));
					builder.setItems(photoTypes, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int i) {
							switch (i) {
							case 0:
								cameraPhotoListener();
								break;
							case 1:
								localPhotoListener();
							default:
								break;
							}
							dialog.cancel();
						}
					});
					builder.show();
				}
			}
		});
		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				titleText.setFocusable(true);
				titleText.setFocusableInTouchMode(true);
				titleText.requestFocus();
			}
		});
		contentText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				contentText.setFocusable(true);
				contentText.setFocusableInTouchMode(true);
				contentText.requestFocus();
			}
		});
	}
	
	/**
	 * Checks run in order and stop at the first failure: empty title, title over MAX_TITLE_LEN,
	 * empty body, body over MAX_CONTENT_LEN, then an upload still running. Only then is the post
	 * sent, with relativePath1 and relativePath2, which are empty for slots without an uploaded
	 * image.
	 */
	protected void saveNet() {
		String title=titleText.getText().toString();
		if (title.length() ==0) {
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.my_supply_publish_title_not_null) , Toast.LENGTH_SHORT).show();
			return;
		}
		if (title.length()>MAX_TITLE_LEN) {
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.my_supply_publish_title_max) , Toast.LENGTH_SHORT).show();
			return;
		}
		
		String content=contentText.getText().toString();
		if (content.length() ==0) {
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.my_supply_publish_content_not_null) , Toast.LENGTH_SHORT).show();
			return;
		}
		if (content.length()>MAX_CONTENT_LEN) {
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.my_supply_publish_content_max) , Toast.LENGTH_SHORT).show();
		}else {
			if (uploadProBox1.getVisibility()==View.VISIBLE || uploadProBox2.getVisibility()==View.VISIBLE) {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.supply_upload_ing) , Toast.LENGTH_SHORT).show();
				return;
			}
			xmlHelper.updateData(type, title, content, relativePath1, relativePath2, ""+Constants.mobileNumber);
			// nri is the result callback for this request.
			Constants.netWork(nri, xmlHelper, myProgressDialog, this);
		}
	}
	
	/**
	 * Only a LoginResult whose result is "yes" counts as success; a LoginResult with another
	 * result shows its message and keeps the form open. The progress dialog is closed for every
	 * reply.
	 */
	private NetTaskResultInterface nri=new NetTaskResultInterface() {
		
		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (myBaseEntity instanceof LoginResult) {
				final LoginResult loginResult=(LoginResult) myBaseEntity;
				Toast.makeText(getApplicationContext(), loginResult.getMsg(), Toast.LENGTH_SHORT).show();
				if (loginResult.getResult().equals("yes")) {
					final Intent intent=new Intent(MySupplyActivity.EDIT_AND_PUBLISH_INTENT);
					// 0 = publish mode
					intent.putExtra(MySupplyActivity.PUSH_OR_EDIT_KEY, 0);
					intent.putExtra(MySupplyActivity.MODEL_TYPE_KEY, type);
					LocalBroadcastManager.getInstance(MySupplyPublishActivity.this).sendBroadcast(intent);
					finish();
				}
			}
			myProgressDialog.closeProgressDialog();
		}
	};
	
	/**
	 * Runs after the parent has handled a picked photo and set bitmap and currentPath. The picture
	 * shows at once, the slot's progress box becomes visible to mark the upload as running, and an
	 * upload task starts with the slot id and file path.
	 */
	@Override
	protected void onActivityForResult(){
		super.onActivityForResult();
		bitmaps.add(bitmap);
		if (photoType==UPLOAD_IMG1) {
			uploadImg1.setImageBitmap(bitmap);
			imgPath1=currentPath;
			// Picking the first image reveals the second slot.
			uploadBox2.setVisibility(View.VISIBLE);
			uploadProBox1.setVisibility(View.VISIBLE);
			uploadPro1.show();
			final DataUploadAsyncTask uploadAsyncTask=new DataUploadAsyncTask();
			asyncTasks.add(uploadAsyncTask);
			uploadAsyncTask.execute(UPLOAD_IMG1,imgPath1);
		}else if (photoType==UPLOAD_IMG2) {
			uploadImg2.setImageBitmap(bitmap);
			imgPath2=currentPath;
			uploadProBox2.setVisibility(View.VISIBLE);
			uploadPro2.show();
			final DataUploadAsyncTask uploadAsyncTask=new DataUploadAsyncTask();
			asyncTasks.add(uploadAsyncTask);
			uploadAsyncTask.execute(UPLOAD_IMG2,imgPath2);
		}
	}

	@Override
	protected boolean isZoomPhoto() {
		return true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Every task placed in asyncTasks is cancelled, the upload tasks started above included.
		for (int i =0,len=asyncTasks.size();i<len;i++) {
			asyncTasks.get(i).cancel(true);
		}
		// The bitmaps shown in the image views are recycled here, after the activity is destroyed.
		for (int i =0,len=bitmaps.size();i<len;i++) {
			Bitmap myBitmap=bitmaps.get(i);
			if (myBitmap!=null && myBitmap.isRecycled()==false) {
				myBitmap.recycle();
			}
		}
	}

	/**
	 * Uploads one local file and stores the returned server path for its slot. An empty result
	 * counts as failure: it restores the placeholder icon and empties the slot's path.
	 */
	class DataUploadAsyncTask extends AsyncTask<Object, Void, String>{
		/**
		 * Set in doInBackground and read in onPostExecute; AsyncTask makes those writes visible on
		 * the main thread.
		 */
		private int slot;
		private String path;
		@Override
		protected String doInBackground(Object... params) {
			slot=(Integer) params[0];
			path=(String) params[1];
			// Runs off the main thread; a null or empty return is treated as failure.
			return uploadImgJsonHelper.uploadImg(getApplicationContext(),path);
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.upload_fail), Toast.LENGTH_SHORT).show();
			}else {
				Toast.makeText(getApplicationContext(), getResources().getString(R.string.upload_succ), Toast.LENGTH_SHORT).show();
			}
			// Whatever the result, hiding the progress box ends the running state that saveNet and
			// the image taps check.
			if (slot==UPLOAD_IMG1) {
				uploadProBox1.setVisibility(View.GONE);
				uploadPro1.hide();
				if (TextUtils.isEmpty(result)) {
					uploadImg1.setImageResource(R.drawable.upload_icon);
					relativePath1="";
				}else {
					relativePath1=result;
				}
			}else if (slot==UPLOAD_IMG2) {
				uploadProBox2.setVisibility(View.GONE);
				uploadPro2.hide();
				if (TextUtils.isEmpty(result)) {
					uploadImg2.setImageResource(R.drawable.upload_icon);
					relativePath2="";
				}else {
					relativePath2=result;
				}
			}
		}
	}
	
	/**
	 * Returns true when the form has any content: text, an upload in progress, or an uploaded
	 * path. That is the case where leaving should ask for confirmation.
	 */
	protected boolean hasInput(){
		// Text in either field counts even if it is only spaces, since only length is checked.
		if (titleText.getText().length()>0 || contentText.getText().length()>0 
				|| uploadProBox1.getVisibility()==View.VISIBLE || uploadProBox2.getVisibility()==View.VISIBLE 
				|| !TextUtils.isEmpty(relativePath1) || !TextUtils.isEmpty(relativePath2)) {
			return true;
		}
		return false;
	}
	
	@Override
	public void onBackPressed() {
		if (hasInput()) {
			dialog.show();
		}else {
			super.onBackPressed();
		}
	};
}
