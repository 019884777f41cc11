/*
 * Maps requested resource URLs to files in a per-resource local cache folder. setPrefixes
 * registers the URL prefixes for a resource id, and addFiles and removeFiles keep the set of
 * relative paths that may be served. findResource strips a matching prefix, then resolveFile drops
 * any query and returns the file only if it exists under getCacheDir and is on that set. The root
 * folders are read from the UI service on the first getInstance call; until then they, and the
 * paths built from them, start from an empty string.
 */
package com.tencent.mtt.game.internal.h5.cache;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.service.GameUiService;
import com.tencent.mtt.game.base.util.GameServerUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class H5ResourceCache {

	private static H5ResourceCache instance;
	// 游戏缓存文件夹
	private static String internalRoot = "";
	/**
	 * Both roots stay empty if no UI service is available.
	 */
	private static String externalRoot = "";

	/**
	 * Resource id to a List of URL prefix strings; resourceFiles maps the id to a Set of relative
	 * file paths.
	 */
	private Map resourcePrefixes = new HashMap();
	private Map resourceFiles = new HashMap();

	/**
	 * The roots are read only once, when the singleton is first created under the class lock.
	 */
	public static H5ResourceCache getInstance() {
		synchronized (H5ResourceCache.class) {
			if (instance == null) {
				instance = new H5ResourceCache();
				GameUiService uiService = GameBaseFacade.getInstance()
						.getUiService(GameServerUtils.getContext());
				if (uiService != null) {
					internalRoot = uiService.getInternalRoot();
					externalRoot = uiService.getExternalRoot();
				}
			}
			return instance;
		}
	}

	/**
	 * Returns "" when no prefixes are registered or none match.
	 */
	private synchronized String matchPrefix(String resourceId, String filePath) {
		List prefixes = null;
		if (resourcePrefixes.containsKey(resourceId)) {
			prefixes = (List) resourcePrefixes.get(resourceId);
		}
		if (prefixes == null || prefixes.isEmpty()) {
			return "";
		}
		for (Iterator it = prefixes.iterator(); it.hasNext();) {
			String prefix = (String) it.next();
			if (filePath.startsWith(prefix)) {
				String result = filePath.substring(prefix.length());
				if (result.startsWith("/")) {
					result = result.substring(1);
				}
				return result;
			}
		}
		return "";
	}

	public String getCacheDir(String resourceId) {
		// mkdirs creates the h5cache folder and the .nomedia path if absent; the returned
		// per-resource folder itself is not created here.
		File file = new File(internalRoot + "h5cache" + "/.nomedia");
		if (!file.exists()) {
			file.mkdirs();
		}
		return internalRoot + "h5cache" + "/" + resourceId + "/";
	}

	public String getExternalCacheDir(String resourceId) {
		return externalRoot + "h5cache" + "/" + resourceId + "/";
	}

	/**
	 * The millisecond suffix gives a new folder name on each call, such as "res_tmp<millis>/".
	 */
	public String getTempDir(String resourceId) {
		return internalRoot + "h5cache" + "/" + resourceId + "_tmp"
				+ System.currentTimeMillis() + "/";
	}

	public String getExternalTempDir(String resourceId) {
		return externalRoot + "h5cache" + "/" + resourceId + "_tmp"
				+ System.currentTimeMillis() + "/";
	}

	public String getUpdateDir() {
		return internalRoot + "h5cache" + "/" + "h5cache_update" + "/";
	}

	public void loadResource(Context context, String resourceURL,
			String version, int priority, ResourceListener l) {
		H5GameResPackage resource = H5GameResPackage.getInstance(context,
				resourceURL, version);
		// When no package is returned, the listener is never called.
		if (resource != null) {
			resource.request(priority, l);
		}
	}

	/**
	 * The list is copied. A null or empty list keeps any earlier prefixes, while a non-empty one
	 * replaces them.
	 */
	public synchronized void setPrefixes(String resourceId, ArrayList prefixes) {
		if (prefixes != null && !prefixes.isEmpty()) {
			List p = new ArrayList();
			p.addAll(prefixes);
			resourcePrefixes.put(resourceId, p);
		}
	}

	/**
	 * Merges into the existing set or creates a new one; files must be non-null.
	 */
	public synchronized void addFiles(String resourceId, Set files) {
		if (resourceFiles.containsKey(resourceId)) {
			if (resourceFiles.get(resourceId) != null) {
				((Set) resourceFiles.get(resourceId)).addAll(files);
				return;
			}
		}
		Set f = new HashSet();
		f.addAll(files);
		resourceFiles.put(resourceId, f);
	}

	public boolean containsFile(String resourceId, String file) {
		if (!resourceFiles.containsKey(resourceId))
			return false;
		Set files = (Set) resourceFiles.get(resourceId);
		if (files == null)
			return false;
		return files.contains(file);
	}

	/**
	 * Returns null for empty input, no prefix match, or a file that is missing or not listed.
	 */
	public File findResource(String file, String resourceId) {
		if (TextUtils.isEmpty(file) || TextUtils.isEmpty(resourceId))
			return null;

		String filePath = matchPrefix(resourceId, file);
		// 看看是否在Prefix列表中，尝试匹配prefix
		File localFile = null;
		if (!TextUtils.isEmpty(filePath)) {
			localFile = resolveFile(resourceId, filePath);
		}

		return localFile;
	}

	/**
	 * Does nothing when the id has no file set.
	 */
	public synchronized void removeFiles(String resourceId, Set files) {
		if (resourceFiles.containsKey(resourceId)) {
			if (resourceFiles.get(resourceId) != null) {
				((Set) resourceFiles.get(resourceId)).removeAll(files);
				return;
			}
		}
	}

	public File resolveFile(String resourceId, String filePath) {
		// strip the query part before looking up the local file
		String path = filePath;
		int paramIndex = filePath.indexOf('?');
		// A '?' at index 0 is not stripped. Example: "js/a.js?v=2" becomes "js/a.js".
		if (paramIndex > 0) {
			path = filePath.substring(0, paramIndex);
		}
		File localFile = new File(getCacheDir(resourceId) + path);
		if (!localFile.exists() || !localFile.isFile())
			return null;

		// The listing is checked with the query-free path, so the file must be both on disk and
		// registered.
		if (!containsFile(resourceId, path)) {
			Log.d("H5GameResPackage", "path exist but not on the list: "
					+ path);
			return null;
		}

		try {
			Log.d("H5GameResPackage", "use local resource for " + filePath);
			return localFile;
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return null;
	}

}
