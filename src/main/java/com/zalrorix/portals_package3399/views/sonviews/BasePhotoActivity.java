package com.zalrorix.portals_package3399.views.sonviews;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.zalrorix.portals_package3399.R;
import com.zalrorix.portals_package3399.utils.ZakiUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * A screen that takes a photo with the camera or picks one from the gallery. onCreate runs
 * initData, initViews (the subclass sets the layout) and initWidgetActions. When a picture comes
 * back, bitmap holds it and currentPath the local file to upload (a copy scaled down to
 * ZOOM_SIZE pixels when isZoomPhoto), then onActivityForResult is called.
 */
public class BasePhotoActivity extends Activity {

	private static final int CAMERA_PHOTO = 1;
	private static final int LOCAL_PHOTO = 2;
	/** Longest side of a zoomed photo. */
	private static final int ZOOM_SIZE = 800;

	protected Bitmap bitmap;
	protected String currentPath;
	private File cameraFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initData();
		initViews();
		initWidgetActions();
	}

	protected void initData() {
	}

	protected void initViews() {
	}

	protected void initWidgetActions() {
	}

	/** Whether the picked photo is scaled down before it is used. */
	protected boolean isZoomPhoto() {
		return false;
	}

	/** A picture came back: bitmap and currentPath are set. */
	protected void onActivityForResult() {
	}

	protected void cameraPhotoListener() {
		// With EXTRA_OUTPUT the camera writes here, and its result may carry no picture. The file
		// is kept in a field so the result can find it.
		cameraFile = new File(ZakiUtil.getCachePath(), "camera_" + System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, CAMERA_PHOTO);
	}

	protected void localPhotoListener() {
		Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, LOCAL_PHOTO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) {
			return;
		}
		File file = null;
		try {
			if (requestCode == CAMERA_PHOTO && cameraFile != null) {
				file = cameraFile;
			} else if (requestCode == LOCAL_PHOTO && data != null && data.getData() != null) {
				// A gallery pick is copied into the cache so it can be decoded by path and
				// currentPath names a local file.
				file = new File(ZakiUtil.getCachePath(), "local_" + System.currentTimeMillis() + ".jpg");
				copy(getContentResolver().openInputStream(data.getData()), file);
			} else {
				return;
			}
			BitmapFactory.Options opts = new BitmapFactory.Options();
			// The first pass reads only the picture's size.
			opts.inJustDecodeBounds = true;
			BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
			opts.inJustDecodeBounds = false;
			opts.inSampleSize = 1;
			// The sample size doubles while the halved longest side still reaches ZOOM_SIZE.
			// Example: 3264 px gives 1632 and then 816, so the size is 4 and the picture decodes
			// at 816 px.
			while (Math.max(opts.outWidth, opts.outHeight) / (opts.inSampleSize * 2) >= ZOOM_SIZE) {
				opts.inSampleSize *= 2;
			}
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
			if (bitmap != null && isZoomPhoto()) {
				// The scale never enlarges, and each side stays at least 1 px. Example: 816 px
				// gives 800/816, so the longest side becomes 800.
				float scale = Math.min(1f, (float) ZOOM_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight()));
				bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
						Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
				// The scaled JPEG copy becomes the file to upload, and currentPath points to it.
				file = new File(ZakiUtil.getCachePath(), "zoom_" + System.currentTimeMillis() + ".jpg");
				FileOutputStream out = new FileOutputStream(file);
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// On any failure a toast is shown, currentPath is left as it was and
			// onActivityForResult is not called.
			bitmap = null;
		}
		if (bitmap == null) {
			Toast.makeText(this, R.string.photo_fail, Toast.LENGTH_SHORT).show();
			return;
		}
		currentPath = file.getAbsolutePath();
		onActivityForResult();
	}

	private static void copy(InputStream in, File file) throws java.io.IOException {
		FileOutputStream out = new FileOutputStream(file);
		byte[] b = new byte[8192];
		int n;
		while ((n = in.read(b)) > 0) {
			out.write(b, 0, n);
		}
		in.close();
		out.close();
	}
}
