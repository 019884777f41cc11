/*
 * Installs a plugin that arrives as a zip archive. installPlugin resolves the plugin's install
 * directory and saves it in the plugin database. It unpacks the archive through unzipPlugin and
 * extractZip, then registers and verifies the unpacked files and marks the plugin installed. Stat
 * keys and numeric codes are recorded on each outcome, and a finally block closes the stat
 * operation on every return. That block also either deletes the source zip or copies it next to
 * itself under the resolved plugin file name. extractZip streams entries to disk, refuses paths
 * that resolve outside the target directory, and can chmod each output.
 */
package com.tencent.x5gamesdk.common.plugin;

import android.content.Context;
import android.os.Message;
import android.os.RemoteException;

import com.tencent.x5gamesdk.common.utils.FileUtils2;
import com.tencent.x5gamesdk.common.utils.LinuxToolsJni;
import com.tencent.x5gamesdk.common.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipPluginUtils {

  /**
   * Log tag passed to LogUtils by unzipPlugin.
   */
  private static String tag = "ZipPluginUtils";

  /**
   * Returns 0 on success, INSTALL_DIR_FAILED when no install directory is available, and
   * INSTALL_FAILED otherwise. bUpdate_ picks the update or first-install stat key family, and
   * bMsg_ only controls whether a failure message is posted; success posts none.
   */
  public static int installPlugin(Context ctx_, Context dbCtx_, File zipFile_, String webName_,
      boolean bZip_, boolean bMsg_, int iExtend_, String inFile_, QBPluginItemInfo pkg_,
      boolean bUpdate_) throws RemoteException {
    String ik = PluginHost.getStatKey(webName_);
    if (bUpdate_) {
      PluginHost.statRecorder.record(TbsPluginStat.keyIn2 + ik);
    } else {
      PluginHost.statRecorder.record(TbsPluginStat.keyIn1 + ik);
    }
    // One message is prepared up front; arg1 stays 0 except for the install-directory failure.
    Message msg = PluginHost.getInstance().getHandler().obtainMessage();
    msg.obj = webName_;
    msg.arg1 = 0;
    String zipPath = zipFile_.getAbsolutePath();
    boolean bInDataDir = false;
    try {
      // Computed before anything that can throw, so the finally block knows whether to delete the
      // zip; it is a plain substring test on absolute paths.
      bInDataDir = zipPath.contains(
          FileUtils2.getDataDir(ctx_).getAbsolutePath());
      // A missing zip lands in the FileNotFoundException handler with code 513; the stream is
      // closed by extractZip through its wrapping ZipInputStream.
      FileInputStream fs = new FileInputStream(zipPath);
      File plugsdir = PluginHost.getPluginInstallDir(ctx_, webName_, false);
      if (plugsdir == null) {
        if (bMsg_) {
          msg.what = PluginHost.INSTALL_FAILED;
          msg.arg1 = PluginHost.INSTALL_DIR_FAILED;
          PluginHost.getInstance().getHandler().sendMessage(msg);
        }
        if (bUpdate_) {
          PluginHost.statRecorder.record(TbsPluginStat.keyIn6 + ik);
        } else {
          PluginHost.statRecorder.record(TbsPluginStat.keyIn5 + ik);
        }
        TbsPluginStat.appendCode(webName_, TbsPluginStat.opInstall, 518);
        TbsPluginStat.endOp(webName_, TbsPluginStat.opInstall, 518);
        return PluginHost.INSTALL_DIR_FAILED;
      } else {
        // Both paths point at the unpack directory and are persisted before unzipping, so the
        // database holds them even if extraction fails.
        pkg_.installPath = plugsdir.getAbsolutePath();
        pkg_.unzipDir = plugsdir.getAbsolutePath();
        PluginDatabase.getInstance(dbCtx_).setInstallPath(webName_, pkg_.installPath);
        PluginDatabase.getInstance(dbCtx_).setUnzipDir(webName_, pkg_.unzipDir);
        TbsPluginStat.setPluginUrl(webName_, TbsPluginStat.opInstall, pkg_.installPath);
        if (!ZipPluginUtils.unzipPlugin(fs, plugsdir, webName_, zipPath)) {
          if (bUpdate_) {
            PluginHost.statRecorder.record(TbsPluginStat.keyIn12 + ik);
          } else {
            PluginHost.statRecorder.record(TbsPluginStat.keyIn11 + ik);
          }
          TbsPluginStat.endOp(webName_, TbsPluginStat.opInstall, 521);
          if (bMsg_) {
            msg.what = PluginHost.INSTALL_FAILED;
            PluginHost.getInstance().getHandler().sendMessage(msg);
          }
          return PluginHost.INSTALL_FAILED;
        }

        // Registration happens before verification, so a failed verification still leaves the
        // directory registered.
        PluginHost.getInstance().registerPluginDir(plugsdir.getAbsolutePath(), webName_, iExtend_);

        // Only entries accepted by PluginFileFilter are handed to verification.
        File[] pluginFiles = plugsdir.listFiles(new PluginFileFilter());
        if (!PluginNameResolver.getInstance()
            .verifyPluginFiles(plugsdir.getAbsoluteFile(), iExtend_, webName_, pluginFiles)) {
          TbsPluginStat.appendCode(webName_, TbsPluginStat.opInstall, 567);
          TbsPluginStat.endOp(webName_, TbsPluginStat.opInstall, 567);
          return PluginHost.INSTALL_FAILED;
        } else {
          PluginHost.getInstance().setPluginInstalled(webName_, true);
          if (bUpdate_) {
            PluginHost.statRecorder.record(TbsPluginStat.keyIn14 + ik);
          } else {
            PluginHost.statRecorder.record(TbsPluginStat.keyIn13 + ik);
          }
          // When the install directory lies outside the shared plugin root, a leftover
          // <webName>_plugins.dat in the root's per-plugin subdirectory is removed.
          if ((plugsdir != null) && (plugsdir.getAbsolutePath() != null)
              && !plugsdir.getAbsolutePath().contains(
              PluginDirs.getPluginDir(ctx_).getAbsolutePath())) {
            File parent1 = FileUtils2
                .getSubDir(PluginDirs.getPluginDir(ctx_), webName_);
            File plugfile2 = new File(parent1, webName_ + "_plugins.dat");
            if (plugfile2.exists()) {
              FileUtils2.deleteFile(plugfile2);
            }
          }
          return 0;
        }
      }
    } catch (FileNotFoundException e) {
      TbsPluginStat.appendCode(
          webName_, TbsPluginStat.opInstall, 513);
      TbsPluginStat.endOp(
          webName_, TbsPluginStat.opInstall, 513);
      return PluginHost.INSTALL_FAILED;
    } finally {
      // a zip inside the data dir is removed; otherwise it is kept next to its source under the plugin's zip name
      if (bInDataDir) {
        TbsPluginStat.appendCode(
            webName_, TbsPluginStat.opInstall, 560);
        try {
          FileUtils2.deleteRecursive(new File(zipPath));
        } catch (Exception e) {
          e.printStackTrace();
        }
      } else if (bZip_) {
        File f = new File(zipPath);
        if (f.exists()) {
          TbsPluginStat.appendCode(
              webName_, TbsPluginStat.opInstall, 561);
          // If the resolver returns "game", the copy is written as game.zip beside the source zip.
          String zipnm =
              PluginNameResolver.getInstance().getPluginFileName(webName_)
                  + ".zip";
          String dest = FileUtils2.getParentPath(zipPath);
          dest = dest + File.separator + zipnm;
          File to = new File(dest);
          try {
            // An existing copy is removed first; a failure there is only printed and the copy is
            // still attempted.
            if (to.exists()) {
              FileUtils2.deleteRecursive(to);
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

          FileUtils2.copyFile(f, to);

          // This overwrites the install path set earlier with the zip's parent directory and
          // records the zip name, so later lookups use the kept archive.
          if (pkg_ != null) {
            pkg_.installPath = FileUtils2.getParentPath(zipPath);
            PluginDatabase.getInstance(dbCtx_).setInstallPath(webName_,
                pkg_.installPath);
            PluginDatabase.getInstance(dbCtx_)
                .setZipFileName(webName_, zipnm);
          }
        }
      }
      // Runs after every return above, including the failures, so the install op always ends idle
      // with code 50 appended.
      TbsPluginStat.appendCode(
          webName_, TbsPluginStat.opInstall, 50);
      TbsPluginStat.endOp(webName_, TbsPluginStat.opInstall,
          TbsPluginStat.stateIdle);
    }
  }

  /**
   * Returns false when targetDir is null, when the directory cannot be recreated, or when
   * extraction fails; in that last case the partly filled directory is deleted.
   */
  private static boolean unzipPlugin(InputStream in, File targetDir, String webName_, String zip_) {
    boolean ret_ = false;
    if (targetDir != null) {
      try {
        // The old directory is cleared only when the zip does not sit inside it, since deleting it
        // would remove the archive being read.
        if (targetDir.exists() && !zip_.contains(targetDir.getAbsolutePath())) {
          FileUtils2.deleteRecursive(targetDir);
        }
      } catch (Exception e) {
        TbsPluginStat.appendCode(webName_, TbsPluginStat.opInstall, 519);
        e.printStackTrace();
      }
      File r =
          PluginDirs.ensureSubDir(targetDir.getParentFile(), targetDir.getName(),
              PluginHost.FILE_MODE);
      if (r == null) {
        TbsPluginStat.appendCode(webName_, TbsPluginStat.opInstall, 520);
        LogUtils.logDebug(tag,
            "unzipPlugin=" + targetDir.getName() + " to 755 failed");
      } else {
        // chmod is requested unless PluginHost.skipChmod is set.
        ret_ =
            ZipPluginUtils.extractZip(in, targetDir, null, webName_, !PluginHost.skipChmod);
        if (!ret_) {
          try {
            TbsPluginStat.appendCode(webName_, TbsPluginStat.opInstall, 521);
            FileUtils2.deleteRecursive(targetDir);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }
    }
    return ret_;
  }

  /**
   * With name_ non-null, only the entry whose name equals it exactly is written. The result is
   * true only when the entry list is read to its end; every break leaves it false.
   */
  public static boolean extractZip(InputStream is, File dest, String name_, String webName_,
      boolean bChMod_) {
    boolean ret_ = false;
    LinuxToolsJni tool_ = new LinuxToolsJni();
    // When chmod is wanted but the native library is not loaded, nothing is read and the call
    // fails at once.
    if (bChMod_ && !LinuxToolsJni.libLoaded) {
      return false;
    }

    ZipInputStream zipInput = null;
    try {
      zipInput = new ZipInputStream(new BufferedInputStream(is));
      while (true) {
        ZipEntry zipEntry = zipInput.getNextEntry();
        if (zipEntry == null) {
          ret_ = true;
          break;
        }
        if (!zipEntry.isDirectory()) {
          // Skipped entries are passed over by the next getNextEntry call.
          if (name_ != null) {
            if (!name_.equals(zipEntry.getName())) {
              continue;
            }
          }
          File outFile = new File(dest, zipEntry.getName());
          // An entry such as "../x" resolves outside dest and stops the whole extraction with
          // false.
          if (!isInsideDir(dest, outFile)) {
            break;
          }
          outFile.getParentFile().mkdirs();

          FileOutputStream fos = new FileOutputStream(outFile, false);
          int len;
          byte[] buf = new byte[32768];
          boolean closeFailed = false;
          try {
            // read yields only the current entry's bytes and returns -1 at that entry's end.
            while ((len = zipInput.read(buf)) != -1) {
              fos.write(buf, 0, len);
            }
          } catch (IOException e) {
            e.printStackTrace();
            // A read or write failure aborts the loop, leaving the result false.
            break;
          } finally {
            try {
              fos.close();
            } catch (Exception e) {
              e.printStackTrace();
              closeFailed = true;
            }
          }
          // an entry that could not be closed aborts the extraction
          if (closeFailed) {
            break;
          }
          if (bChMod_) {
            tool_.Chmod(outFile.getAbsolutePath(), PluginHost.FILE_MODE);
          }
        } else {
          File outDir = new File(dest, zipEntry.getName());
          if (!isInsideDir(dest, outDir)) {
            break;
          }
          outDir.mkdirs();
          if (bChMod_) {
            tool_.Chmod(outDir.getAbsolutePath(), PluginHost.FILE_MODE);
          }
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    } catch (Error e) {
      e.printStackTrace();
    } finally {
      try {
        // Closing the ZipInputStream also closes the stream passed in by the caller.
        zipInput.close();
      } catch (IOException e1) {
        e1.printStackTrace();
        // A failed close turns an otherwise complete extraction into a failure.
        ret_ = false;
      }
    }

    return ret_;
  }

  /**
   * Canonical paths resolve ".." and symbolic links before comparing. The trailing separator keeps
   * dest "/a/plug" from accepting "/a/plugin2/x".
   */
  private static boolean isInsideDir(File dir, File file) throws IOException {
    String base = dir.getCanonicalPath();
    String path = file.getCanonicalPath();
    String prefix = base.endsWith(File.separator) ? base : base + File.separator;
    return path.equals(base) || path.startsWith(prefix);
  }

  /**
   * Suffix match is case-sensitive, so "LIB.SO" is rejected, and a null name throws
   * NullPointerException.
   */
  public static boolean isPluginFileName(String fileName) {
    boolean ret = false;
    if (fileName.endsWith(".so") || fileName.endsWith(".jar") || fileName.endsWith(".dat")) {
      ret = true;
    } else if (fileName.endsWith(".apk")) {
      ret = true;
    }
    return ret;
  }
}
