/*
 * Image and text helpers backed by the image service from GameBaseFacade, plus a process-wide
 * bitmap cache keyed by path. getCachedDrawable consults the cache first, fills it through
 * loadBitmap, and wraps each result in a new BitmapDrawable.
 */
package com.tencent.mtt.game.base.util;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.service.GameImageService;

import java.util.HashMap;

public class GameImageUtils {

	private static GameImageService service;
	
	/**
	 * Raw map from path to Bitmap. Nothing here removes entries, and the field is public, so other
	 * code may read or fill it.
	 */
	public static HashMap bitmapCache = new HashMap();
	
	private static void ensureService() {
		if (service == null) {
			service = GameBaseFacade.getInstance().getImageService();
		}
	}

	public static String getText(String path) {
		ensureService();
		return service == null ? "" : service.getText(path);
	}
	
	public static Bitmap loadBitmap(String path) {
		ensureService();
		return service == null ? null : service.loadBitmap(path);
	}
	
	public static Drawable getCachedDrawable(String path) {
		BitmapDrawable bitmap;
		if (bitmapCache.containsKey(path)) {
			bitmap = new BitmapDrawable((Bitmap) bitmapCache.get(path));
		} else {
			Bitmap value = loadBitmap(path);
			// A failed load is not cached, so the next call for the same path tries again; the
			// drawable returned this time wraps a null bitmap.
			if (value != null) {
				bitmapCache.put(path, value);
			}
			bitmap = new BitmapDrawable(value);
		}
		return bitmap;
	}

	public static int getImageWidth(String path) {
		ensureService();
		return service == null ? 0 : service.getImageWidth(path);
	}

	public static int getImageHeight(String path) {
		ensureService();
		return service == null ? 0 : service.getImageHeight(path);
	}

	public static Drawable getDrawable(String path) {
		ensureService();
		return service == null ? null : service.getDrawable(path);
	}

}
