/*
 * Lets the user edit an existing supply or buy post that arrives as a MySupplyModel extra, reusing
 * the publish form. initData reads the model and initViews fills the form from it, starting a
 * download for each stored image that inri then shows in the matching slot. saveNet sends an
 * update keyed by the model's id, or publishes a new post when no model was given. On a successful
 * reply the model takes the form values, is broadcast locally in edit mode, and the screen closes.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.zalrorix.framework.entity.BaseEntity;
import com.zalrorix.framework.log.Debug;
import com.zalrorix.framework.net.ImageNetConnection;
import com.zalrorix.framework.net.ImageNetResultInterface;
import com.zalrorix.framework.net.NetTaskResultInterface;
import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.login.LoginResult;
import com.zalrorix.portals_package3399.parse.mySupply.MySupplyEditXmlHelper;
import com.zalrorix.portals_package3399.parse.mySupply.MySupplyModel;
import com.zalrorix.portals_package3399.utils.ZakiUtil;

/**
 *我的供求，编辑
 *
 */
public class MySupplyEditActivity extends MySupplyPublishActivity{
	/**
	 * Extra key for the post being edited; initData casts the value to MySupplyModel.
	 */
	public static final String MODEL = "model";
	protected MySupplyEditXmlHelper editXmlHelper;
	private MySupplyModel model;
	private Handler mHandler=new Handler();
	/**
	 * Receives downloads started by loadImage: the key "detailimg" plus the slot index picks the
	 * ImageView, so loadImage(2, url) ends in uploadImg2. Failed downloads are ignored.
	 */
	private ImageNetResultInterface inri=new ImageNetResultInterface() {
		
		@Override
		public void imageNetResultSuccessInterface(String key, byte[] image) {
			// Null or empty bytes, or bytes BitmapFactory cannot decode, leave the slot unchanged.
			if (image!=null && image.length>0) {
				final Bitmap nBitmap=BitmapFactory.decodeByteArray(image, 0, image.length);
				if (null!=nBitmap) {
					if (key.equals("detailimg1")) {
						uploadImg1.setImageBitmap(nBitmap);
						Debug.out(ZakiUtil.getCachePath());
					}else if (key.equals("detailimg2")) {
						uploadImg2.setImageBitmap(nBitmap);
						Debug.out(ZakiUtil.getCachePath());
					}
				} 
			}
		}
		
		@Override
		public void imageNetResultFailInterface(String[] keys) {
			
		}
	};
	
	@Override
	protected void initData() {
		super.initData();
		Bundle extras=getIntent().getExtras();
		editXmlHelper=new MySupplyEditXmlHelper(getApplicationContext());
		if (null!=extras) {
			// Without this extra, model stays null: initViews fills nothing and saveNet publishes
			// a new post.
			model=(MySupplyModel) extras.get(MODEL);
			Log.e("tag", "model = "+model);
		}
	}

	@Override
	protected void initViews() {
		// super.initViews sets the layout and finds the views, so the form can only be filled
		// after it; model must already be set by initData.
		super.initViews();
		if (null!=model) {
			// Only a stored type equal to SUPPLY_TYPE selects supply; any other value, such as 2,
			// selects BUSINESS_TYPE, keeping type and label in step.
			if (model.getType()==SUPPLY_TYPE) {
				type=SUPPLY_TYPE;
				typeText.setText(getResources().getString(R.string.my_supply_supply));
			}else {
				type=BUSINESS_TYPE;
				typeText.setText(getResources().getString(R.string.my_supply_buy));
			}
			titleText.setText(model.getTitle());
			contentText.setText(model.getContent());
			// Both image slots show at once here, while the publish form reveals the second slot
			// only after the first picture is chosen.
			uploadBox1.setVisibility(View.VISIBLE);
			uploadBox2.setVisibility(View.VISIBLE);
			loadImage(1, model.getImgUrl1());
			loadImage(2, model.getImgUrl2());
			
		}
	}
	
	/**
	 * Does nothing for a null or empty URL; otherwise downloads one image under "detailimg" plus
	 * index, e.g. index 1 gives detailimg1, the key inri matches.
	 */
	private void loadImage(int index,String imageUrl){
		if (null!=imageUrl && !imageUrl.equals("")) {
			final String[][] keyAndPath={{"detailimg"+index,imageUrl}};
			ImageNetConnection inc=
					new ImageNetConnection(keyAndPath, inri, this, false);
			inc.execute();
		}
	}
	
	@Override
	protected void initWidgetActions() {
		super.initWidgetActions();
	}
	
	@Override
	protected void saveNet() {
		// With no model there is no post to update, so the form is published as a new one.
		if (null==model) {
			super.saveNet();
			return;
		}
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
		// Over-long content only shows a message; the update is sent only from the else branch.
		if (content.length()>MAX_CONTENT_LEN) {
			Toast.makeText(getApplicationContext(),getResources().getString(R.string.my_supply_publish_content_max) , Toast.LENGTH_SHORT).show();
		}else {
			if (uploadProBox1.getVisibility()==View.VISIBLE || uploadProBox2.getVisibility()==View.VISIBLE) {
				Toast.makeText(getApplicationContext(),getResources().getString(R.string.supply_upload_ing) , Toast.LENGTH_SHORT).show();
				return;
			}
			// If a slot was not re-uploaded on this screen, its existing server path is kept, so
			// the update does not clear the image. A newly uploaded path takes priority.
			if (null!=model) {
				if (!TextUtils.isEmpty(model.getImgUrl1()) && TextUtils.isEmpty(relativePath1)) {
					relativePath1=model.getImgUrl1();
				}
				if (!TextUtils.isEmpty(model.getImgUrl2()) && TextUtils.isEmpty(relativePath2)) {
					relativePath2=model.getImgUrl2();
				}
			}
			// model.getId() identifies the post to update; the mobile number is sent as a string.
			editXmlHelper.updateData(type, model.getId(), title, content, relativePath1, relativePath2, ""+Constants.mobileNumber);
			Constants.netWork(nri, editXmlHelper, myProgressDialog, this);
		}
	}
	
	/**
	 * Shadows the parent's private nri so update replies are handled here. Only a LoginResult
	 * whose result is "yes" counts as success; the progress dialog closes for every reply.
	 */
	private NetTaskResultInterface nri=new NetTaskResultInterface() {
		
		@Override
		public void netTaskResultInterface(BaseEntity myBaseEntity) {
			if (myBaseEntity instanceof LoginResult) {
				final LoginResult loginResult=(LoginResult) myBaseEntity;
				Toast.makeText(getApplicationContext(), loginResult.getMsg(), Toast.LENGTH_SHORT).show();
				if (loginResult.getResult().equals("yes")) {
					// The model is rewritten from the form so the broadcast carries the edited
					// values, including the image paths kept or replaced in saveNet.
					model.setTitle(titleText.getText().toString());
					model.setContent(contentText.getText().toString());
					model.setType(type);
					model.setImgUrl1(relativePath1);
					model.setImgUrl2(relativePath2);
					final Intent intent=new Intent(MySupplyActivity.EDIT_AND_PUBLISH_INTENT);
					// 1 = edit mode
					intent.putExtra(MySupplyActivity.PUSH_OR_EDIT_KEY, 1);
					intent.putExtra(MySupplyActivity.MODEL_KEY, model);
					intent.putExtra(MySupplyActivity.MODEL_TYPE_KEY, type);
					LocalBroadcastManager.getInstance(MySupplyEditActivity.this).sendBroadcast(intent);
					finish();
				}
			}
			myProgressDialog.closeProgressDialog();
		}
	};
	
}
