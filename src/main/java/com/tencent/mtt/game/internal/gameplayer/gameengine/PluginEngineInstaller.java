/*
 * Installs each engine library listed in the host's engine info and then loads the engine from the
 * host's jar and so file names. prepareFiles calls installPlugin for each library in order and
 * stops at the first failure. installPlugin reads a zip from an absolute file path or an app asset
 * and unpacks it with unzipStream into a "_tmp" folder under the app's files dir. It then renames
 * that folder into the library's plugin folder, records the folder on the library as its jar
 * and/or so path, and posts two tasks to the main thread.
 */
package com.tencent.mtt.game.internal.gameplayer.gameengine;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.tencent.mtt.game.base.util.GameFileUtils;
import com.tencent.mtt.game.base.util.GameLog;
import com.tencent.mtt.game.base.util.GameSecurityUtils;
import com.tencent.mtt.game.internal.gameplayer.GameEngineInfo;
import com.tencent.smtt.gameengine.IGameEngine;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class PluginEngineInstaller extends GameEnginePlayer {


	public PluginEngineInstaller(final Context context, final GameEngineInfo host, final EngineCallback callback) {
		super(context, host, callback);
	}

    /**
     * Unzip a stream
     *
     * @param zipStream
     *            A zip stream
     * @param destDir
     *            An existing destination folder.
     * @return true if all entries were extracted, false on any error.
     */
    public static boolean unzipStream(InputStream zipStream, File destDir) {
        // ret becomes true only when the loop ends without an exception, so an archive that fails
        // part way reports false.
        boolean ret = false;
        ZipInputStream zipInputStream = null;

        try {
            zipInputStream = new ZipInputStream(new BufferedInputStream(zipStream));

            ZipEntry e;
            while ((e = zipInputStream.getNextEntry()) != null) {
                // skip entries that would escape the destination folder
                if (e.getName() != null && e.getName().contains("../")) {
                    continue;
                }
                // The directory and any missing parents are created, then passed with "755" to
                // GameSecurityUtils.writeFile; regular files get "644" once written.
                if (e.isDirectory()) {
                    File outfile = new File(destDir, e.getName());
                    outfile.mkdirs();
                    GameSecurityUtils.writeFile(outfile, "755");
                } else {
                    File outfile = new File(destDir, e.getName());
                    // Parent folders are created here because a file entry can come before, or
                    // without, an entry for its directory.
                    outfile.getParentFile().mkdirs();
                    FileOutputStream fos = new FileOutputStream(outfile, false);
                    // read returns -1 at the end of the current entry, not the whole archive, so
                    // this loop copies exactly one entry.
                    byte buffer[] = new byte[32 * 1024];
                    // The flag defers the failure so the output stream is closed in finally before
                    // false is returned.
                    boolean readFailed = false;
                    try {
                        int read;
                        while ((read = zipInputStream.read(buffer)) != -1) {
                            fos.write(buffer, 0, read);
                        }
                    } catch (IOException ioe) {
                        ioe.printStackTrace();
                        readFailed = true;
                    } finally {
                        try {
                            fos.close();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // A failed close also aborts the whole extraction.
                            return false;
                        }
                    }
                    if (readFailed) {
                        return false;
                    }
                    GameSecurityUtils.writeFile(outfile, "644");
                }
            }
            ret = true;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (zipInputStream != null) {
                    zipInputStream.close();
                }
            } catch (IOException ioe) {
                ioe.printStackTrace();
                // A failed close returns false even if every entry was extracted.
                return false;
            }
        }

        return ret;
    }

	@Override
	protected boolean prepareFiles() {
		// A null array means nothing to install, and the method returns true.
		GameEngineInfo.EngineLibrary[] libraries = host.getLibraries();
		if (libraries != null) {
			for (GameEngineInfo.EngineLibrary library : libraries) {
				// The value found for the library name is the zip location that installPlugin
				// reads from.
				String localPath = GameEngineInfo.getValue(library.name);
				GameLog.log("GamePlayerEngineInstaller", "local path " + localPath);

				boolean installed = installPlugin(library.name, localPath, library);
				if (!installed) {
					GameLog.log("GamePlayerEngineInstaller", "isntall fail" + library.name);
					// Libraries installed before the failing one stay in place.
					return false;
				}
			}
		}

		return true;
	}

	/**
	 * Returns true only when the zip was opened, fully extracted and renamed into place; as a side
	 * effect it sets lib.jarPath and/or lib.soPath and posts a ready task carrying name and an
	 * installed task.
	 */
	public boolean installPlugin(final String name, final String assertDir, final GameEngineInfo.EngineLibrary lib) {

		if (assertDir == null || assertDir.length() == 0 || host == null) {
			return false;
		}

		// The final folder name is a fixed prefix followed by lib.name, with a trailing separator
		// that is also stored as the library path.
		String targetPathplus = context.getFilesDir().getAbsolutePath() + "/plugins/com.tencent.qb.plugin." + lib.name + File.separator;
 		File file = new File(targetPathplus);

		// Extraction goes into this sibling folder first, so a half-written archive never sits at
		// the final location.
		File tmpPlugins = new File(context.getFilesDir().getAbsolutePath() + "/plugins/com.tencent.qb.plugin." + lib.name + "_tmp" + File.separator);
        Log.d("GamePlayerEngineInstaller", "copy " + lib.name + " from local");
        // The previous install is removed before extraction starts, so it is already gone if the
        // new one fails.
        if(file.exists()) {
			// The contents are removed first, since File.delete does not remove a folder that still
			// has contents.
			GameFileUtils.removeFile(file);
			file.delete();
		}


		boolean copied = false ;
		InputStream assetZip = null;
		try {
 			if (tmpPlugins.exists()) {
                GameFileUtils.removeFile(tmpPlugins);
			} else {
				tmpPlugins.mkdirs();
			}
			  // A leading "/" marks a file system path; anything else is opened as a path inside
			  // the app's assets.
			  if (assertDir.startsWith("/")) {
              	assetZip = new FileInputStream(new File(assertDir));
			  }else{
				  assetZip = context.getAssets().open(assertDir);
			  }

			if (assetZip != null) {
				copied = unzipStream(assetZip, tmpPlugins);
				if (copied) {
					// A failed rename counts as a failed install.
					copied = tmpPlugins.renameTo(file);
				}
			}
			// Covers a failed unzip and a failed rename alike.
			if (!copied) {
				return false;
			}

			// Any type other than 1 or 2 sets both paths to the same folder.
			if (lib.type == 1) { //设置jar包
				lib.jarPath = targetPathplus;
			} else if (lib.type == 2) {//设置so动态库
				lib.soPath = targetPathplus;
			} else {
				lib.jarPath = targetPathplus;
				lib.soPath = targetPathplus;
			}

            // Runs on the main thread once the library has been unpacked and moved into place.
            new Handler(Looper.getMainLooper()).post(new PluginReadyTask(this, name));
		} catch (IOException e) {
			// Opening the file or asset is the usual source of this exception; the stream is still
			// closed in finally.
			e.printStackTrace();
			return false;
		} finally {
			if (assetZip != null) {
				try {
					assetZip.close();
				} catch (IOException e) {
				}
			}
		}

        // Both tasks go to the same main looper queue, so the ready task posted above runs before
        // this one.
        new Handler(Looper.getMainLooper()).post(new PluginInstalledTask(this));

		return true;
	}


	@Override
	protected IGameEngine instantiateEngine() {

		// Loads from the host's jar and so file names rather than from the per-library paths set
		// during install.
		return loadEngine(host.getJarFileName(), host.getSoFileName());
	}

}
