/*
 * Keeps lists of domain strings keyed by an int type. There is one manager for the fallback file
 * type and one for every other type value. updateDomainList loads the on-disk map the first time
 * it is needed and then replaces one type's list. scheduleSave hands the manager to
 * DomainWhiteListSaver on a background executor, which writes the binary layout that loadFromFile
 * reads. The map is accessed under the lock object, which the saver also takes.
 */
package com.tencent.x5gamesdk.tbs.common.guid;

import com.tencent.x5gamesdk.common.utils.FileUtils2;
import com.tencent.x5gamesdk.common.utils.LogUtils;
import com.tencent.x5gamesdk.tbs.common.TbsDatabaseHelper.FileLocator;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;

public class DomainWhiteListManager {
	public static DomainWhiteListManager defaultInstance = null;
	public static DomainWhiteListManager fallbackInstance = null;
	/**
	 * Null until the first updateDomainList call fills it from loadFromFile.
	 */
	HashMap domainLists = null;
	private boolean loaded = false;
	Object lock = new Object();
	byte fileType = TbsManager.FILE_TYPE_DEFAULT;

	/**
	 * Any fileType other than FILE_TYPE_FALLBACK maps to the default manager, so each of the two
	 * managers is created once and then reused.
	 */
	public static DomainWhiteListManager getInstance(byte fileType) {
		DomainWhiteListManager manager = null;
		if (fileType == TbsManager.FILE_TYPE_FALLBACK) {
			if (fallbackInstance == null) {
				fallbackInstance = new DomainWhiteListManager();
				fallbackInstance.fileType = TbsManager.FILE_TYPE_FALLBACK;
			}

			manager = fallbackInstance;
		} else {
			if (defaultInstance == null) {
				defaultInstance = new DomainWhiteListManager();
				defaultInstance.fileType = TbsManager.FILE_TYPE_DEFAULT;
			}

			manager = defaultInstance;
		}
		return manager;

	}

	/**
	 * Reads records made of an int type, an int count and that many UTF strings, and stops at a
	 * type of -1; empty strings are dropped. Reading past the end of the file throws, and the
	 * catch absorbs that, so the records read before it are still returned. loaded is set before
	 * any reading, so a later call returns domainLists instead of reading the file again.
	 */
	private HashMap loadFromFile() {

		HashMap hashMap = new HashMap();
		synchronized (lock) {

			if (loaded) {
				hashMap = domainLists;
				return hashMap;
			}

			loaded = true;

			File file = FileLocator.locateFile(TbsManager.getAppContext(),
					fileType);
			DataInputStream is = null;
			// A missing file still leaves the data marked as loaded and yields an empty map.
			if (file == null || !file.exists()) {
				return hashMap;
			}
			try {
				is = new DataInputStream(FileUtils2.openInputStream(file));

				while (true) {
					int type = is.readInt();
					if (type == -1) {
						break;
					}

					int size = is.readInt();
					ArrayList domains = new ArrayList();
					for (int i = 0; i < size; i++) {
						String domain = is.readUTF();

						if (domain != null && domain.length() > 0)
							domains.add(domain);
					}

					hashMap.put(type, domains);

					LogUtils.logDebug("DomainWhiteListDataManager",
							"load domains, type=" + type + ", domains="
									+ domains);

				}

			} catch (Throwable e) {
				e.printStackTrace();
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}
			return hashMap;
		}
	}

	/**
	 * Writes the domain lists to disk on a background thread if there are any.
	 */
	public void scheduleSave() {

		// Only the emptiness check runs under the lock; the saver takes the lock again to copy the
		// map when it runs.
		synchronized (lock) {

			if (domainLists == null || domainLists.size() <= 0)
				return;
		}

		BackgroundExecutor.getInstance().execute(new DomainWhiteListSaver(this));

	}

	public void updateDomainList(int type, ArrayList domains) {
		// Negative types are ignored here, and the saver skips them as well.
		if (type < 0) {
			return;
		}
		synchronized (lock) {

			if (domainLists == null)
				domainLists = loadFromFile();

			ArrayList exists = (ArrayList) domainLists.get(type);

			// An existing list is cleared and refilled in place, so any reference already held to
			// it sees the new domains. A new type stores the caller's list object itself.
			if (exists == null)
				domainLists.put(type, domains);
			else {
				exists.clear();
				exists.addAll(domains);
			}

			LogUtils.logDebug("DomainWhiteListDataManager",
					"updateDomainWhiteList: type=" + type + ", domains="
							+ domains);
		}

	}
}
