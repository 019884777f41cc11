/*
 * Works out two directory paths once, at construction, each ending in a slash, and returns them
 * from the UI service getters. The internal path comes from the app's private "files" directory,
 * with a fixed /data/data fallback. The external path comes from the app's external "tbs" files
 * directory, with a fallback built from the external storage root.
 */
package com.tencent.mtt.game.base.impl;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.tencent.mtt.game.base.service.GameUiService;

import java.io.File;

public class StoragePaths implements GameUiService
{
	private String filesDir = "";
	private String externalFilesDir = "";
	
	public StoragePaths(Context context) {
		boolean hasDir = false;
		
		Context appContext = context.getApplicationContext();
		if (appContext != null) {
			File parentDir = appContext.getDir("files", Context.MODE_PRIVATE);
			if (parentDir != null) {
				filesDir = parentDir.getAbsolutePath() + "/";
				hasDir = true;
			}
		}
		
		if (!hasDir) {
			// Used when the application context or its directory is unavailable; for package a.b
			// this gives /data/data/a.b/files/.
			filesDir = "/data/data/" + context.getApplicationInfo().packageName + "/files/";
		}
		
		try {
			if (appContext != null) {
				File parentDir = appContext.getExternalFilesDir("tbs");
				if(parentDir != null) {
					externalFilesDir = parentDir.getAbsolutePath() + "/";
				}
			}
			
			if (TextUtils.isEmpty(externalFilesDir)) {
				externalFilesDir = Environment.getExternalStorageDirectory().getAbsolutePath() 
						+ "/Android/data/" + context.getApplicationInfo().packageName + "/files/tbs/";
			}
		} catch (SecurityException e) {
			e.printStackTrace();
			// A SecurityException from either external lookup leaves the external path empty, so
			// getExternalPath returns an empty string.
			externalFilesDir = "";
		}
	}
	@Override
	public String getFilesPath() {
		return filesDir;
	}

	@Override
	public String getExternalPath() {
		return externalFilesDir;
	}
	
}
