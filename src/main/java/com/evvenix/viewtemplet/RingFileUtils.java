/*
 * Maps a URL and a media kind to a file on external storage, and downloads the URL to that file
 * when it is missing, so the file works as a local cache. computeFilePath is the one place that
 * derives paths. It hashes the URL with MD5, uses the first two hex characters as a subdirectory
 * and adds a kind-specific extension. getFile, ifFileExists and deleteFile all go through it, so a
 * file written by getFile for a given url and kind is found and removed by the other two for the
 * same pair.
 */
package com.evvenix.viewtemplet;

import android.os.Environment;
import android.util.Log;

import com.evvenix.GlobalDefine;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class RingFileUtils {
	/**
	 * Kind codes accepted by computeFilePath; any other value yields empty paths, which the
	 * callers treat as "no file".
	 */
	public static final int IMAGE_KIND = 0;
	public static final int AUDIO_KIND = 1;
	public static final int VIDEO_KIND = 2;
	public static final int CACHE_KIND = 3;

	public static final String IMAGE_EXT = ".azgi";
	public static final String AUDIO_EXT = ".azga";
	public static final String VIDEO_EXT = ".azgv";
	public static final String CACHE_EXT = ".azgf";

	/**
	 * Returns the local path for url, downloading it first if absent; returns null for an empty
	 * url, an unknown kind, unmounted external storage or a failed download.
	 */
	public static String getFile(String url, int kind) {
		String file_path = "";
		if (url == null || url == "") {
			return null;
		}
		String dir_path = computeFilePath(url, kind)[0];
		file_path = computeFilePath(url, kind)[1];

		if (file_path == "") {
			return null;
		}

		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File dir = new File(dir_path);
			if (dir.exists() == false) {
				// The directory is created before the FileOutputStream opens, since opening a file
				// inside a missing directory fails.
				dir.mkdirs();
			}

			// get file object;
			File file_stored = new File(file_path);
			if (file_stored.exists()) {
				Log.i("path", file_path);
			} else {
				try {
					URL f_url = new URL(url);

					// 获取数据
					InputStream is = (InputStream) f_url.getContent();
					BufferedInputStream bis = new BufferedInputStream(is);

					// 存储数据
					FileOutputStream fos = new FileOutputStream(file_stored);
					// Copies in 1024-byte chunks until read returns -1 at end of stream.
					byte[] dataBuffer = new byte[1024];
					int readSize = 0;
					while ((readSize = bis.read(dataBuffer)) != -1) {
						fos.write(dataBuffer, 0, readSize);
					}
					bis.close();
					fos.close();
					// The recursive call now finds the file present and returns its path through
					// the normal exit.
					return getFile(url, kind);
				} catch (Exception e) {
					e.printStackTrace();
					// Removes any partly written file so a later call retries the download instead
					// of returning a truncated copy.
					file_stored.delete();
					return null;
				}
			}
		} else {
			return null;
		}
		return file_path;
	}

	private static String getMD5(String val) {
		String MD5;
		MessageDigest messageDigest = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");
			messageDigest.reset();
			messageDigest.update(val.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (messageDigest != null) {
			byte[] byteArray = messageDigest.digest();
			StringBuffer md5StrBuff = new StringBuffer();
			for (int i = 0; i < byteArray.length; i++) {
				// Zero-pads single-digit hex values, e.g. byte 0x0A gives "a" and is written as
				// "0a", which keeps a 16-byte digest at 32 characters.
				if (Integer.toHexString(0xFF & byteArray[i]).length() == 1)
					md5StrBuff.append("0").append(
							Integer.toHexString(0xFF & byteArray[i]));
				else
					md5StrBuff.append(Integer
							.toHexString(0xFF & byteArray[i]));
			}
			MD5 = md5StrBuff.toString().toLowerCase();
		} else {
			MD5 = null;
		}
		return MD5;
	}

	public static boolean ifFileExists(String url, int kind) {
		String file_path = "";
		file_path = computeFilePath(url, kind)[1];
		if (file_path == "") {
			return false;
		}
		File f = new File(file_path);
		if (f.exists()) {
			return true;
		} else {
			return false;
		}
	}

	public static boolean deleteFile(String url, int kind) {
		String file_path = "";
		file_path = computeFilePath(url, kind)[1];
		if (file_path == "") {
			return false;
		}
		File f = new File(file_path);
		if (f.exists()) {
			f.delete();
		}
		// Existence is checked after the delete, so the result says whether the file is gone, not
		// whether a delete was attempted; a file that never existed counts as deleted.
		if (f.exists()) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Returns {directory, file}; e.g. an MD5 starting "5d41" with IMAGE_KIND gives IMAGE_DIR +
	 * "5d/" as the directory and IMAGE_DIR + "5d/" + md5 + ".azgi" as the file.
	 */
	public static String[] computeFilePath(String url, int kind) {
		if (url == null || url == "") {
			return new String[] { null, null };
		}

		String file_path = "";
		String dir_path = "";
		String url_md5 = "error";
		String subdir = "";
		// get md5
		try {
			url_md5 = RingFileUtils.getMD5(url);
			// If hashing or the substring fails, the empty catch leaves subdir empty and the file
			// sits directly in the kind's directory.
			subdir = url_md5.substring(0, 2) + "/";
		} catch (Exception e) {

		}
		switch (kind) {
		case IMAGE_KIND:
			dir_path = GlobalDefine.IMAGE_DIR + subdir;
			file_path = dir_path + url_md5 + IMAGE_EXT;
			break;
		case AUDIO_KIND:
			dir_path = GlobalDefine.APP_PATH + "audio/" + subdir;
			file_path = dir_path + url_md5 + AUDIO_EXT;
			break;
		case VIDEO_KIND:
			dir_path = GlobalDefine.VIDEO_DIR + subdir;
			file_path = dir_path + url_md5 + VIDEO_EXT;
			break;
		case CACHE_KIND:
			dir_path = GlobalDefine.CACHE_DIR + subdir;
			file_path = dir_path + url_md5 + CACHE_EXT;
			break;
		// Unknown kinds leave both paths as the empty literal, which getFile, ifFileExists and
		// deleteFile detect.
		default:
			break;
		}
		return new String[] { dir_path, file_path };
	}
}
