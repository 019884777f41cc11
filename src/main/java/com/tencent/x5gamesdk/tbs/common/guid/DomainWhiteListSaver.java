/*
 * Writes a manager's domain lists to its file as records of an int type, an int count and UTF
 * strings, the same layout DomainWhiteListManager reads back. It runs as a Runnable on the
 * background executor.
 */
package com.tencent.x5gamesdk.tbs.common.guid;

import com.tencent.x5gamesdk.common.utils.FileUtils2;
import com.tencent.x5gamesdk.common.utils.LogUtils;
import com.tencent.x5gamesdk.tbs.common.TbsDatabaseHelper.FileLocator;

import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

class DomainWhiteListSaver implements Runnable {
	final DomainWhiteListManager manager;

	DomainWhiteListSaver(DomainWhiteListManager manager) {
		this.manager = manager;
	}

	public void run() {
		HashMap map;

		synchronized (manager.lock) {
			// The map is copied under the manager's lock so disk writing does not hold the lock.
			// HashMap.clone is shallow, so the lists themselves are still shared with the manager.
			map = (HashMap) manager.domainLists.clone();
		}

		if (map == null || map.size() <= 0)
			return;

		File file = FileLocator.locateFile(TbsManager.getAppContext(),
				manager.fileType);
		if (file == null)
			return;
		DataOutputStream os = null;
		try {
			if (!file.exists()) {
				file.createNewFile();
			}

			// No -1 end marker is written, so the loader stops when it reaches the end of the
			// file.
			os = new DataOutputStream(FileUtils2.openOutputStream(file));
			for (Iterator i = map.entrySet().iterator(); i.hasNext();) {
				Map.Entry entry = (Map.Entry) i.next();
				int type = ((Integer) entry.getKey()).intValue();
				ArrayList value = (ArrayList) entry.getValue();
				// Negative types and null lists are skipped, so they never reach the file.
				if (type < 0 || value == null)
					continue;
				os.writeInt(type);

				os.writeInt(value.size());

				for (int j = 0; j < value.size(); j++) {
					os.writeUTF((String) value.get(j));
				}

				LogUtils.logDebug("DomainWhiteListDataManager",
						"save domains, type=" + type + ", domains=" + value);

			}
		} catch (Throwable e) {
			e.printStackTrace();
		} finally {
			if (os != null) {
				try {
					os.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
