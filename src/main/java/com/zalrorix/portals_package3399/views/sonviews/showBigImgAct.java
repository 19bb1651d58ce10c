/*
 * Shows one image full screen: the file path from the "path" extra is loaded in the background by
 * LocalTaskLoadImageFromSDCard, and the resulting bitmap is set on the ImageView. The back button
 * finishes the activity.
 */
package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.zalrorix.framework.local.LocalTaskLoadImageFromSDCard;
import com.zalrorix.framework.local.LocalTaskLoadImageFromSDCardInterface;
import com.zalrorix.portals_package3399.R;

/**
 * 查看大图页面
 */
public class showBigImgAct extends Activity{
	ImageView iView;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bigimg);
		
		Button back = (Button) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showBigImgAct.this.finish();
			}
		});
		
		Intent it = getIntent();
		String path = it.getStringExtra("path");
		
		iView = (ImageView)findViewById(R.id.bigimg);
		LocalTaskLoadImageFromSDCard localTask = new LocalTaskLoadImageFromSDCard();
		localTask.setBackInterface(new LocalTaskLoadImageFromSDCardInterface() {
			
			@Override
			public void localTaskLoadImageFromSDCardInterface(Bitmap bitmap) {
				// A null bitmap, as when the image could not be loaded, leaves the view without an
				// image.
				if (null != bitmap) {
					iView.setImageBitmap(bitmap);
				}
			}
		});
		localTask.execute(path);
	}
}
