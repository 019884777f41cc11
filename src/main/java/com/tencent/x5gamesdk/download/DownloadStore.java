package com.tencent.x5gamesdk.download;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Handler;
import android.os.Message;

import com.tencent.x5gamesdk.common.core.PluginInstallListener;
import com.tencent.x5gamesdk.common.utils.DbUtils;
import com.tencent.x5gamesdk.common.utils.FileUtils2;
import com.tencent.x5gamesdk.common.utils.LogUtils;
import com.tencent.x5gamesdk.core.download.task.data.DownloadDbConfig;
import com.tencent.x5gamesdk.core.download.task.data.SpeedSample;
import com.tencent.x5gamesdk.core.provider.data.DownloadCursorReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentHashMap;

public final class DownloadStore
{
  /**
   * There is only one listener. It is called on the thread that changed the data, and a null
   * listener is skipped.
   */
  static Listener listener = null;
  public static String providerName = "QBDownloadProvider";

  static void notifyListener()
  {
    if (listener != null)
      listener.onChanged();
  }

  public static class SampleTracker
  {
    static ConcurrentHashMap<Integer, LinkedList<SpeedSample>> lists = new ConcurrentHashMap();
    static ConcurrentHashMap marks = new ConcurrentHashMap();

    public static void ensureList(int paramInt)
    {
      if (!lists.containsKey(Integer.valueOf(paramInt)))
      {
        LinkedList<SpeedSample> localLinkedList = new LinkedList();
        lists.put(Integer.valueOf(paramInt), localLinkedList);
      }
    }

    public static void add(int paramInt, long paramLong)
    {
      ensureList(paramInt);
      // The list may be removed by another thread between ensureList and this get, so null is
      // checked.
      LinkedList localLinkedList = (LinkedList)lists.get(Integer.valueOf(paramInt));
      if (localLinkedList != null)
        synchronized (localLinkedList)
        {
          // keeps at most four recent samples
          if (localLinkedList.size() > 3)
            localLinkedList.poll();
          localLinkedList.offer(new SpeedSample(paramLong, System.currentTimeMillis()));
        }
    }

    public static void remove(int paramInt)
    {
      // Clears the mark and the samples together, so an id does not keep one without the other.
      marks.remove(Integer.valueOf(paramInt));
      lists.remove(Integer.valueOf(paramInt));
    }
  }

  public static class SafeDatabase
  {
    DownloadOpenHelper helper = null;

    public SafeDatabase(Context paramContext, String paramString, int paramInt, boolean paramBoolean)
    {
      this.helper = new DownloadOpenHelper(paramContext, paramString, null, paramInt, paramBoolean);
    }

    public int insert(String paramString, ContentValues paramContentValues)
      throws Exception
    {
      // Every call, reads included, goes through getWritableDatabase, which opens or upgrades the
      // database on first use.
      return DbUtils.insert(getWritableDb(), paramString, paramContentValues);
    }

    public int update(String paramString1, ContentValues paramContentValues, String paramString2, String[] paramArrayOfString)
      throws Exception
    {
      return DbUtils.update(getWritableDb(), paramString1, paramContentValues, paramString2, paramArrayOfString);
    }

    public int delete(String paramString1, String paramString2, String[] paramArrayOfString)
      throws Exception
    {
      return DbUtils.delete(getWritableDb(), paramString1, paramString2, paramArrayOfString);
    }

    public Cursor rawQuery(String paramString)
      throws Exception
    {
      return DbUtils.rawQuery(getWritableDb(), paramString);
    }

    public Cursor queryTable(String paramString1, String paramString2, String paramString3)
      throws Exception
    {
      return DbUtils.query(getWritableDb(), paramString1, paramString2, paramString3);
    }

    public Cursor queryFull(String paramString1, String[] paramArrayOfString1, String paramString2, String[] paramArrayOfString2, String paramString3)
      throws Exception
    {
      return DbUtils.query(getWritableDb(), paramString1, paramArrayOfString1, paramString2, paramArrayOfString2, paramString3);
    }

    public SQLiteDatabase getWritableDb()
      throws Exception
    {
      return this.helper.getWritableDatabase();
    }

    public void close()
    {
      this.helper.close();
    }

    public void beginTransaction()
      throws Exception
    {
      DbUtils.beginTransaction(getWritableDb());
    }

    public void endTransaction()
      throws Exception
    {
      DbUtils.endTransaction(getWritableDb());
    }
  }

  public static class DownloadOpenHelper extends SQLiteOpenHelper
  {
    boolean freshCreate = false;

    public DownloadOpenHelper(Context paramContext, String paramString, SQLiteDatabase.CursorFactory paramCursorFactory, int paramInt, boolean paramBoolean)
    {
      super(paramContext, paramString, paramCursorFactory, paramInt);
      this.freshCreate = paramBoolean;
    }

    @Override
    public void onCreate(SQLiteDatabase paramSQLiteDatabase)
    {
      Cursor localObject1 = null;
      // freshCreate is true only for the in-memory cache, which always starts empty, so the table
      // is just created and nothing is copied.
      if (this.freshCreate)
      {
        try
        {
          StringBuffer localStringBuffer;
          localStringBuffer = new StringBuffer();
          localStringBuffer.append("CREATE TABLE IF NOT EXISTS ").append("download");
          localStringBuffer.append(" (").append("id").append(" INTEGER PRIMARY KEY, ").append("url").append(" TEXT, ").append("filename").append(" TEXT, ");
          localStringBuffer.append("filefolderpath").append(" TEXT, ").append("totalsize").append(" LONG, ").append("downloadsize").append(" LONG, ");
          localStringBuffer.append("downloadedsize").append(" LONG, ").append("status").append(" BYTE, ").append("supportresume").append(" INTEGER, ");
          localStringBuffer.append("createdate").append(" INTEGER, ").append("donedate").append(" INTEGER, ").append("referer").append(" TEXT DEFAULT '', ").append("flag").append(" INTEGER DEFAULT 0,");
          localStringBuffer.append("costtime").append(" INTEGER, ").append("etag").append(" TEXT, ").append("threadnum").append(" INTEGER DEFAULT 0,").append("annotation").append(" TEXT, ");
          localStringBuffer.append("annotationext").append(" TEXT, ").append("extend_1").append(" INTEGER DEFAULT 0,  ").append("extend_2").append(" INTEGER DEFAULT 0,  ").append("extend_3").append(" INTEGER DEFAULT 0,  ");
          localStringBuffer.append("extend_4").append(" INTEGER DEFAULT 0,  ").append("extend_5").append(" INTEGER DEFAULT 0,  ").append("extend_6").append(" INTEGER DEFAULT 0,  ").append("versionname").append(" INTEGER DEFAULT 0,  ");
          localStringBuffer.append("extend_7").append(" INTEGER DEFAULT 0,  ").append("extend_8").append(" INTEGER DEFAULT 0,  ").append("extend_9").append(" TEXT DEFAULT 0, ");
          // Position columns are TEXT except writepos3. The endpos default of -1 differs from the
          // 0 used by the start and write positions.
          localStringBuffer.append("startpos1").append(" TEXT DEFAULT 0,  ").append("endpos1").append(" TEXT DEFAULT -1,  ").append("writepos1").append(" TEXT DEFAULT 0,  ");
          localStringBuffer.append("startpos2").append(" TEXT DEFAULT 0,  ").append("endpos2").append(" TEXT DEFAULT -1,  ").append("writepos2").append(" TEXT DEFAULT 0,  ");
          localStringBuffer.append("startpos3").append(" TEXT DEFAULT 0,  ").append("endpos3").append(" TEXT DEFAULT -1,  ").append("writepos3").append(" INTEGER DEFAULT 0,  ");
          localStringBuffer.append("second_extend_1").append(" INTEGER DEFAULT -1,  ").append("second_extend_2").append(" INTEGER DEFAULT -1,  ");
          localStringBuffer.append("second_extend_3").append(" INTEGER DEFAULT -1,  ").append("second_extend_4").append(" INTEGER DEFAULT -1,  ").append("second_extend_5").append(" INTEGER DEFAULT -1, ");
          localStringBuffer.append("second_extend_6").append(" TEXT, ").append("second_extend_7").append(" TEXT, ").append("second_extend_8").append(" TEXT, ").append("second_extend_9").append(" TEXT, ").append("second_extend_10").append(" TEXT,").append("ext_flag").append("  LONG DEFAULT 0,");
          localStringBuffer.append("download_operations").append("  TEXT ").append(");");
          DbUtils.execSql(paramSQLiteDatabase, localStringBuffer.toString());
        }
        catch (Exception localException1)
        {
          LogUtils.logInfo("ZHTAG", "create table error 1, " + localException1.getMessage());
          localException1.printStackTrace();
        }
        try
        {
          DbUtils.execSql(paramSQLiteDatabase, "PRAGMA default_cache_size=4096;");
        }
        catch (Exception localException3)
        {
          LogUtils.logInfo("ZHTAG", "create table error 2, " + localException3.getMessage());
          localException3.printStackTrace();
        }
      }
      else
      {
        boolean bool;
        try
        {
          // If the check throws, the table is treated as missing. CREATE TABLE IF NOT EXISTS keeps
          // that from failing when it exists.
          bool = DbUtils.tableExists(paramSQLiteDatabase, "download");
        }
        catch (Exception localException4)
        {
          LogUtils.logInfo("ZHTAG", "create table error 3, " + localException4.getMessage());
          localException4.printStackTrace();
          bool = false;
        }
        if (!bool)
        {
          try
          {
            StringBuffer localStringBuffer = new StringBuffer();
            localStringBuffer.append("CREATE TABLE IF NOT EXISTS ").append("download");
            localStringBuffer.append(" (").append("id").append(" INTEGER PRIMARY KEY, ").append("url").append(" TEXT, ").append("filename").append(" TEXT, ");
            localStringBuffer.append("filefolderpath").append(" TEXT, ").append("totalsize").append(" LONG, ").append("downloadsize").append(" LONG, ");
            localStringBuffer.append("downloadedsize").append(" LONG, ").append("status").append(" BYTE, ").append("supportresume").append(" INTEGER, ");
            localStringBuffer.append("createdate").append(" INTEGER, ").append("donedate").append(" INTEGER, ").append("referer").append(" TEXT DEFAULT '', ").append("flag").append(" INTEGER DEFAULT 0,");
            localStringBuffer.append("costtime").append(" INTEGER, ").append("etag").append(" TEXT, ").append("threadnum").append(" INTEGER DEFAULT 0,").append("annotation").append(" TEXT, ");
            localStringBuffer.append("annotationext").append(" TEXT, ").append("extend_1").append(" INTEGER DEFAULT 0,  ").append("extend_2").append(" INTEGER DEFAULT 0,  ").append("extend_3").append(" INTEGER DEFAULT 0,  ");
            localStringBuffer.append("extend_4").append(" INTEGER DEFAULT 0,  ").append("extend_5").append(" INTEGER DEFAULT 0,  ").append("extend_6").append(" INTEGER DEFAULT 0,  ").append("versionname").append(" INTEGER DEFAULT 0,  ");
            localStringBuffer.append("extend_7").append(" INTEGER DEFAULT 0,  ").append("extend_8").append(" INTEGER DEFAULT 0,  ").append("extend_9").append(" TEXT DEFAULT 0, ");
            localStringBuffer.append("startpos1").append(" TEXT DEFAULT 0,  ").append("endpos1").append(" TEXT DEFAULT -1,  ").append("writepos1").append(" TEXT DEFAULT 0,  ");
            localStringBuffer.append("startpos2").append(" TEXT DEFAULT 0,  ").append("endpos2").append(" TEXT DEFAULT -1,  ").append("writepos2").append(" TEXT DEFAULT 0,  ");
            localStringBuffer.append("startpos3").append(" TEXT DEFAULT 0,  ").append("endpos3").append(" TEXT DEFAULT -1,  ").append("writepos3").append(" INTEGER DEFAULT 0,  ");
            localStringBuffer.append("second_extend_1").append(" INTEGER DEFAULT -1,  ").append("second_extend_2").append(" INTEGER DEFAULT -1,  ");
            localStringBuffer.append("second_extend_3").append(" INTEGER DEFAULT -1,  ").append("second_extend_4").append(" INTEGER DEFAULT -1,  ").append("second_extend_5").append(" INTEGER DEFAULT -1, ");
            localStringBuffer.append("second_extend_6").append(" TEXT, ").append("second_extend_7").append(" TEXT, ").append("second_extend_8").append(" TEXT, ").append("second_extend_9").append(" TEXT, ").append("second_extend_10").append(" TEXT,").append("ext_flag").append("  LONG DEFAULT 0,");
            localStringBuffer.append("download_operations").append("  TEXT ").append(");");
            DbUtils.execSql(paramSQLiteDatabase, localStringBuffer.toString());
            // copies existing rows from the registered database into the new table
            if ((TaskRegistry.db != null) && (DbUtils.tableExists(TaskRegistry.db.getWritableDb(), "download")))
            {
              try
              {
                localObject1 = DbUtils.query(TaskRegistry.db.getWritableDb(), "download", (String)null, (String)null);
                if (localObject1 != null)
                {
                  DbUtils.beginTransaction(paramSQLiteDatabase);
                  while (((Cursor)localObject1).moveToNext())
                  {
                    ContentValues paramDownloadTask = null;
                    paramDownloadTask = DownloadCursorReader.toContentValues((Cursor)localObject1);
                    DbUtils.insert(paramSQLiteDatabase, "download", paramDownloadTask);
                  }
                }
              }
              catch (Exception localException6)
              {
                localException6.printStackTrace();
              }
              finally
              {
                if (localObject1 != null)
                  localObject1.close();
                try
                {
                  // Runs even when the query returned null and no transaction was started.
                  DbUtils.endTransaction(paramSQLiteDatabase);
                }
                catch (Exception localException8)
                {
                  localException8.printStackTrace();
                }
              }
            }
          }
          catch (Exception localException2)
          {
            LogUtils.logInfo("ZHTAG", "create table error 4, " + localException2.getMessage());
            localException2.printStackTrace();
          }
        }
        try
        {
          DbUtils.execSql(paramSQLiteDatabase, "PRAGMA default_cache_size=4096;");
        }
        catch (Exception localException7)
        {
          LogUtils.logInfo("ZHTAG", "create table error 5, " + localException7.getMessage());
          localException7.printStackTrace();
        }
      }
    }

    @Override
    public void onDowngrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
    {
    }

    @Override
    public void onUpgrade(SQLiteDatabase paramSQLiteDatabase, int paramInt1, int paramInt2)
    {
      try
      {
        StringBuffer localStringBuffer = new StringBuffer();
        localStringBuffer.append("CREATE TABLE IF NOT EXISTS ").append("download");
        localStringBuffer.append(" (").append("id").append(" INTEGER PRIMARY KEY, ").append("url").append(" TEXT, ").append("filename").append(" TEXT, ");
        localStringBuffer.append("filefolderpath").append(" TEXT, ").append("totalsize").append(" LONG, ").append("downloadsize").append(" LONG, ");
        localStringBuffer.append("downloadedsize").append(" LONG, ").append("status").append(" BYTE, ").append("supportresume").append(" INTEGER, ");
        localStringBuffer.append("createdate").append(" INTEGER, ").append("donedate").append(" INTEGER, ").append("referer").append(" TEXT DEFAULT '', ").append("flag").append(" INTEGER DEFAULT 0,");
        localStringBuffer.append("costtime").append(" INTEGER, ").append("etag").append(" TEXT, ").append("threadnum").append(" INTEGER DEFAULT 0,").append("annotation").append(" TEXT, ");
        localStringBuffer.append("annotationext").append(" TEXT, ").append("extend_1").append(" INTEGER DEFAULT 0,  ").append("extend_2").append(" INTEGER DEFAULT 0,  ").append("extend_3").append(" INTEGER DEFAULT 0,  ");
        localStringBuffer.append("extend_4").append(" INTEGER DEFAULT 0,  ").append("extend_5").append(" INTEGER DEFAULT 0,  ").append("extend_6").append(" INTEGER DEFAULT 0,  ").append("versionname").append(" INTEGER DEFAULT 0,  ");
        localStringBuffer.append("extend_7").append(" INTEGER DEFAULT 0,  ").append("extend_8").append(" INTEGER DEFAULT 0,  ").append("extend_9").append(" TEXT DEFAULT 0, ");
        localStringBuffer.append("startpos1").append(" TEXT DEFAULT 0,  ").append("endpos1").append(" TEXT DEFAULT -1,  ").append("writepos1").append(" TEXT DEFAULT 0,  ");
        localStringBuffer.append("startpos2").append(" TEXT DEFAULT 0,  ").append("endpos2").append(" TEXT DEFAULT -1,  ").append("writepos2").append(" TEXT DEFAULT 0,  ");
        localStringBuffer.append("startpos3").append(" TEXT DEFAULT 0,  ").append("endpos3").append(" TEXT DEFAULT -1,  ").append("writepos3").append(" INTEGER DEFAULT 0,  ");
        localStringBuffer.append("second_extend_1").append(" INTEGER DEFAULT -1,  ").append("second_extend_2").append(" INTEGER DEFAULT -1,  ");
        localStringBuffer.append("second_extend_3").append(" INTEGER DEFAULT -1,  ").append("second_extend_4").append(" INTEGER DEFAULT -1,  ").append("second_extend_5").append(" INTEGER DEFAULT -1, ");
        localStringBuffer.append("second_extend_6").append(" TEXT, ").append("second_extend_7").append(" TEXT, ").append("second_extend_8").append(" TEXT, ").append("second_extend_9").append(" TEXT, ").append("second_extend_10").append(" TEXT,").append("ext_flag").append("  LONG DEFAULT 0,");
        localStringBuffer.append("download_operations").append("  TEXT ").append(");");
        // The old table is renamed first so the new schema can take the name "download". Rows are
        // copied column by column through toContentValues, and the old table is dropped only if
        // this try block reaches the end.
        DbUtils.execSql(paramSQLiteDatabase, "ALTER TABLE download RENAME TO download_temp;");
        DbUtils.execSql(paramSQLiteDatabase, localStringBuffer.toString());
        Cursor localCursor = null;
        try
        {
          localCursor = DbUtils.query(paramSQLiteDatabase, "download_temp", (String)null, (String)null);
          if (localCursor != null)
          {
            DbUtils.beginTransaction(paramSQLiteDatabase);
            while (localCursor.moveToNext())
            {
              ContentValues localContentValues = DownloadCursorReader.toContentValues(localCursor);
              DbUtils.insert(paramSQLiteDatabase, "download", localContentValues);
            }
          }
        }
        catch (Exception localException3)
        {
          localException3.printStackTrace();
        }
        finally
        {
          if (localCursor != null)
            localCursor.close();
          try
          {
            DbUtils.endTransaction(paramSQLiteDatabase);
          }
          catch (Exception localException5)
          {
            localException5.printStackTrace();
          }
        }
        // If the copy fails partway, its exception is caught above and the drop still runs.
        DbUtils.execSql(paramSQLiteDatabase, "DROP TABLE download_temp;");
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
      try
      {
        DbUtils.execSql(paramSQLiteDatabase, "PRAGMA default_cache_size=4096;");
      }
      catch (Exception localException1)
      {
        LogUtils.logInfo("ZHTAG", "upgrate table error 1, " + localException1.getMessage());
        localException1.printStackTrace();
      }
    }
  }

  public static class DownloadDbHelper
  {
    static DownloadDbHelper instance = null;
    int maxId = 0;
    SafeDatabase fileDb;
    public SafeDatabase cacheDb;
    Handler handler;
    Handler.Callback callback = new DownloadDbCallback(this);

    DownloadDbHelper(Context paramContext)
    {
      long l1 = System.currentTimeMillis();
      // The file database keeps version 2, so a file from an older version goes through onUpgrade;
      // freshCreate false lets onCreate copy rows from TaskRegistry.db.
      this.fileDb = new SafeDatabase(paramContext, DownloadDbConfig.getDbName(paramContext), 2, false);
      // A null name gives an in-memory database at version 1; it holds the working copy of the
      // table that reads and writes go to.
      this.cacheDb = new SafeDatabase(paramContext, null, 1, true);
      // Import from the SD card must run before loadCache so that imported rows also reach the
      // in-memory copy.
      importFromSdCard(paramContext);
      // Fills cacheDb from fileDb once; later changes go to cacheDb first and are handed to the
      // handler as messages.
      loadCache();
      long l2 = System.currentTimeMillis() - l1;
      LogUtils.logDebug("DownloadDBHelper", "DownloadDbInitUseTime=" + l2);
      // The handler is built last, so no message can be sent while the constructor is still
      // filling the databases.
      this.handler = new Handler(PluginInstallListener.getLooper(), this.callback);
    }

    public static synchronized DownloadDbHelper getInstance(Context paramContext)
    {
      if (instance == null)
        instance = new DownloadDbHelper(paramContext);
      return instance;
    }

    public static void deleteRecursive(File paramFile)
    {
      // Children are removed before their directory, because File.delete fails on a directory that
      // is not empty.
      if (paramFile.isFile())
      {
        paramFile.delete();
        return;
      }
      if (!paramFile.isDirectory())
        return;
      File[] arrayOfFile = paramFile.listFiles();
      // listFiles returns null on an I/O error; the directory delete is then tried anyway.
      if ((arrayOfFile == null) || (arrayOfFile.length == 0))
      {
        paramFile.delete();
        return;
      }
      for (int i = 0; ; i++)
      {
        if (i >= arrayOfFile.length)
        {
          paramFile.delete();
          return;
        }
        deleteRecursive(arrayOfFile[i]);
      }
    }

    public int deleteById(int paramInt)
    {
      int i = -1;
      try
      {
        // The message with what=1 is sent only when the delete does not throw. The id goes in
        // arg1.
        i = this.cacheDb.delete("download", "id=?", new String[] { String.valueOf(paramInt) });
        Message localMessage = new Message();
        localMessage.what = 1;
        localMessage.arg1 = paramInt;
        this.handler.sendMessage(localMessage);
        return i;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
      return i;
    }

    public int insert(ContentValues paramContentValues)
    {
      int i = -1;
      if (paramContentValues == null)
      {
        return i;
      }
      else
      {
        // The id is taken before the insert, so a failed insert still uses up the number.
        int k = nextId();

          i = k;
      }
      try
      {
        // Any id the caller put in the values is overwritten. The caller's own ContentValues
        // object is changed and then passed on in the message.
        paramContentValues.put("id", Integer.valueOf(i));
        this.cacheDb.insert("download", paramContentValues);
        Message localMessage = new Message();
        localMessage.what = 0;
        localMessage.obj = paramContentValues;
        this.handler.sendMessage(localMessage);
        // If the insert throws, no message is sent and the listener is not called, but the
        // allocated id is still returned; only null values return -1.
        DownloadStore.notifyListener();
        return i;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
        return i;
    }

    int update(ContentValues paramContentValues,int paramInt1,boolean paramInt2)
    {
        int i = 0;
        if(paramContentValues == null){
            return i;
        }else{
            // The result is 0 when the values are null and -1 when the update throws; otherwise it
            // is the row count from cacheDb.
            i = -1;

            try
            {
                i = this.cacheDb.update("download", paramContentValues, "id=?", new String[] { String.valueOf(paramInt1) });
                Message localMessage = new Message();
                localMessage.what = 2;
                localMessage.arg1 = paramInt1;
                localMessage.obj = paramContentValues;
                this.handler.sendMessage(localMessage);

                // The message is always sent; listeners are told only when the caller asks for it.
                if (paramInt2)
                    DownloadStore.notifyListener();

                return i;

            }catch(Exception localException3){
                localException3.printStackTrace();
            }
            return i;
        }
    }

    void loadCache()
    {
      Cursor localObject1 = null;
      try
      {
        localObject1 = queryAll();
        if (localObject1 != null)
        {
          this.cacheDb.beginTransaction();
          while (((Cursor)localObject1).moveToNext())
          {
            Object localObject2 = DownloadCursorReader.toContentValues((Cursor)localObject1);
            this.cacheDb.insert("download", (ContentValues)localObject2);
          }
        }
      }
      catch (Exception localException2)
      {
        localException2.printStackTrace();
      }
      finally
      {
        if (localObject1 != null)
          localObject1.close();
        try
        {
          this.cacheDb.endTransaction();
        }
        catch (Exception localException3)
        {
          localException3.printStackTrace();
        }
      }
    }

    public void flush()
    {
      try
      {
        // Ends the transaction opened by beginBatch before the what=4 message is sent.
        this.cacheDb.endTransaction();
        Message localMessage = new Message();
        localMessage.what = 4;
        this.handler.sendMessage(localMessage);
        return;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }

    void importFromSdCard(Context paramContext)
    {
      LogUtils.logDebug("ZAYTAG", "loadDataFromSDCardDB");
      String sdbPath = FileUtils2.getSdCardDir().getAbsolutePath() + File.separatorChar + ".db" + File.separatorChar + DownloadDbConfig.getDbName(paramContext);
      String sdbLong = sdbPath + ".lock";
      File sdAppDbFile = new File(sdbPath);
      boolean sdAppDbFileExists = sdAppDbFile.exists();
      if (!sdAppDbFileExists){
          return;
      }
      FileChannel fileChannel =null;
      FileLock fileLock = null;
      try{
          // The .lock file sits next to the SD card database. tryLock returns null instead of
          // waiting when another process holds the lock, and the import is then skipped.
          fileChannel = new FileOutputStream(sdbLong).getChannel();
          fileLock = fileChannel.tryLock();
          // non-null means the lock was acquired
          if(fileLock != null){
              SafeDatabase sdSafeDatabase = new SafeDatabase(paramContext, sdbPath, 2, false);
              Cursor sdCursor = null;
              try {
                  sdCursor = sdSafeDatabase.queryTable("download", (String)null, (String)null);
                    this.fileDb.beginTransaction();
                  if( sdCursor != null ){
                      while(sdCursor.moveToNext()){
                          ContentValues sdContentValue = DownloadCursorReader.toContentValues(sdCursor);
                          Cursor fileDbCursor = null;
                          String[] whereArgs = new String[1];
                          whereArgs[0] = sdContentValue.getAsString("url");
                              fileDbCursor = this.fileDb.queryFull("download", null, "url=?", whereArgs, null);
                          // skips rows whose url is already stored
                          if ((fileDbCursor != null) && (fileDbCursor.moveToFirst()))
                              continue;

                          try
                          {
                            // The id is dropped so that fileDb gives the row a new key and avoids
                            // clashing with ids already in use there.
                            sdContentValue.remove("id");
                              this.fileDb.insert("download", sdContentValue);
                          }
                          catch (Exception localException2)
                          {
                          }
                      }
                  }

              } catch (Exception e) {
                  e.printStackTrace();
              }finally{
                  // The SD database is closed before its folder is deleted.
                  sdSafeDatabase.close();
                  if (sdCursor != null) {
                      sdCursor.close();
                  }
                  try {
                      this.fileDb.endTransaction();
                  } catch (Exception localException1) {
                      localException1.printStackTrace();
                  }

                  // The whole .db folder on the SD card is deleted after any attempt, whether it
                  // worked or failed, so the import runs at most once per file.
                  String dbPath = FileUtils2.getSdCardDir().getAbsolutePath() + File.separatorChar + ".db";
                  File dbFile = new File(dbPath);
                  if (dbFile.exists()) {
                      deleteRecursive(dbFile);
                      LogUtils.logDebug("ZAYTAG", "loadDataFromSDCardDB delete.");
                  }
              }
          }
      }catch (FileNotFoundException e) {
          LogUtils.logDebug("ZAYTAG", "FileNotFoundException 1, " + e.getMessage());
          e.printStackTrace();
      }catch (IOException e) {
          LogUtils.logDebug("ZAYTAG", "IOException 1, " + e.getMessage());
          e.printStackTrace();
      }finally {
          // Only the lock is released here; the channel stays open.
          if( fileLock != null ){
              try {
                  fileLock.release();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
      }
    }

    public void beginBatch()
    {
      try
      {
        // Opens a transaction on the in-memory copy; flush ends it. The what=3 and what=4 messages
        // let the handler mirror the batch.
        this.cacheDb.beginTransaction();
        Message localMessage = new Message();
        localMessage.what = 3;
        this.handler.sendMessage(localMessage);
        return;
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }

    int nextId()
    {
      // maxId of 0 means no id has been read yet. On an empty table MAX(id) is NULL, getInt
      // returns 0 and the first id is 1.
      if (this.maxId == 0) {
        Cursor localCursor = null;

        // 在cacheDb中找到id字段最大的downloadTask对象并+1
          try {
             localCursor=this.cacheDb.rawQuery("SELECT MAX(id) FROM download;");
             if (localCursor != null)
                 if (localCursor.moveToFirst()) {
                     this.maxId = localCursor.getInt(0);
                 }
          }catch(Exception localException){
              localException.printStackTrace();
          }finally{
              if(localCursor != null){
                  localCursor.close();
              }
          }
      }
      // Ids come from this counter, not from SQLite. With MAX(id) = 7 the next calls return 8, 9
      // and so on. Rows added to cacheDb by other paths are not counted after the first read.
      this.maxId = (1 + this.maxId);
      return this.maxId;
    }

    public Cursor queryAll()
      throws Exception
    {
      return this.fileDb.queryTable("download", null, null);
    }
  }

  static abstract interface Listener
  {
    public abstract void onChanged();
  }
}
