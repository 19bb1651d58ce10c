package com.zalrorix.portals_package3399.utils.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Environment;

import com.zalrorix.framework.net.NetTask;
import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.utils.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Loads pictures by url in the background: from memory, else from the SD-card cache, else from
 * the network (then kept in the cache). The callback gets each picture on the UI thread.
 */
public class AsyncImageLoader {

	/** Every picture the app caches lives under this directory of the SD card. */
	private static final String APP_DIR = "portals_package3399";

	/**
	 * The cache is keyed by the exact url string. Soft references let the system reclaim bitmaps,
	 * and a cleared entry falls back to the SD card or the network.
	 */
	private HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();
	private FileManager fileManager = new FileManager(APP_DIR + "/image");

	public interface ImageCallback {
		void imageLoaded(Bitmap bitmap, String imageUrl);
	}

	/** Returns the picture at once when it is in memory (the callback gets it too), else null. */
	public Bitmap loadLoadingDrawable(final String imageUrl, final ImageCallback callback) {
		if (imageUrl == null || imageUrl.length() == 0) {
			return null;
		}
		SoftReference<Bitmap> ref = imageCache.get(imageUrl);
		if (ref != null && ref.get() != null) {
			// On a memory hit the callback runs synchronously on the caller's thread, before this
			// method returns.
			callback.imageLoaded(ref.get(), imageUrl);
			return ref.get();
		}
		// Every miss starts its own task, so two calls for the same url before either finishes
		// both load it.
		new AsyncTask<Void, Void, Bitmap>() {
			@Override
			protected Bitmap doInBackground(Void... params) {
				String name = fileManager.getFileName(imageUrl);
				try {
					if (fileManager.isFileExist(name)) {
						return fileManager.loadFile(name, false);
					}
					byte[] data = NetTask.http(imageUrl, null);
					// Only bytes that decode to a bitmap are written to the SD card. Error codes
					// and undecodable data are never cached.
					Bitmap bitmap = Constants.isException(data) ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
					if (bitmap != null) {
						FileOutputStream out = new FileOutputStream(new File(fileManager.getDirPath(), name));
						out.write(data);
						out.close();
					}
					return bitmap;
				} catch (Exception e) {
					e.printStackTrace();
					return null;
				}
			}

			@Override
			protected void onPostExecute(Bitmap bitmap) {
				// When loading fails the callback is never called, and the caller keeps whatever
				// it showed.
				if (bitmap != null) {
					imageCache.put(imageUrl, new SoftReference<Bitmap>(bitmap));
					callback.imageLoaded(bitmap, imageUrl);
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		return null;
	}

	/** Clears the cache: deletes every picture the app keeps on the SD card. */
	public static void deleteAllImageFile() {
		// This covers the whole app directory, including ZakiUtil's "cache" folder, not just the
		// images.
		delete(new File(Environment.getExternalStorageDirectory(), APP_DIR));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				delete(child);
			}
		}
		// Only files are removed, so the directory tree itself stays in place.
		if (file.isFile()) {
			file.delete();
		}
	}
}
