/*
 * Static file helpers that forward to the file service from GameBaseFacade, fetching it on first
 * use and retrying the fetch on each call while it is still unavailable. Without a service, each
 * helper returns a neutral value: 0, null, false or an empty string.
 */
package com.tencent.mtt.game.base.util;

import android.content.Context;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.service.GameFileService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class GameFileUtils {

	/**
	 * Cached after the first non-null lookup. Until the facade can supply an implementation it
	 * stays null and is looked up again on every call.
	 */
	private static GameFileService service;
	
	public static long getCacheSize(Context context) {
		ensureService();
		return service == null ? 0 : service.getCacheSize(context);
	}

	public static File getCacheDir(Context context) {
		ensureService();
		return service == null ? null : service.getCacheDir(context);	
	}

	/**
	 * An IOException from the service propagates, and without a service the result is null.
	 * Callers therefore have to handle both the exception and a null stream.
	 */
	public static OutputStream openOutput(File file) throws IOException {
		ensureService();
		return service == null ? null : service.openOutput(file);
	}
	
	public static InputStream openInput(File file) throws IOException {
		ensureService();
		return service == null ? null : service.openInput(file);
	}

	public static boolean removeFile(File file) {
		ensureService();
		try {
			return service == null ? false : service.removeFile(file);
		} catch (IOException e) {
			// callers treat a file that could not be removed as not removed
			return false;
		}
	}

	public static boolean fileExists(File file) {
		ensureService();
		return service == null ? false : service.fileExists(file);
	}

	/**
	 * Returns an empty string rather than null when there is no service, so callers cannot tell
	 * that case from an empty file.
	 */
	public static String readFileText(File file) {
		ensureService();
		return service == null ? "" : service.readFileText(file);
	}

	public static boolean copyFile(File srcFile, File targetFile) {
		ensureService();
		return service == null ? false : service.copyFile(srcFile, targetFile);
	}
	
	private static void ensureService() {
		if (service == null) {
			service = GameBaseFacade.getInstance().getFileService();
		}
	}
	
}
