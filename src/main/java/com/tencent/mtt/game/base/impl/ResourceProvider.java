/*
 * Lazily created single instance that serves the game image service by passing each lookup
 * unchanged to the static ImageUtils helpers: strings and drawables by path, and colors,
 * dimensions and bitmaps by resource name. Apart from the instance it holds no state.
 */
package com.tencent.mtt.game.base.impl;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.tencent.mtt.game.base.service.GameImageService;
import com.tencent.x5gamesdk.tbs.common.resource.ImageUtils;

public class ResourceProvider implements GameImageService
{
	private static ResourceProvider instance = null;

	private ResourceProvider() {
	}

	public static ResourceProvider getInstance() {
		if (instance == null) {
			instance = new ResourceProvider();
		}
		return instance;
	}
	
	@Override
	public String getString(String path) {
		return ImageUtils.getString(path);
	}

	@Override
	public Drawable getDrawable(String path) {
		return ImageUtils.getDrawable(path);
	}

	@Override
	public int getColor(String resName) {
		return ImageUtils.getColor(resName);
	}

	@Override
	public int getDimension(String resName) {
		return ImageUtils.getDimension(resName);
	}

	@Override
	public Bitmap getBitmap(String resName) {
		return ImageUtils.getBitmap(resName);
	}
	
}
