/*
 * Downloads one image on a MultiNetConnection worker and writes its bytes to a file in fm's
 * directory, named by the tag. It then keeps the decoded Bitmap as the result, so the job counts
 * as done only when the bytes are an image.
 */
package com.zalrorix.framework.multi;

import android.graphics.BitmapFactory;

import com.zalrorix.portals_package3399.constants.Constants;
import com.zalrorix.portals_package3399.utils.FileManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Downloads one image into fm's directory as fileName; its tag is fileName and its result the
 * decoded Bitmap.
 */
public class NewsImageBack extends NetTask {

	private String url;
	private FileManager fm;

	public NewsImageBack(String fileName, String url, Object unused, FileManager fm) {
		this.tag = fileName;
		this.url = url;
		this.fm = fm;
	}

	@Override
	protected boolean doTask() {
		byte[] data = com.zalrorix.framework.net.NetTask.http(url, null);
		// An empty body, or one that Constants.isException recognises as an error code, fails the
		// job before anything is written to disk.
		if (data.length == 0 || Constants.isException(data)) {
			return false;
		}
		File file = new File(fm.getDirPath() + "/" + tag);
		// Creates any missing parent directories so the file can be opened. A write error is only
		// printed, and decoding still goes ahead from the downloaded bytes.
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		result = BitmapFactory.decodeByteArray(data, 0, data.length);
		// A body that saved but is not an image decodes to null, so the job still fails.
		return result != null;
	}
}
