package com.zalrorix.portals_package3399.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

/**
 * A cache directory on the SD card (relative to external storage): file names made from urls,
 * and pictures saved or read there.
 */
public class FileManager {

	private File dir;

	public FileManager(String relDir) {
		dir = new File(Environment.getExternalStorageDirectory(), relDir);
		dir.mkdirs();
	}

	/** The absolute directory, without a trailing separator. */
	public String getDirPath() {
		return dir.getAbsolutePath();
	}

	/** The cache file name of a url (an MD5 of it); "" for a null or empty url. */
	public String getFileName(String url) {
		if (url == null || url.length() == 0) {
			return "";
		}
		try {
			byte[] md5 = MessageDigest.getInstance("MD5").digest(url.getBytes("UTF-8"));
			// %032x keeps leading zeros, so every name is 32 hex digits. A digest starting with
			// byte 0x0a gives a name starting with "0a".
			return String.format("%032x", new BigInteger(1, md5));
		} catch (Exception e) {
			// This is used only if MD5 or UTF-8 is unavailable. The decimal result has at most 11
			// characters, so it can never equal a 32-digit MD5 name.
			return String.valueOf(url.hashCode());
		}
	}

	public boolean isFileExist(String fileName) {
		// An empty name, which getFileName gives for a null or empty url, counts as absent.
		return fileName != null && fileName.length() > 0 && new File(dir, fileName).isFile();
	}

	/** Decodes a cached picture (at half size when small is true); null when it is no picture. */
	public Bitmap loadFile(String fileName, boolean small) throws FileNotFoundException {
		// A missing file throws FileNotFoundException instead of giving null.
		FileInputStream in = new FileInputStream(new File(dir, fileName));
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// inSampleSize 2 halves width and height: an 800x600 picture decodes to 400x300, a quarter
		// of the pixels.
		opts.inSampleSize = small ? 2 : 1;
		try {
			return BitmapFactory.decodeStream(in, null, opts);
		} finally {
			// A failure to close is ignored so it cannot hide the decoded bitmap.
			try {
				in.close();
			} catch (Exception e) {
			}
		}
	}

	/** Writes data to relPath under external storage, making its directories. */
	public static void saveFile(String relPath, byte[] data) {
		// The path is relative to external storage, not to any instance's dir, since this method
		// is static.
		File file = new File(Environment.getExternalStorageDirectory(), relPath);
		file.getParentFile().mkdirs();
		try {
			FileOutputStream out = new FileOutputStream(file);
			out.write(data);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
