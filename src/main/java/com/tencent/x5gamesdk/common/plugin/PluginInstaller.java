/*
 * Installs plugin files into host-managed directories and records where they went.
 * installJarPlugin copies a .jar into the plugin's directory, extracts and checks it through
 * extractPluginFile, then verifies the directory's files. installCopyTypePlugin copies a single
 * file into a directory taken from PluginHost or newly ensured, and installDirectPlugin verifies a
 * file where it already lies. Each install that succeeds stores its directories in PluginDatabase,
 * marks the package installed in PluginHost and reports code 50 and success to PluginStats;
 * failures the code checks append a numeric code and end the install operation with it.
 * scanPluginJars and toPluginInfo turn jars on disk into metadata objects.
 */
package com.tencent.x5gamesdk.common.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.x5gamesdk.common.utils.FileUtils2;
import com.tencent.x5gamesdk.common.utils.JarVerifier;
import com.tencent.x5gamesdk.common.utils.LogUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

@SuppressLint("NewApi")
public class PluginInstaller {

	/**
	 * Returns null when the input or its installPath is null, or when PluginJarReader finds no
	 * plugin entry in the jar at installPath. Otherwise it copies the metadata across. pluginType,
	 * loadCount, installed, enabled, dirPath, displayName, description and author keep their
	 * constructor defaults.
	 */
	public static PluginInfo toPluginInfo(Context context,
			PluginFileInfo pluginfileinfo) {
		if (pluginfileinfo == null || pluginfileinfo.installPath == null)
			return null;
		if (PluginJarReader.readPluginEntry(context,
				pluginfileinfo.installPath, 4096) == null)
			return null;
		PluginInfo plugininfo = new PluginInfo();
		plugininfo.pluginId = pluginfileinfo.pluginId;
		plugininfo.packageName = pluginfileinfo.packageName;
		plugininfo.versionCode = pluginfileinfo.versionCode;
		plugininfo.versionName = pluginfileinfo.versionName;
		plugininfo.icon = pluginfileinfo.icon;
		plugininfo.installPath = pluginfileinfo.installPath;
		plugininfo.minHostVersion = pluginfileinfo.minHostVersion;
		plugininfo.maxHostVersion = pluginfileinfo.maxHostVersion;
		plugininfo.signature = pluginfileinfo.signature;
		plugininfo.md5 = pluginfileinfo.md5;
		return plugininfo;
	}

	/**
	 * Maps packageName to jar metadata for every listed item whose jar exists and reads cleanly; a
	 * null list yields an empty map. The path is installDir + "/" + jarName + ".jar", so
	 * installDir "/d/p" with jarName "a" gives "/d/p/a.jar". Missing files, failed reads and
	 * entries flagged corrupt are skipped. A later item with the same packageName replaces the
	 * earlier one.
	 */
	public static HashMap scanPluginJars(Context context,
			ArrayList arraylist) {
		HashMap hashmap = new HashMap();
		if (arraylist != null) {
			Iterator iterator = arraylist.iterator();
			// The do-while with a break at the top behaves like a plain while loop over the
			// iterator.
			do {
				if (!iterator.hasNext())
					break;
				QBPluginItemInfo qbplugin_iteminfo = (QBPluginItemInfo) iterator
						.next();
				String jarPath = (new StringBuilder())
						.append(qbplugin_iteminfo.installDir).append("/")
						.append(qbplugin_iteminfo.jarName).append(".jar")
						.toString();
				File file = new File(jarPath);
				if (file.exists()) {
					PluginFileInfo pluginfileinfo = new PluginFileInfo();
					boolean result = PluginJarReader.readPluginFile(context,
							file.getAbsolutePath(), pluginfileinfo);
					// installPath is set only after a successful read, so every stored entry
					// points at the absolute jar path.
					if (!pluginfileinfo.corrupt && result) {
						pluginfileinfo.installPath = file.getAbsolutePath();
						hashmap.put(pluginfileinfo.packageName, pluginfileinfo);
					}
				}
			} while (true);
		}
		return hashmap;
	}

	/**
	 * Installs a jar whose path must end in ".jar" in any letter case, otherwise code 524. The
	 * steps run in this order: clear the host's entry, ensure the plugin directory (518), replace
	 * and copy the jar as <packageName>.jar (525, 526), extract and check it (527), verify all
	 * files in the directory (567), then record the paths and success. Only OutOfMemoryError is
	 * caught; other runtime exceptions reach the caller.
	 */
	public static boolean installJarPlugin(Context context, Context hostContext, String jarPath, String packageName,
									int installType, int version, String moduleName, QBPluginItemInfo qbplugin_iteminfo,
									boolean checkSignature) {
		if(!jarPath.toLowerCase().endsWith(".jar"))
		{
			PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 524);
			PluginStats.endOp(packageName, PluginStats.OP_INSTALL, 524);
			return false;
		}

		try
		{
			PluginHost.getInstance().clearPlugin(packageName);
			File file = PluginHost.ensurePluginDir(context, packageName, true);
			if(null == file || !file.exists()) {
				PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 518);
				PluginStats.endOp(packageName, PluginStats.OP_INSTALL, 518);
				return false;
			}

			File jarFile = new File(file, (new StringBuilder()).append(packageName).append(".jar").toString());
			File srcFile = new File(jarPath);
			// An existing target is deleted only when it is not the source itself; otherwise the
			// source would be gone before the copy.
			if(jarFile.exists() && !srcFile.getAbsolutePath().equalsIgnoreCase(jarFile.getAbsolutePath())) {
				try {

					FileUtils2.deleteFile(jarFile);
				} catch (Exception e) {
					PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 525);
					PluginStats.endOp(packageName, PluginStats.OP_INSTALL, 525);
					
                    return false;
				}
			}
			if(!FileUtils2.copyFile(srcFile, jarFile))
			{
				PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 526);
				PluginStats.endOp(packageName, PluginStats.OP_INSTALL, 526);
				return false;
			} 
			// clean is true here, so the extraction directory is rebuilt; checkSignature is passed
			// through to JarVerifier.
			if (!extractPluginFile(context, jarFile.getAbsolutePath(), packageName, true, checkSignature))
			{
				PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 527);
				PluginStats.endOp(packageName, PluginStats.OP_INSTALL, 527);
				return false;
			}

			// This is the same subdirectory of the plugin root that extractPluginFile extracted
			// into.
			File dir = FileUtils2.getSubDir(PluginDirs.getPluginDir(context), packageName);
			new PluginInstallHelper();
			File[] files = file.listFiles();
			// Verifies every file currently in the install directory, including the copied jar.
			if (!PluginNameResolver.getInstance().verifyFiles(file.getAbsoluteFile(), version, packageName, files))
			{
				PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 567);
				PluginStats.endOp(packageName, PluginStats.OP_INSTALL, 567);
				return false;
			}

			// pluginDir points at the extraction directory and installDir at the directory holding
			// the jar; the other installers set both to one directory.
			qbplugin_iteminfo.pluginDir = dir.getAbsolutePath();
			qbplugin_iteminfo.installDir = file.getAbsolutePath();

			PluginDatabase.getInstance(hostContext).updatePluginPath(packageName, qbplugin_iteminfo.installDir);
			PluginDatabase.getInstance(hostContext).updateInstallPath(packageName, qbplugin_iteminfo.pluginDir);
			PluginHost.getInstance().dropCachedFile(jarFile.getAbsolutePath());
			PluginHost.getInstance().setInstalled(packageName, true);
			PluginStats.setPluginUrl(packageName, PluginStats.OP_INSTALL, file.getAbsolutePath());
			PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 50);
			PluginStats.endOp(packageName, PluginStats.OP_INSTALL, PluginStats.RESULT_SUCCESS);
		}
		catch(OutOfMemoryError outofmemoryerror){
			System.gc();
			return false;
		}
		return true;
	}

	/**
	 * Copies one file into the install directory and verifies it. The directory comes from
	 * PluginHost's dir info when that names a path, and is created if missing; otherwise it comes
	 * from ensurePluginDir with false. The file name comes from the dir info, then from the item,
	 * and code 525 ends the install when both are empty. Any exception is printed and yields
	 * false.
	 */
	public static boolean installCopyTypePlugin(Context context, Context hostContext, String srcPath, String packageName,
									int version, QBPluginItemInfo qbplugin_iteminfo, PluginInstallCallback plugininstallcallback)
    {
		boolean flag = false;
		try {
			LogUtils.logDebug(PluginLogTags.TAG, "installCopyTypePlugin installListener="+plugininstallcallback);
			File file = new File(srcPath);
			File installDir = null;
			boolean hasDirInfo = false;

            PluginHost.PluginDirInfo info = PluginHost.getInstance().getPluginDirInfo(packageName);
            if(info !=null && !TextUtils.isEmpty(info.dirPath)) {
                installDir = new File(info.dirPath);
                if(!installDir.exists()) {
                    installDir.mkdirs();
                }
                hasDirInfo = true;
            }

            if(!hasDirInfo) {
                installDir = PluginHost.ensurePluginDir(context, packageName, false);
            }
            LogUtils.logDebug(PluginLogTags.TAG, "installCopyTypePlugin installDirName=" + installDir.getAbsolutePath());

            if(installDir ==null || !installDir.exists()) {
                PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 518);
                PluginStats.endOp(packageName, PluginStats.OP_INSTALL, 518);
                return false;
            }
            PluginStats.setPluginUrl(packageName, PluginStats.OP_INSTALL, installDir.getAbsolutePath());

            String fileName = null;
            if(info !=null){
                if(!TextUtils.isEmpty(info.fileName)){
                    fileName = info.fileName;
                }
            }
            LogUtils.logDebug("QBPluginServiceImpl_TBS", "installCopyTypePlugin installFileName=" + fileName);
            if(TextUtils.isEmpty(fileName)) {
                fileName = qbplugin_iteminfo.fileName;
            }

            if (TextUtils.isEmpty(fileName)) {
                PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 525);
                PluginStats.endOp(packageName, PluginStats.OP_INSTALL, 525);
                return false;
            }

			File targetFile = new File(installDir, fileName);
			// Compares the paths ignoring case before deleting, so an existing target that is
			// really the source is kept.
			if (!file.getAbsolutePath().equalsIgnoreCase(targetFile.getAbsolutePath()) && targetFile.exists()) {
				targetFile.delete();
			}
			boolean copied = true;
			// When source and target are the same path nothing is copied and copied stays true.
			if(!file.getAbsolutePath().equals(targetFile.getAbsolutePath())) {
                copied = FileUtils2.copyFile(file.getAbsolutePath(), targetFile.getAbsolutePath());
            }
			// On copy failure the whole install directory is deleted, even one taken from
			// PluginHost's dir info, and flag stays false.
			if (!copied)
			{
				try
				{
					PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 563);
					FileUtils2.deleteFile(installDir);
					
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				PluginStats.endOp(packageName, PluginStats.OP_INSTALL, 563);
			}
			else
            {
                if (!file.getAbsolutePath().equalsIgnoreCase(targetFile.getAbsolutePath())) {
                    // Clears the source once a separate copy exists.
                    FileUtils2.clearDir(file);
                }
				File files[] = {targetFile};
				// Only the copied file is verified here, not the whole directory.
				if (!PluginNameResolver.getInstance().verifyFiles(installDir.getAbsoluteFile(), version, packageName, files))
				{
					PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 567);
					PluginStats.endOp(packageName, PluginStats.OP_INSTALL, 567);
				}
				else
				{
                    PluginHost.getInstance().recordInstall(installDir.getAbsolutePath(), packageName, version);
					// Both paths point at the same directory for this install type.
					qbplugin_iteminfo.installDir = qbplugin_iteminfo.pluginDir = installDir.getAbsolutePath();
                    PluginDatabase.getInstance(hostContext).updatePluginPath(packageName, qbplugin_iteminfo.installDir);
                    PluginDatabase.getInstance(hostContext).updateInstallPath(packageName, qbplugin_iteminfo.pluginDir);
					PluginHost.getInstance().setInstalled(packageName, true);
					PluginStats.setPluginUrl(packageName, PluginStats.OP_INSTALL, qbplugin_iteminfo.installDir);
					PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 50);
					PluginStats.endOp(packageName, PluginStats.OP_INSTALL, PluginStats.RESULT_SUCCESS);
					flag = true;
				}
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return flag;
    }

	/**
	 * True only when the database holds a row for the package with status 1; an empty name or a
	 * missing row gives false.
	 */
	public static boolean isPluginEnabled(Context context, String packageName) {
		if (!TextUtils.isEmpty(packageName)) {
			QBPluginItemInfo qbplugin_iteminfo = PluginDatabase.getInstance(context)
					.queryPlugin(packageName);
			if (qbplugin_iteminfo != null
					&& qbplugin_iteminfo.status == 1)
				return true;
		}
		return false;
	}

	/**
	 * This overload always extracts without a signature check.
	 */
	public static boolean extractPluginFile(Context context,
			String jarPath, String packageName, boolean clean) {
		return extractPluginFile(context, jarPath, packageName, clean, false);
	}

	/**
	 * Extracts and checks a jar into <plugin root>/<packageName>. Empty arguments give code 511
	 * and a null directory gives 523. When clean is set, an existing directory is deleted first
	 * unless jarPath lies inside it. Delete or create errors only append 519 or 520 and the method
	 * carries on. No path here ends the operation; callers such as installJarPlugin do.
	 */
	private static boolean extractPluginFile(Context context,
			String jarPath, String packageName, boolean clean, boolean checkSignature) {
		if (TextUtils.isEmpty(packageName) || TextUtils.isEmpty(jarPath)) {
			PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 511);
			return false;
		}
		File pluginRoot = PluginDirs.getPluginDir(context);
		File extractDir = FileUtils2.getSubDir(pluginRoot, packageName);
		if (extractDir == null) {
			PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 523);
			return false;
		}
		boolean result = false;
		if (clean) {
			// The test is a plain substring match: jarPath "/r/pkg/pkg.jar" contains "/r/pkg", so
			// that directory survives.
			if (extractDir.exists() && !jarPath.contains(extractDir.getAbsolutePath())) {
				try {
					FileUtils2.deleteFile(extractDir);
				} catch (Exception exception) {
					exception.printStackTrace();
					PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 519);
				}
			}
			try {
				FileUtils2.touch(extractDir);
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
				PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 520);
			}
		}

		// Looks one level deeper, at <plugin root>/<packageName>/<packageName>, and fails with 520
		// when that is unavailable.
		if (FileUtils2.getSubDir(extractDir, packageName) == null) {
			PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 520);
			return false;
		} else {
			try {
				FileUtils2.touch(extractDir);
			} catch (IOException ioexception) {
				ioexception.printStackTrace();
			}
			// The result is whatever JarVerifier.verify returns for the jar and the extraction
			// directory.
			result = JarVerifier.verify(jarPath, extractDir.getAbsolutePath(), checkSignature, null);
		}
		return result;
	}

	/**
	 * Refreshes the host's plugin list first so the lookup sees current state. It then reports
	 * true only when the returned installPath exists on disk.
	 */
	public static boolean hasPluginFile(String packageName) {
		boolean flag = false;
		if (!TextUtils.isEmpty(packageName)) {
			PluginHost.getInstance().refreshPlugins();
			PluginInfo plugininfo = PluginHost.getInstance().getPluginInfo(
					packageName, 2);
			if (plugininfo != null && plugininfo.installPath != null) {
				flag = (new File(plugininfo.installPath)).exists();
			}
		}
		return flag;
	}

	/**
	 * Installs a file already at filePath, treating its parent directory as the install directory.
	 * The item must carry a fileName (525), though that name is not compared with filePath. A
	 * missing file gives code 563, deletes the parent directory and returns false. A file that
	 * passes verification is recorded the same way installCopyTypePlugin records one.
	 */
	public static boolean installDirectPlugin(Context context, Context hostContext, String filePath, String packageName,
									int version, QBPluginItemInfo qbplugin_iteminfo, PluginInstallCallback plugininstallcallback) {
		boolean flag = false;
		try {
			File file = new File(filePath);
			// A bare file name has no parent, so the next line throws and the catch returns false.
			File parentDir = file.getParentFile();
			PluginStats.setPluginUrl(packageName, PluginStats.OP_INSTALL, parentDir.getAbsolutePath());
			if (TextUtils.isEmpty(qbplugin_iteminfo.fileName)) {
				PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 525);
				PluginStats.endOp(packageName, PluginStats.OP_INSTALL, 525);
				return false;
			}

			boolean exists = file.exists();
			if (!exists) {
				try {
					PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 563);
					FileUtils2.deleteFile(parentDir);

				} catch (Exception e) {
					e.printStackTrace();
				}
				PluginStats.endOp(packageName, PluginStats.OP_INSTALL, 563);
				return exists;
			}
			File files[] = {file};
			if (!PluginNameResolver.getInstance().verifyFiles(parentDir.getAbsoluteFile(), version, packageName, files))
			{
				PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 567);
				PluginStats.endOp(packageName, PluginStats.OP_INSTALL, 567);
			}
			else
			{
				PluginHost.getInstance().recordInstall(parentDir.getAbsolutePath(), packageName, version);
				qbplugin_iteminfo.installDir = qbplugin_iteminfo.pluginDir = parentDir.getAbsolutePath();
				PluginDatabase.getInstance(hostContext).updatePluginPath(packageName, qbplugin_iteminfo.installDir);
				PluginDatabase.getInstance(hostContext).updateInstallPath(packageName, qbplugin_iteminfo.pluginDir);
				PluginHost.getInstance().setInstalled(packageName, true);
				PluginStats.setPluginUrl(packageName, PluginStats.OP_INSTALL, qbplugin_iteminfo.installDir);
				PluginStats.appendCode(packageName, PluginStats.OP_INSTALL, 50);
				PluginStats.endOp(packageName, PluginStats.OP_INSTALL, PluginStats.RESULT_SUCCESS);
				// exists is true at this point, so success returns true.
				flag = exists;
			}
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		return flag;
    }

	/**
	 * Returns the callback's onInstall result; a null callback or a RemoteException gives false.
	 */
	public static boolean notifyInstallListener(Context context,
			Context hostContext, String path, String packageName, int version,
			QBPluginItemInfo qbplugin_iteminfo,
			PluginInstallCallback plugininstallcallback) {
		boolean flag = false;
		if (plugininstallcallback != null) {
			try {
				flag = plugininstallcallback.onInstall(packageName,qbplugin_iteminfo,version);
			} catch (RemoteException remoteexception) {
				remoteexception.printStackTrace();
			}
		}
		return flag;
	}
}
