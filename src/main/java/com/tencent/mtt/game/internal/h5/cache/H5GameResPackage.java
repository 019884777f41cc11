/*
 * Keeps one H5 game resource package up to date on disk for each package name and task key. It
 * downloads or reuses a zip, checks its digest and signature, unpacks it to a temp folder, and
 * copies the files the zip manifest lists into the install folder. It then saves their SHA-1
 * digests as a JSON manifest and rechecks them. startRequest answers at once, attaches a listener
 * to a running task, or starts a new one. Each step ends in setState or notifyError, which store a
 * state code and post it to a handler on a private HandlerThread.
 */
package com.tencent.mtt.game.internal.h5.cache;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.mtt.game.base.GameBaseFacade;
import com.tencent.mtt.game.base.model.GameEventError;
import com.tencent.mtt.game.base.model.H5AppResResult;
import com.tencent.mtt.game.base.net.GameNetworkService;
import com.tencent.mtt.game.base.net.GameCallback;
import com.tencent.mtt.game.base.net.PackageDownloadListener;
import com.tencent.mtt.game.base.util.GameFileUtils;
import com.tencent.mtt.game.base.util.GameSdkDispatcher;
import com.tencent.mtt.game.export.stat.GamePlayerStatistics;
import com.tencent.mtt.game.export.utils.info.GameStatEventInfo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.jar.Attributes;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class H5GameResPackage implements PackageDownloadListener, GameCallback
{
  /**
   * Installed version, taken from the manifest saved in metaDir; -1 when none loaded, and raised
   * only after installPackage copies a new manifest there.
   */
  int version;
  /**
   * Version the current task should install; stays -1 until applyTaskInfo runs, which keeps
   * isReady false.
   */
  int targetVersion = -1;
  /**
   * Expected digest of the zip, passed to FileVerifier.verifyMd5 in startDownload and
   * extractLocalZip.
   */
  String sha1 = "";
  String downloadUrl = "";
  String installDir = "";
  String taskKey;
  String packageName;
  String metaDir = "";
  /**
   * Temp folder the zip is extracted into; installPackage copies from it and pruneUnlisted reads
   * resources.list from it.
   */
  String unzipDir = "";
  long startTime;
  String tempDir = "";
  long statStartTime;
  /**
   * Zip to extract, set by setLocalZipPath once a checked or downloaded file is in place.
   */
  String localZipPath = "";
  private Context context;
  PackageManifest manifest;
  GameNetworkService downloader;
  /**
   * Shared instances keyed by CacheKey; getInstance reads and writes it only inside the class
   * lock.
   */
  private static Map instances = new HashMap();
  /**
   * Current step: -1 before any task, 0 to 5 as steps complete, 1000 after notifyError;
   * startRequest branches on it.
   */
  private int state = -1;
  
  /**
   * Copy-on-write, so loops that call listeners iterate a snapshot while startRequest adds
   * listeners from another thread.
   */
  List<ResourceListener> listeners = new CopyOnWriteArrayList<ResourceListener>();
  
  int priority;
  private HandlerThread handlerThread;
  private Handler handler;
  String statExpand = "";
  /**
   * The onPackage callbacks act only when the id they carry matches this value.
   */
  String pkgId = "";
  
  /**
   * One update: the zip URL, its expected digest, the target version, and whether files from the
   * current manifest are deleted first.
   */
  public static class TaskInfo
  {
    public String url;
    public String sha1;
    public int version;
    public boolean clearExisting;
  }
  
  public static class CacheKey
  {
    String packageName;
    String taskKey;
    
    CacheKey(String pkgName, String key)
    {
      packageName = pkgName;
      taskKey = key;
    }
    
    /**
     * Equal only when both fields are non-null and match, so a key with a null field equals
     * nothing.
     */
    @Override
    public boolean equals(Object other)
    {
      if ((other == null) || (!(other instanceof CacheKey)) || (packageName == null) || (taskKey == null)) {
        return false;
      }
      CacheKey otherKey = (CacheKey)other;
      return (packageName.equals(otherKey.packageName)) && (taskKey.equals(otherKey.taskKey));
    }
    
    @Override
    public int hashCode()
    {
      // Joining with "_" gives equal keys equal hashes, e.g. "game" and "core" hash as
      // "game_core".
      return (packageName + "_" + taskKey).hashCode();
    }
  }
  
  /**
   * In-memory manifest: the installed version plus a map from relative resource path to SHA-1
   * digest.
   */
  public static class PackageManifest
  {
    int version = -1;
    Map<String, String> digests = new HashMap<String, String>();
    
    /**
     * Writes {"version":..,"resources":[{"path":..,"sha1":..}]}, skipping entries with an empty
     * path or digest, which fromJson would also skip.
     */
    JSONObject toJson() throws JSONException
    {
      JSONObject json = new JSONObject();
      json.put("version", version);
      JSONArray resArray = new JSONArray();
      for (String path : digests.keySet())
      {
        String sha1 = digests.get(path);
        if ((TextUtils.isEmpty(path)) || (TextUtils.isEmpty(sha1))) {
          continue;
        }
        JSONObject resJson = new JSONObject();
        resJson.put("path", path);
        resJson.put("sha1", sha1);
        resArray.put(resJson);
      }
      json.put("resources", resArray);
      return json;
    }
    
    void fromJson(JSONObject json)
      throws JSONException
    {
      // Throws when "version" or "resources" is missing; if only the array is missing, version is
      // already set.
      version = json.getInt("version");
      JSONArray resArray = json.getJSONArray("resources");
      // Cleared first so the map holds only what the file just read.
      digests.clear();
      for (int i = 0; i < resArray.length(); i++)
      {
        JSONObject item = resArray.getJSONObject(i);
        String path = item.getString("path");
        String sha1 = item.getString("sha1");
        if ((TextUtils.isEmpty(path)) || (TextUtils.isEmpty(sha1))) {
          continue;
        }
        digests.put(path, sha1);
      }
    }
    
    public void clear()
    {
      version = -1;
      digests.clear();
    }
  }
  
  private H5GameResPackage(Context context, String packageName, String taskKey)
  {
    // Keeps the application context when there is one, so the cached instance does not hold the
    // caller's context.
    Context appContext = context.getApplicationContext();
    this.context = (appContext != null ? appContext : context);
    this.packageName = packageName;
    this.taskKey = taskKey;
    metaDir = H5ResourceCache.getInstance().getExternalCacheDir(packageName);
    installDir = H5ResourceCache.getInstance().getCacheDir(packageName);
    tempDir = H5ResourceCache.getInstance().getTempDir(packageName);
    unzipDir = H5ResourceCache.getInstance().getExternalTempDir(packageName);
    state = -1;
    // Loads the last installed manifest so version and digests match files already on disk.
    loadCachedManifest();
  }
  
  /**
   * Returns an empty manifest with version -1 when the file is absent. On a read or parse failure
   * the exception is printed and whatever fromJson already set is returned. Paths are registered
   * with H5ResourceCache only after a full parse.
   */
  private PackageManifest loadManifest(File manifestFile)
  {
    PackageManifest out = new PackageManifest();
    if ((manifestFile.exists()) && (manifestFile.isFile())) {
      try
      {
        String manifestJson = GameFileUtils.readFileText(manifestFile);
        JSONObject json = new JSONObject(manifestJson);
        out.fromJson(json);
        H5ResourceCache.getInstance().addFiles(packageName, out.digests.keySet());
      }
      catch (Throwable e)
      {
        e.printStackTrace();
      }
    }
    return out;
  }
  
  /**
   * Returns the cached instance for this name and key, building it on first use; later calls with
   * another context get the same instance.
   */
  public static H5GameResPackage getInstance(Context context, String packageName, String taskKey)
  {
    CacheKey key = new CacheKey(packageName, taskKey);
    // The lookup and the put run under one lock, so one instance is built per key.
    synchronized (H5GameResPackage.class)
    {
      H5GameResPackage resPkg = (H5GameResPackage)instances.get(key);
      if (resPkg == null) {
        resPkg = new H5GameResPackage(context, packageName, taskKey);
        instances.put(key, resPkg);
      }
      return resPkg;
    }
  }
  
  /**
   * Ignores null and listeners already present, so a listener gets each callback once.
   */
  private void addListener(ResourceListener l)
  {
    if ((l == null) || (listeners.contains(l))) {
      return;
    }
    listeners.add(l);
  }
  
  private void startTask(TaskInfo taskInfo)
  {
    // Reports a trigger statistic tagged with taskKey and clears statExpand, which notifyError
    // attaches to error events.
    GameStatEventInfo statEvent = GameStatEventInfo.createTriggerStatEvent(13);
    statEvent.expand = taskKey;
    statExpand = "";
    GamePlayerStatistics.getInstance().statGameQuality(statEvent);
    
    // The thread must exist before setState so the state message has a handler to go to.
    ensureHandlerThread();
    // Without task info the state becomes 0, and URL, digest and target version keep their earlier
    // values.
    if (taskInfo == null)
    {
      setState(0);
      return;
    }
    applyTaskInfo(taskInfo);
  }
  
  /**
   * Creates the worker thread and its handler once; reset nulls both so the next task creates them
   * again.
   */
  private void ensureHandlerThread()
  {
    if (handlerThread == null)
    {
      handlerThread = new HandlerThread("H5GameResPackageHandler");
      handlerThread.start();
      handler = new ResPackageHandler(this, handlerThread.getLooper());
    }
  }
  
  /**
   * Streams each zip entry into unzipDir, telling listeners of start, progress and completion.
   * resNum is the manifest entry count from extractLocalZip. On success the manifest takes
   * targetVersion and the state becomes 3; any exception ends in error 30.
   */
  private void extractZip(File zip, File unzipDir, int resNum)
  {
    statStartTime = System.currentTimeMillis();
    for (ResourceListener l : listeners) {
      l.onUnzipStart();
    }
    ZipInputStream zipIn = null;
    try
    {
      zipIn = new ZipInputStream(new BufferedInputStream(new FileInputStream(zip)));
      ZipEntry entry = null;
      int unzipNum = 0;
      while ((entry = zipIn.getNextEntry()) != null)
      {
        // skip entries that would escape the target folder
        if ((entry.getName() != null) && (!isInside(unzipDir, new File(unzipDir, entry.getName())))) {
          continue;
        }
        if (entry.isDirectory()) {
          new File(unzipDir, entry.getName()).mkdirs();
        } else {
          String entryName = entry.getName();
          // META-INF holds signature data rather than resources, and an empty name has no target
          // file.
          if ((TextUtils.isEmpty(entryName)) || (entryName.startsWith("META-INF")))
          {
            continue;
          }
          File target = new File(unzipDir, entryName);
          // Zips may omit directory entries, so each file's parent folders are created here.
          target.getParentFile().mkdirs();
          FileOutputStream outputStream = new FileOutputStream(target, false);
          try
          {
            byte[] bf = new byte[32768];
            int len = -1;
            while ((len = zipIn.read(bf)) != -1) {
              outputStream.write(bf, 0, len);
            }
            unzipNum++;
            // Under 10 entries every file is reported, otherwise about every tenth. With resNum
            // 100 the step is 10: unzipNum 10 gives (100-10)%10 == 0 and reports 10%, unzipNum 11
            // is skipped.
            if ((resNum < 10) || ((resNum - unzipNum) % (resNum / 10) == 0)) {
              for (ResourceListener l : listeners) {
                l.onUnzipProgress(unzipNum * 100 / resNum);
              }
            }
          }
          catch (IOException e)
          {
            e.printStackTrace();
            throw e;
          }
          finally
          {
            try
            {
              outputStream.close();
            }
            catch (Exception e)
            {
              e.printStackTrace();
              throw e;
            }
          }
        }
      }
      // installPackage checks this version against targetVersion before copying anything.
      manifest.version = targetVersion;
      GameStatEventInfo statEventInfo = GameStatEventInfo.createCostStatEvent(13, 1, System.currentTimeMillis() - statStartTime);
      
      GamePlayerStatistics.getInstance().statGameQuality(statEventInfo);
      for (ResourceListener l : listeners) {
        l.onUnzipComplete();
      }
      setState(3);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      notifyError(30);
    }
    finally
    {
      if (zipIn != null) {
        try
        {
          zipIn.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
  }
  
  /**
   * Compares canonical paths, so ".." and links are resolved first. The separator is appended so
   * /data/pkg does not count /data/pkg2/x as inside. An IOException counts as outside.
   */
  private static boolean isInside(File baseDir, File target)
  {
    try
    {
      String basePath = baseDir.getCanonicalPath();
      String targetPath = target.getCanonicalPath();
      String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
      return (targetPath.equals(basePath)) || (targetPath.startsWith(prefix));
    }
    catch (IOException e)
    {
      return false;
    }
  }
  
  private boolean isPackagePath(String path)
  {
    // The path is appended to each root as a string and must resolve inside both the install and
    // the unzip folder, since files are copied from one to the other.
    return (isInside(new File(installDir), new File(installDir + path))) && (isInside(new File(unzipDir), new File(unzipDir + path)));
  }
  
  /**
   * Adds each signed entry's digest to the manifest, using SHA1-Digest or else the first attribute
   * whose name contains "sha1" in any case. Entries merge into digests already loaded, so paths
   * from earlier versions stay until pruned or cleared.
   */
  private void readManifestDigests(Manifest manifest)
  {
    Map<String, Attributes> entries = manifest.getEntries();
    Attributes.Name sha1Header = new Attributes.Name("SHA1-Digest");
    for (String entryName : entries.keySet()) {
      // resources.list is the file list pruneUnlisted reads, not an installable resource.
      if (!"resources.list".equals(entryName))
      {
        Attributes attr = entries.get(entryName);
        if (attr != null)
        {
          String sha1 = "";
          if (attr.containsKey(sha1Header))
          {
            sha1 = attr.getValue(sha1Header);
          }
          else
          {
            for (Object key : attr.keySet())
            {
              if ((key != null) && ((key instanceof Attributes.Name)) && (key.toString().toLowerCase().contains("sha1")))
              {
                sha1 = attr.getValue((Attributes.Name)key);
                break;
              }
            }
          }
          if ((!TextUtils.isEmpty(sha1)) && (!TextUtils.isEmpty(entryName)) && (isPackagePath(entryName))) {
            this.manifest.digests.put(entryName, sha1);
          }
        }
      }
    }
    H5ResourceCache.getInstance().addFiles(packageName, this.manifest.digests.keySet());
  }
  
  /**
   * Sets state 1000 and reports statistic code errCode + 1500, so error 30 becomes 1530, with
   * statExpand. It then posts a 1000 message carrying errCode as arg1.
   */
  void notifyError(int errCode)
  {
    state = 1000;
    GameStatEventInfo statEvent = GameStatEventInfo.createErrorStatEvent(13, errCode + 1500);
    statEvent.expand = statExpand;
    statExpand = "";
    GamePlayerStatistics.getInstance().statGameQuality(statEvent);
    if (handler != null) {
      handler.obtainMessage(state, errCode, 0, null).sendToTarget();
    }
  }
  
  public int getVersion()
  {
    return version;
  }
  
  private boolean isConfigValid()
  {
    return (!TextUtils.isEmpty(packageName)) && (!TextUtils.isEmpty(taskKey)) && (context != null);
  }
  
  private boolean isReady()
  {
    // Needs valid config, every folder, a URL, a digest, and a target version that is 0 or newer
    // than the installed one. With version 3, targets 0 and 4 pass, while 3 and -1 fail.
    return (isConfigValid()) && (manifest != null) && (targetVersion >= 0) && ((targetVersion <= 0) || (targetVersion > version)) && (!TextUtils.isEmpty(installDir)) && (!TextUtils.isEmpty(metaDir)) && (!TextUtils.isEmpty(unzipDir)) && (!TextUtils.isEmpty(tempDir)) && (!TextUtils.isEmpty(downloadUrl)) && (!TextUtils.isEmpty(sha1));
  }
  
  /**
   * Writes the manifest JSON to tempDir/taskKey.json and returns that file, or null when not ready
   * or the write fails; installPackage copies it on to metaDir.
   */
  private File saveManifest()
    throws JSONException
  {
    if (!isReady()) {
      return null;
    }
    File tempFolder = new File(tempDir);
    if (!tempFolder.exists()) {
      tempFolder.mkdirs();
    }
    File out = new File(tempFolder, taskKey + ".json");
    byte[] data = manifest.toJson().toString().getBytes();
    OutputStream os = null;
    try
    {
      os = new FileOutputStream(out);
      os.write(data);
    }
    catch (IOException e)
    {
      e.printStackTrace();
      return null;
    }
    finally
    {
      if (os != null) {
        try
        {
          os.close();
        }
        catch (IOException ignored) {}
      }
    }
    return out;
  }
  
  /**
   * clearExisting deletes current files before the new values apply; the state then becomes 1.
   */
  private void applyTaskInfo(TaskInfo taskInfo)
  {
    if (taskInfo.clearExisting) {
      clearFiles();
    }
    targetVersion = taskInfo.version;
    downloadUrl = taskInfo.url;
    sha1 = taskInfo.sha1;
    setState(1);
  }
  
  /**
   * Deletes every file the manifest lists and the saved manifest in metaDir, then resets the
   * in-memory manifest to version -1; the version field is left as it was.
   */
  private void clearFiles()
  {
    if (manifest != null)
    {
      for (String path : manifest.digests.keySet()) {
        GameFileUtils.removeFile(new File(installDir + path));
      }
      GameFileUtils.removeFile(new File(metaDir, taskKey + ".json"));
      manifest.clear();
    }
  }
  
  /**
   * Passes no task info, so a new task only reaches state 0.
   */
  public void request(int priority, ResourceListener l)
  {
    startRequest(priority, null, l);
  }
  
  /**
   * Priority is clamped to at least 0 before the state decides the response.
   */
  public void startRequest(int priority, TaskInfo taskInfo, ResourceListener l)
  {
    if (priority > 0) {
      this.priority = priority;
    } else {
      this.priority = 0;
    }
    switch (state)
    {
    // State 5 follows a passed verifyFiles. A request value not above the installed manifest
    // version, e.g. 2 against version 3, gets onFinished(3) at once and its listener is not added.
    case 5: 
      if ((manifest != null) && (priority <= manifest.version))
      {
        Log.d("H5GameResPackage", "task already finished");
        if (l != null) {
          l.onFinished(manifest.version);
        }
      }
      else
      {
        addListener(l);
        if (!isConfigValid()) {
          notifyError(2);
        } else {
          startTask(taskInfo);
        }
      }
      break;
    case 0: 
    case 1: 
    case 2: 
    case 3: 
    case 4: 
      // State 4 means the package is installed, so a joining listener is told onReady with the
      // manifest version before being attached.
      if ((state == 4) && (l != null))
      {
        Log.d("H5GameResPackage", "notify additional ready");
        l.onReady(manifest.version);
      }
      Log.d("H5GameResPackage", "attach to exist task");
      addListener(l);
      break;
    // Covers -1 and 1000, so a task that failed can be started again by a later request.
    default: 
      addListener(l);
      if (!isConfigValid()) {
        notifyError(2);
      } else {
        startTask(taskInfo);
      }
      break;
    }
  }
  
  public void onDownloadFailed(GameEventError evtError)
  {
    notifyError(10);
  }
  
  public void onDownloadFailed(GameEventError evtError, int code, String msg)
  {
    notifyError(10);
  }
  
  /**
   * A null result is error 11; otherwise its fields become a TaskInfo and are applied like a
   * direct request.
   */
  public void onDownloadComplete(GameEventError evtError, H5AppResResult result)
  {
    if (result == null)
    {
      notifyError(11);
    }
    else
    {
      TaskInfo taskInfo = new TaskInfo();
      taskInfo.version = result.version;
      taskInfo.url = result.url;
      taskInfo.sha1 = result.sha1;
      taskInfo.clearExisting = (result.clearFlag != 0);
      applyTaskInfo(taskInfo);
    }
  }
  
  /**
   * The download cost is reported only while startTime is positive, and zeroing it stops repeat
   * reports. The path is then stored and the state becomes 2.
   */
  void setLocalZipPath(String path)
  {
    if (startTime > 0L)
    {
      GameStatEventInfo statEventInfo = GameStatEventInfo.createCostStatEvent(13, 0, System.currentTimeMillis() - startTime);
      
      GamePlayerStatistics.getInstance().statGameQuality(statEventInfo);
      
      startTime = 0L;
    }
    localZipPath = path;
    setState(2);
  }
  
  /**
   * Reuses a zip already in the update folder when its digest matches, otherwise deletes it and
   * downloads the URL through the network service. The name joins package, task key and target
   * version, e.g. game_core_7.zip.
   */
  void startDownload()
  {
    if (!isReady())
    {
      notifyError(4);
      return;
    }
    File updateZipCacheFolder = new File(H5ResourceCache.getInstance().getUpdateDir());
    if ((!updateZipCacheFolder.exists()) && 
      (!updateZipCacheFolder.mkdirs()))
    {
      notifyError(3);
      return;
    }
    String url = downloadUrl;
    if (TextUtils.isEmpty(url))
    {
      notifyError(13);
      return;
    }
    String destFolder = H5ResourceCache.getInstance().getUpdateDir();
    String fileName = packageName + "_" + taskKey + "_" + targetVersion + ".zip";
    
    File zipPath = new File(destFolder, fileName);
    if ((zipPath.exists()) && (zipPath.isFile())) {
      if (FileVerifier.verifyMd5(zipPath, sha1))
      {
        for (ResourceListener l : listeners) {
          l.onDownloadComplete();
        }
        setLocalZipPath(zipPath.getAbsolutePath());
        return;
      }
      GameFileUtils.removeFile(zipPath);
    }
    // The network service is looked up once and kept for later downloads.
    if (downloader == null) {
      downloader = GameBaseFacade.getInstance().getNetworkService();
    }
    downloader.download(url, new PreviousFileCallback(this, zipPath, url, fileName, destFolder));
  }
  
  /**
   * Checks readiness, path, existence, digest and signature in order, each failing with its own
   * error code. It then reads the jar manifest for digests and entry count before extracting.
   */
  void extractLocalZip()
  {
    if (!isReady())
    {
      notifyError(4);
      return;
    }
    if (TextUtils.isEmpty(localZipPath))
    {
      notifyError(31);
      return;
    }
    File zip = new File(localZipPath);
    if (!zip.exists())
    {
      notifyError(32);
      return;
    }
    if (!FileVerifier.verifyMd5(zip, sha1))
    {
      notifyError(33);
      return;
    }
    if (!FileVerifier.verifySignature(zip))
    {
      notifyError(34);
      return;
    }
    JarFile jarFile = null;
    int resNum = 0;
    try
    {
      jarFile = new JarFile(localZipPath);
      Manifest mf = jarFile.getManifest();
      // Counts every manifest entry, resources.list included; extractZip uses it only to size
      // progress steps.
      if (mf.getEntries() != null) {
        resNum = mf.getEntries().size();
      }
      readManifestDigests(mf);
    }
    catch (Throwable e)
    {
      e.printStackTrace();
      notifyError(38);
      return;
    }
    finally
    {
      if (jarFile != null) {
        try
        {
          jarFile.close();
        }
        catch (IOException e)
        {
          e.printStackTrace();
        }
      }
    }
    extractZip(zip, new File(unzipDir), resNum);
  }
  
  /**
   * Deletes installed files whose paths are absent from resources.list in the unzip folder, after
   * splitting on LF or CRLF and trimming each line. Returns false when there is no manifest, no
   * list, or reading fails.
   */
  boolean pruneUnlisted()
  {
    if (manifest == null) {
      return false;
    }
    File listZip = new File(unzipDir + "resources.list");
    if (!listZip.exists()) {
      return false;
    }
    try
    {
      String output = GameFileUtils.readFileText(listZip);
      String[] lines = output.split("\\r?\\n");
      Set<String> fullList = new HashSet<String>();
      for (String line : lines) {
        fullList.add(line.trim());
      }
      Set<String> extraCache = new HashSet<String>();
      for (String path : manifest.digests.keySet()) {
        if (!fullList.contains(path)) {
          extraCache.add(path);
        }
      }
      for (String path : extraCache) {
        // A path leaves the digests only when deletion succeeds, yet every unlisted path is
        // removed from H5ResourceCache.
        if (GameFileUtils.removeFile(new File(installDir + path)))
        {
          Log.d("H5GameResPackage", "file not in list anymore: " + installDir + path);
          manifest.digests.remove(path);
        }
      }
      H5ResourceCache.getInstance().removeFiles(packageName, extraCache);
      return true;
    }
    catch (Throwable e)
    {
      e.printStackTrace();
    }
    return false;
  }
  
  /**
   * Requires the manifest to carry targetVersion, which only a completed extractZip sets. Listed
   * files missing from the unzip folder, such as ones kept from older versions, are not copied.
   */
  void installPackage()
  {
    if ((manifest == null) || (manifest.version != targetVersion))
    {
      notifyError(40);
      return;
    }
    for (String key : manifest.digests.keySet())
    {
      if (!isPackagePath(key)) {
        continue;
      }
      File target = new File(unzipDir + key);
      if (target.exists())
      {
        File dest = new File(installDir + key);
        File destFolder = dest.getParentFile();
        if (!destFolder.exists()) {
          destFolder.mkdirs();
        }
        GameFileUtils.copyFile(target, dest);
      }
    }
    try
    {
      // The version changes only after the manifest reaches metaDir, so a failed copy leaves the
      // old version in place.
      File manifest = saveManifest();
      if ((manifest != null) && (manifest.exists()))
      {
        File destFile = new File(metaDir, taskKey + ".json");
        File destFolder = destFile.getParentFile();
        if (!destFolder.exists()) {
          destFolder.mkdirs();
        }
        if (GameFileUtils.copyFile(manifest, destFile))
        {
          version = this.manifest.version;
          setState(4);
        }
        else
        {
          notifyError(41);
        }
      }
      else
      {
        notifyError(42);
      }
    }
    catch (JSONException e)
    {
      e.printStackTrace();
      notifyError(41);
    }
  }
  
  /**
   * Rechecks each installed file against its digest and deletes any that is missing or mismatched.
   */
  void verifyFiles()
  {
    if (manifest == null)
    {
      notifyError(51);
      return;
    }
    int existNum = 0;
    for (String key : manifest.digests.keySet())
    {
      String sha1 = manifest.digests.get(key);
      File file = new File(installDir + key);
      if ((!file.exists()) || (!FileVerifier.verifySha1(file, sha1)))
      {
        Log.d("H5GameResPackage", "sha1 doesn't match: " + file.getAbsolutePath());
        GameFileUtils.removeFile(file);
      }
      else
      {
        existNum++;
      }
    }
    // fewer than half of the files are intact: drop the whole package
    if (existNum < manifest.digests.size() / 2)
    {
      // With 10 digests, 4 intact files land here and 5 do not; with 3 digests 3 / 2 = 1, so one
      // is enough; an empty manifest never lands here.
      notifyError(50);
      clearFiles();
    }
    else
    {
      setState(5);
    }
  }
  
  /**
   * The Object overloads cast and forward to the typed methods; an argument of another type throws
   * ClassCastException.
   */
  @Override
  public void onDownloadFailed(Object evtError)
  {
    onDownloadFailed((GameEventError)evtError);
  }
  
  @Override
  public void onDownloadFailed(Object evtError, int code, String msg)
  {
    onDownloadFailed((GameEventError)evtError, code, msg);
  }
  
  @Override
  public void onDownloadComplete(Object evtError, Object result)
  {
    onDownloadComplete((GameEventError)evtError, (H5AppResResult)result);
  }
  
  @Override
  public void onPackageReady(String pkgId)
  {
    if ((TextUtils.isEmpty(pkgId)) || (!pkgId.equals(this.pkgId))) {
      return;
    }
    for (ResourceListener l : listeners) {
      l.onDownloadStart();
    }
  }
  
  @Override
  public void onPackageProgress(String pkgId, int progress)
  {
    if ((TextUtils.isEmpty(pkgId)) || (!pkgId.equals(this.pkgId))) {
      return;
    }
    for (ResourceListener l : listeners) {
      l.onDownloadProgress(progress);
    }
  }
  
  @Override
  public void onPackageFileReady(String destDir, String fileName, String md5)
  {
    // The destination folder is matched against pkgId, and the zip is taken as the child named md5
    // under fileName.
    if ((TextUtils.isEmpty(destDir)) || (!destDir.equals(pkgId))) {
      return;
    }
    if ((TextUtils.isEmpty(fileName)) || (TextUtils.isEmpty(md5)))
    {
      notifyError(21);
      return;
    }
    File zip = new File(fileName, md5);
    if (!zip.exists())
    {
      notifyError(22);
      return;
    }
    for (ResourceListener l : listeners) {
      l.onDownloadComplete();
    }
    setLocalZipPath(zip.getAbsolutePath());
  }
  
  void loadCachedManifest()
  {
    // Reads metaDir + taskKey + ".json"; a file that yields no version is deleted so it is not
    // read again.
    File mf = new File(metaDir + taskKey + ".json");
    manifest = loadManifest(mf);
    version = manifest.version;
    if ((version < 0) && 
      (mf.exists())) {
      GameFileUtils.removeFile(mf);
    }
  }
  
  public void onDownloadWarning(GameEventError evtError, int code, String msg)
  {
    notifyError(12);
  }
  
  @Override
  public void onDownloadWarning(Object evtError, int code, String msg)
  {
    onDownloadWarning((GameEventError)evtError, code, msg);
  }
  
  @Override
  public void onPackageFailed(String pkgId)
  {
    if ((TextUtils.isEmpty(pkgId)) || (!pkgId.equals(this.pkgId))) {
      return;
    }
    notifyError(20);
  }
  
  /**
   * Sends package, version and task key through GameSdkDispatcher, passing this object as the
   * GameCallback.
   */
  void reportVersion()
  {
    GameEventError ev = new GameEventError();
    ev.packageName = packageName;
    ev.version = version;
    ev.taskKey = taskKey;
    GameSdkDispatcher.dispatchEventError(ev, this);
  }
  
  void setState(int s)
  {
    // The field changes before the message is queued; the handler thread also gets the new state
    // as a message value.
    state = s;
    if (handler != null) {
      handler.obtainMessage(s).sendToTarget();
    }
  }
  
  /**
   * Clears listeners, deletes the temp and unzip folders, drops queued state messages and quits
   * the looper; a later startTask builds a new thread. Installed files, the saved manifest and the
   * in-memory manifest are kept.
   */
  void reset()
  {
    listeners.clear();
    GameFileUtils.removeFile(new File(tempDir));
    GameFileUtils.removeFile(new File(unzipDir));
    if (handlerThread != null) {
      try
      {
        handler.removeMessages(-1);
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        handler.removeMessages(4);
        handler.removeMessages(1000);
        handlerThread.getLooper().quit();
        Log.d("H5GameResPackage", "quit handler thread");
      } catch (Throwable ignored) {}
      handler = null;
      handlerThread = null;
    }
  }
}
