/*
 * Keeps download-task records in SQLite and tracks recent transfer-speed samples for each task id.
 * DownloadDbHelper is a lazily built singleton. On construction it merges an external-storage copy
 * of the database into the on-disk database (fileDb), copies every fileDb row into an in-memory
 * database (cacheDb), and only then creates its Handler. After that, inserts, updates, deletes and
 * batch begin/end act on cacheDb at once and post a Message, with codes 0 to 4, to a
 * DownloadDbCallback on the PluginInstallListener looper. SafeDatabase routes every call through
 * DownloadOpenHelper, which creates or migrates the single download table, and the static Listener
 * hears of inserts and of any update that asks for it.
 */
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

/**
 * Holds the static change listener and nests the database and sample-tracking types; it has no
 * instance state of its own.
 */
public final class DownloadStore
{
  /**
   * Single listener slot: null turns notification off, and assigning another listener replaces the
   * previous one.
   */
  static Listener listener = null;
  public static String providerName = "QBDownloadProvider";

  /**
   * Called after DownloadDbHelper.insert, and after update only when its notify flag is true;
   * deleteById never triggers it.
   */
  static void notifyListener()
  {
    if (listener != null)
      listener.onChanged();
  }

  /**
   * Per-task rolling windows of SpeedSample(bytes, timestamp), keyed by task id and shared
   * statically across threads.
   */
  public static class SampleTracker
  {
    /**
     * Maps a task id to its sample window; the map itself is concurrent, and each list is guarded
     * by synchronizing on the list inside add.
     */
    static ConcurrentHashMap<Integer, LinkedList<SpeedSample>> lists = new ConcurrentHashMap();
    /**
     * Keyed by task id, and cleared for an id together with its sample list in remove.
     */
    static ConcurrentHashMap marks = new ConcurrentHashMap();

    /**
     * Creates an empty window for id only if none exists; an existing window and its samples are
     * left as they are.
     */
    public static void ensureList(int id)
    {
      if (!lists.containsKey(Integer.valueOf(id)))
      {
        LinkedList<SpeedSample> samples = new LinkedList();
        lists.put(Integer.valueOf(id), samples);
      }
    }

    /**
     * Stamps each sample with the current wall-clock time. Example: with four samples held, the
     * check sees 4 > 3, drops the oldest and appends, leaving four; with three held, it just
     * appends, making four.
     */
    public static void add(int id, long bytes)
    {
      ensureList(id);
      // The null check covers a remove from another thread between ensureList and this get.
      LinkedList samples = (LinkedList)lists.get(Integer.valueOf(id));
      if (samples != null)
        synchronized (samples)
        {
          // keeps at most four recent samples
          if (samples.size() > 3)
            samples.poll();
          samples.offer(new SpeedSample(bytes, System.currentTimeMillis()));
        }
    }

    /**
     * Drops both the samples and the mark for id, so a later add starts from a fresh, empty
     * window.
     */
    public static void remove(int id)
    {
      marks.remove(Integer.valueOf(id));
      lists.remove(Integer.valueOf(id));
    }
  }

  /**
   * Thin wrapper that passes each operation to DbUtils with the helper's writable database;
   * exceptions from opening or executing propagate to the caller.
   */
  public static class SafeDatabase
  {
    DownloadOpenHelper helper = null;

    /**
     * freshCreate is handed to DownloadOpenHelper and picks its onCreate branch; a null name gives
     * an in-memory database, as used for cacheDb.
     */
    public SafeDatabase(Context context, String name, int version, boolean freshCreate)
    {
      this.helper = new DownloadOpenHelper(context, name, null, version, freshCreate);
    }

    public int insert(String table, ContentValues values)
      throws Exception
    {
      return DbUtils.insert(getWritableDb(), table, values);
    }

    public int update(String table, ContentValues values, String where, String[] whereArgs)
      throws Exception
    {
      return DbUtils.update(getWritableDb(), table, values, where, whereArgs);
    }

    public int delete(String table, String where, String[] whereArgs)
      throws Exception
    {
      return DbUtils.delete(getWritableDb(), table, where, whereArgs);
    }

    public Cursor rawQuery(String sql)
      throws Exception
    {
      return DbUtils.rawQuery(getWritableDb(), sql);
    }

    public Cursor queryTable(String table, String where, String orderBy)
      throws Exception
    {
      return DbUtils.query(getWritableDb(), table, where, orderBy);
    }

    public Cursor queryFull(String table, String[] columns, String where, String[] whereArgs, String orderBy)
      throws Exception
    {
      return DbUtils.query(getWritableDb(), table, columns, where, whereArgs, orderBy);
    }

    /**
     * Every other method goes through here, reads included, so the first call to any of them opens
     * the database and runs onCreate or onUpgrade as the version requires.
     */
    public SQLiteDatabase getWritableDb()
      throws Exception
    {
      return this.helper.getWritableDatabase();
    }

    /**
     * A later call to any method reopens the database; for an in-memory database (null name) that
     * gives a new, empty one.
     */
    public void close()
    {
      this.helper.close();
    }

    /**
     * Paired with endTransaction; DownloadDbHelper.beginBatch and flush call this pair on cacheDb
     * across separate calls.
     */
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

  /**
   * Creates and migrates the download table; freshCreate chooses between a plain create and a
   * create that copies rows from TaskRegistry.db.
   */
  public static class DownloadOpenHelper extends SQLiteOpenHelper
  {
    boolean freshCreate = false;

    public DownloadOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version, boolean freshCreate)
    {
      super(context, name, factory, version);
      this.freshCreate = freshCreate;
    }

    /**
     * Runs when the database has no stored version yet, which for the in-memory cacheDb means
     * every open. Each step has its own try, so a failed step is logged and the later steps still
     * run.
     */
    @Override
    public void onCreate(SQLiteDatabase db)
    {
      Cursor cursor = null;
      // The fresh branch only creates the table; this is the branch cacheDb takes, and its rows
      // arrive later from loadCache.
      if (this.freshCreate)
      {
        try
        {
          StringBuffer sql;
          sql = new StringBuffer();
          // The same column list appears in the other branch and in onUpgrade, and a change made
          // to one copy only would leave tables differing by which path created them. endpos
          // columns default to -1 and second_extend_1 to 5 default to -1; the other numeric
          // extension columns default to 0.
          sql.append("CREATE TABLE IF NOT EXISTS ").append("download");
          sql.append(" (").append("id").append(" INTEGER PRIMARY KEY, ").append("url").append(" TEXT, ").append("filename").append(" TEXT, ");
          sql.append("filefolderpath").append(" TEXT, ").append("totalsize").append(" LONG, ").append("downloadsize").append(" LONG, ");
          sql.append("downloadedsize").append(" LONG, ").append("status").append(" BYTE, ").append("supportresume").append(" INTEGER, ");
          sql.append("createdate").append(" INTEGER, ").append("donedate").append(" INTEGER, ").append("referer").append(" TEXT DEFAULT '', ").append("flag").append(" INTEGER DEFAULT 0,");
          sql.append("costtime").append(" INTEGER, ").append("etag").append(" TEXT, ").append("threadnum").append(" INTEGER DEFAULT 0,").append("annotation").append(" TEXT, ");
          sql.append("annotationext").append(" TEXT, ").append("extend_1").append(" INTEGER DEFAULT 0,  ").append("extend_2").append(" INTEGER DEFAULT 0,  ").append("extend_3").append(" INTEGER DEFAULT 0,  ");
          sql.append("extend_4").append(" INTEGER DEFAULT 0,  ").append("extend_5").append(" INTEGER DEFAULT 0,  ").append("extend_6").append(" INTEGER DEFAULT 0,  ").append("versionname").append(" INTEGER DEFAULT 0,  ");
          sql.append("extend_7").append(" INTEGER DEFAULT 0,  ").append("extend_8").append(" INTEGER DEFAULT 0,  ").append("extend_9").append(" TEXT DEFAULT 0, ");
          sql.append("startpos1").append(" TEXT DEFAULT 0,  ").append("endpos1").append(" TEXT DEFAULT -1,  ").append("writepos1").append(" TEXT DEFAULT 0,  ");
          sql.append("startpos2").append(" TEXT DEFAULT 0,  ").append("endpos2").append(" TEXT DEFAULT -1,  ").append("writepos2").append(" TEXT DEFAULT 0,  ");
          sql.append("startpos3").append(" TEXT DEFAULT 0,  ").append("endpos3").append(" TEXT DEFAULT -1,  ").append("writepos3").append(" INTEGER DEFAULT 0,  ");
          sql.append("second_extend_1").append(" INTEGER DEFAULT -1,  ").append("second_extend_2").append(" INTEGER DEFAULT -1,  ");
          sql.append("second_extend_3").append(" INTEGER DEFAULT -1,  ").append("second_extend_4").append(" INTEGER DEFAULT -1,  ").append("second_extend_5").append(" INTEGER DEFAULT -1, ");
          sql.append("second_extend_6").append(" TEXT, ").append("second_extend_7").append(" TEXT, ").append("second_extend_8").append(" TEXT, ").append("second_extend_9").append(" TEXT, ").append("second_extend_10").append(" TEXT,").append("ext_flag").append("  LONG DEFAULT 0,");
          sql.append("download_operations").append("  TEXT ").append(");");
          DbUtils.execSql(db, sql.toString());
        }
        catch (Exception e)
        {
          LogUtils.logInfo("ZHTAG", "create table error 1, " + e.getMessage());
          e.printStackTrace();
        }
        try
        {
          // Sits in its own try, so it runs even when the create above failed.
          DbUtils.execSql(db, "PRAGMA default_cache_size=4096;");
        }
        catch (Exception e)
        {
          LogUtils.logInfo("ZHTAG", "create table error 2, " + e.getMessage());
          e.printStackTrace();
        }
      }
      else
      {
        // With freshCreate false the table may already exist; a failed existence check counts as
        // absent, and CREATE TABLE IF NOT EXISTS then makes that harmless.
        boolean exists;
        try
        {
          exists = DbUtils.tableExists(db, "download");
        }
        catch (Exception e)
        {
          LogUtils.logInfo("ZHTAG", "create table error 3, " + e.getMessage());
          e.printStackTrace();
          exists = false;
        }
        if (!exists)
        {
          try
          {
            StringBuffer sql = new StringBuffer();
            sql.append("CREATE TABLE IF NOT EXISTS ").append("download");
            sql.append(" (").append("id").append(" INTEGER PRIMARY KEY, ").append("url").append(" TEXT, ").append("filename").append(" TEXT, ");
            sql.append("filefolderpath").append(" TEXT, ").append("totalsize").append(" LONG, ").append("downloadsize").append(" LONG, ");
            sql.append("downloadedsize").append(" LONG, ").append("status").append(" BYTE, ").append("supportresume").append(" INTEGER, ");
            sql.append("createdate").append(" INTEGER, ").append("donedate").append(" INTEGER, ").append("referer").append(" TEXT DEFAULT '', ").append("flag").append(" INTEGER DEFAULT 0,");
            sql.append("costtime").append(" INTEGER, ").append("etag").append(" TEXT, ").append("threadnum").append(" INTEGER DEFAULT 0,").append("annotation").append(" TEXT, ");
            sql.append("annotationext").append(" TEXT, ").append("extend_1").append(" INTEGER DEFAULT 0,  ").append("extend_2").append(" INTEGER DEFAULT 0,  ").append("extend_3").append(" INTEGER DEFAULT 0,  ");
            sql.append("extend_4").append(" INTEGER DEFAULT 0,  ").append("extend_5").append(" INTEGER DEFAULT 0,  ").append("extend_6").append(" INTEGER DEFAULT 0,  ").append("versionname").append(" INTEGER DEFAULT 0,  ");
            sql.append("extend_7").append(" INTEGER DEFAULT 0,  ").append("extend_8").append(" INTEGER DEFAULT 0,  ").append("extend_9").append(" TEXT DEFAULT 0, ");
            sql.append("startpos1").append(" TEXT DEFAULT 0,  ").append("endpos1").append(" TEXT DEFAULT -1,  ").append("writepos1").append(" TEXT DEFAULT 0,  ");
            sql.append("startpos2").append(" TEXT DEFAULT 0,  ").append("endpos2").append(" TEXT DEFAULT -1,  ").append("writepos2").append(" TEXT DEFAULT 0,  ");
            sql.append("startpos3").append(" TEXT DEFAULT 0,  ").append("endpos3").append(" TEXT DEFAULT -1,  ").append("writepos3").append(" INTEGER DEFAULT 0,  ");
            sql.append("second_extend_1").append(" INTEGER DEFAULT -1,  ").append("second_extend_2").append(" INTEGER DEFAULT -1,  ");
            sql.append("second_extend_3").append(" INTEGER DEFAULT -1,  ").append("second_extend_4").append(" INTEGER DEFAULT -1,  ").append("second_extend_5").append(" INTEGER DEFAULT -1, ");
            sql.append("second_extend_6").append(" TEXT, ").append("second_extend_7").append(" TEXT, ").append("second_extend_8").append(" TEXT, ").append("second_extend_9").append(" TEXT, ").append("second_extend_10").append(" TEXT,").append("ext_flag").append("  LONG DEFAULT 0,");
            sql.append("download_operations").append("  TEXT ").append(");");
            DbUtils.execSql(db, sql.toString());
            // copies existing rows from the registered database into the new table
            if ((TaskRegistry.db != null) && (DbUtils.tableExists(TaskRegistry.db.getWritableDb(), "download")))
            {
              try
              {
                // A failing row stops the loop and its exception is only printed, so later rows
                // are not copied; the finally still closes the cursor and ends the transaction.
                cursor = DbUtils.query(TaskRegistry.db.getWritableDb(), "download", null, null);
                if (cursor != null)
                {
                  DbUtils.beginTransaction(db);
                  while (cursor.moveToNext())
                  {
                    ContentValues values = null;
                    values = DownloadCursorReader.toContentValues(cursor);
                    DbUtils.insert(db, "download", values);
                  }
                }
              }
              catch (Exception e)
              {
                e.printStackTrace();
              }
              finally
              {
                if (cursor != null)
                  cursor.close();
                try
                {
                  DbUtils.endTransaction(db);
                }
                catch (Exception e)
                {
                  e.printStackTrace();
                }
              }
            }
          }
          catch (Exception e)
          {
            LogUtils.logInfo("ZHTAG", "create table error 4, " + e.getMessage());
            e.printStackTrace();
          }
        }
        // Applied on every non-fresh create, whether or not the table had to be made.
        try
        {
          DbUtils.execSql(db, "PRAGMA default_cache_size=4096;");
        }
        catch (Exception e)
        {
          LogUtils.logInfo("ZHTAG", "create table error 5, " + e.getMessage());
          e.printStackTrace();
        }
      }
    }

    /**
     * Empty override: SQLiteOpenHelper's default throws when the version drops, so here opening
     * with a lower version keeps the existing table unchanged.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
    }

    /**
     * Runs when the stored version is below the requested one, for example 1 to 2 for fileDb; the
     * table is rebuilt the same way whatever the exact versions are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
      try
      {
        StringBuffer sql = new StringBuffer();
        sql.append("CREATE TABLE IF NOT EXISTS ").append("download");
        sql.append(" (").append("id").append(" INTEGER PRIMARY KEY, ").append("url").append(" TEXT, ").append("filename").append(" TEXT, ");
        sql.append("filefolderpath").append(" TEXT, ").append("totalsize").append(" LONG, ").append("downloadsize").append(" LONG, ");
        sql.append("downloadedsize").append(" LONG, ").append("status").append(" BYTE, ").append("supportresume").append(" INTEGER, ");
        sql.append("createdate").append(" INTEGER, ").append("donedate").append(" INTEGER, ").append("referer").append(" TEXT DEFAULT '', ").append("flag").append(" INTEGER DEFAULT 0,");
        sql.append("costtime").append(" INTEGER, ").append("etag").append(" TEXT, ").append("threadnum").append(" INTEGER DEFAULT 0,").append("annotation").append(" TEXT, ");
        sql.append("annotationext").append(" TEXT, ").append("extend_1").append(" INTEGER DEFAULT 0,  ").append("extend_2").append(" INTEGER DEFAULT 0,  ").append("extend_3").append(" INTEGER DEFAULT 0,  ");
        sql.append("extend_4").append(" INTEGER DEFAULT 0,  ").append("extend_5").append(" INTEGER DEFAULT 0,  ").append("extend_6").append(" INTEGER DEFAULT 0,  ").append("versionname").append(" INTEGER DEFAULT 0,  ");
        sql.append("extend_7").append(" INTEGER DEFAULT 0,  ").append("extend_8").append(" INTEGER DEFAULT 0,  ").append("extend_9").append(" TEXT DEFAULT 0, ");
        sql.append("startpos1").append(" TEXT DEFAULT 0,  ").append("endpos1").append(" TEXT DEFAULT -1,  ").append("writepos1").append(" TEXT DEFAULT 0,  ");
        sql.append("startpos2").append(" TEXT DEFAULT 0,  ").append("endpos2").append(" TEXT DEFAULT -1,  ").append("writepos2").append(" TEXT DEFAULT 0,  ");
        sql.append("startpos3").append(" TEXT DEFAULT 0,  ").append("endpos3").append(" TEXT DEFAULT -1,  ").append("writepos3").append(" INTEGER DEFAULT 0,  ");
        sql.append("second_extend_1").append(" INTEGER DEFAULT -1,  ").append("second_extend_2").append(" INTEGER DEFAULT -1,  ");
        sql.append("second_extend_3").append(" INTEGER DEFAULT -1,  ").append("second_extend_4").append(" INTEGER DEFAULT -1,  ").append("second_extend_5").append(" INTEGER DEFAULT -1, ");
        sql.append("second_extend_6").append(" TEXT, ").append("second_extend_7").append(" TEXT, ").append("second_extend_8").append(" TEXT, ").append("second_extend_9").append(" TEXT, ").append("second_extend_10").append(" TEXT,").append("ext_flag").append("  LONG DEFAULT 0,");
        sql.append("download_operations").append("  TEXT ").append(");");
        // The old table is renamed first so the new schema can take the name "download". Rows are
        // copied column by column through toContentValues, and the old table is dropped only if
        // every row was copied.
        DbUtils.execSql(db, "ALTER TABLE download RENAME TO download_temp;");
        DbUtils.execSql(db, sql.toString());
        Cursor cursor = null;
        boolean copied = false;
        try
        {
          cursor = DbUtils.query(db, "download_temp", null, null);
          if (cursor != null)
          {
            // The copy is one transaction; copied is set only after the loop ends, so a null
            // cursor also leaves download_temp in place.
            DbUtils.beginTransaction(db);
            while (cursor.moveToNext())
            {
              ContentValues values = DownloadCursorReader.toContentValues(cursor);
              DbUtils.insert(db, "download", values);
            }
            copied = true;
          }
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
        finally
        {
          if (cursor != null)
            cursor.close();
          try
          {
            DbUtils.endTransaction(db);
          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
        // If the copy fails partway, its exception is caught above and the old table is kept.
        if (copied)
          DbUtils.execSql(db, "DROP TABLE download_temp;");
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      // Runs after the migration in every case, with its own error log.
      try
      {
        DbUtils.execSql(db, "PRAGMA default_cache_size=4096;");
      }
      catch (Exception e)
      {
        LogUtils.logInfo("ZHTAG", "upgrate table error 1, " + e.getMessage());
        e.printStackTrace();
      }
    }
  }

  /**
   * Process-wide singleton reached through getInstance; cacheDb holds the working copy of the
   * rows, while fileDb is the persistent store read at start-up.
   */
  public static class DownloadDbHelper
  {
    static DownloadDbHelper instance = null;
    /**
     * Highest id handed out so far; 0 means it has not yet been read from cacheDb (see nextId).
     */
    int maxId = 0;
    /**
     * On-disk database named by DownloadDbConfig at version 2; queryAll and importFromSdCard use
     * it.
     */
    SafeDatabase fileDb;
    /**
     * In-memory database filled from fileDb by loadCache; insert, update, deleteById, nextId,
     * beginBatch and flush all act on it.
     */
    public SafeDatabase cacheDb;
    /**
     * Built last in the constructor on the PluginInstallListener looper, so posted messages are
     * handled by callback on that looper, not on the caller's thread.
     */
    Handler handler;
    /**
     * Receives each Message these methods post: what 0 is insert, 1 delete, 2 update, 3 batch
     * begin and 4 flush.
     */
    Handler.Callback callback = new DownloadDbCallback(this);

    /**
     * Order matters: importing before loadCache lets the cache include rows copied from external
     * storage, and the handler is created last. Start-up time in milliseconds is logged.
     */
    DownloadDbHelper(Context context)
    {
      long start = System.currentTimeMillis();
      this.fileDb = new SafeDatabase(context, DownloadDbConfig.getDbName(context), 2, false);
      this.cacheDb = new SafeDatabase(context, null, 1, true);
      importFromSdCard(context);
      loadCache();
      long elapsed = System.currentTimeMillis() - start;
      LogUtils.logDebug("DownloadDBHelper", "DownloadDbInitUseTime=" + elapsed);
      this.handler = new Handler(PluginInstallListener.getLooper(), this.callback);
    }

    /**
     * Synchronized so that concurrent first calls build one instance; the first caller's Context
     * is used and later arguments are ignored.
     */
    public static synchronized DownloadDbHelper getInstance(Context context)
    {
      if (instance == null)
        instance = new DownloadDbHelper(context);
      return instance;
    }

    /**
     * Deletes a file, or a directory after its contents, depth first. A path that is neither, such
     * as one that does not exist, is left alone; delete results are not checked, so a failed child
     * delete also leaves its parent in place.
     */
    public static void deleteRecursive(File file)
    {
      if (file.isFile())
      {
        file.delete();
        return;
      }
      if (!file.isDirectory())
        return;
      File[] children = file.listFiles();
      if ((children == null) || (children.length == 0))
      {
        file.delete();
        return;
      }
      // Recurses into each child in turn and deletes the directory once i passes the last index.
      for (int i = 0; ; i++)
      {
        if (i >= children.length)
        {
          file.delete();
          return;
        }
        deleteRecursive(children[i]);
      }
    }

    /**
     * Returns the rows removed from cacheDb, usually 0 or 1, or -1 if the delete throws, in which
     * case no message is sent. The message carries only the id in arg1.
     */
    public int deleteById(int id)
    {
      int deleted = -1;
      try
      {
        deleted = this.cacheDb.delete("download", "id=?", new String[] { String.valueOf(id) });
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = id;
        this.handler.sendMessage(msg);
        return deleted;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return deleted;
    }

    /**
     * Returns the new id, or -1 for null values, in which case no id is used.
     */
    public int insert(ContentValues values)
    {
      int id = -1;
      if (values == null)
      {
        return id;
      }
      else
      {
        // The id is taken before the insert, so if the insert throws, this id is still returned
        // and is never handed out again.
        id = nextId();
      }
      try
      {
        // Writes the id into the caller's ContentValues; that same object is then sent as msg.obj.
        values.put("id", Integer.valueOf(id));
        this.cacheDb.insert("download", values);
        Message msg = new Message();
        msg.what = 0;
        msg.obj = values;
        this.handler.sendMessage(msg);
        DownloadStore.notifyListener();
        return id;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
        return id;
    }

    /**
     * Returns rows updated in cacheDb, 0 for null values, or -1 if the update throws. The message
     * holds the id in arg1 and the values in obj, and notify decides whether the Listener is told.
     */
    int update(ContentValues values,int id,boolean notify)
    {
        int count = 0;
        if(values == null){
            return count;
        }else{
            count = -1;

            try
            {
                count = this.cacheDb.update("download", values, "id=?", new String[] { String.valueOf(id) });
                Message msg = new Message();
                msg.what = 2;
                msg.arg1 = id;
                msg.obj = values;
                this.handler.sendMessage(msg);

                if (notify)
                    DownloadStore.notifyListener();

                return count;

            }catch(Exception e){
                e.printStackTrace();
            }
            return count;
        }
    }

    /**
     * Copies every fileDb row into cacheDb inside one cacheDb transaction; an exception on any row
     * is printed and leaves the later rows out. It runs once, from the constructor, before the
     * handler exists.
     */
    void loadCache()
    {
      Cursor cursor = null;
      try
      {
        cursor = queryAll();
        if (cursor != null)
        {
          this.cacheDb.beginTransaction();
          while (cursor.moveToNext())
          {
            ContentValues values = DownloadCursorReader.toContentValues(cursor);
            this.cacheDb.insert("download", values);
          }
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      finally
      {
        if (cursor != null)
          cursor.close();
        try
        {
          this.cacheDb.endTransaction();
        }
        catch (Exception e)
        {
          e.printStackTrace();
        }
      }
    }

    /**
     * Ends the cacheDb transaction opened by beginBatch, then posts what 4; if ending the
     * transaction throws, no message is sent.
     */
    public void flush()
    {
      try
      {
        this.cacheDb.endTransaction();
        Message msg = new Message();
        msg.what = 4;
        this.handler.sendMessage(msg);
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    /**
     * Merges rows from an external-storage copy of the database at <sdcard>/.db/<db name> into
     * fileDb, then deletes that whole .db directory. Nothing happens if that file is absent or
     * another process holds the .lock file.
     */
    void importFromSdCard(Context context)
    {
      LogUtils.logDebug("ZAYTAG", "loadDataFromSDCardDB");
      String sdbPath = FileUtils2.getSdCardDir().getAbsolutePath() + File.separatorChar + ".db" + File.separatorChar + DownloadDbConfig.getDbName(context);
      // The lock file path is the database path with .lock appended; opening it for output creates
      // the file.
      String sdbLong = sdbPath + ".lock";
      File sdAppDbFile = new File(sdbPath);
      boolean sdAppDbFileExists = sdAppDbFile.exists();
      if (!sdAppDbFileExists){
          return;
      }
      FileChannel fileChannel =null;
      FileLock fileLock = null;
      try{
          fileChannel = new FileOutputStream(sdbLong).getChannel();
          // tryLock returns at once; null means another process holds the lock, and then both the
          // import and the deletion are skipped.
          fileLock = fileChannel.tryLock();
          // non-null means the lock was acquired
          if(fileLock != null){
              // Opened through DownloadOpenHelper at version 2 with freshCreate false, so a file
              // at a lower version is migrated by onUpgrade before it is read.
              SafeDatabase sdSafeDatabase = new SafeDatabase(context, sdbPath, 2, false);
              Cursor sdCursor = null;
              try {
                  sdCursor = sdSafeDatabase.queryTable("download", null, null);
                    // All inserts into fileDb form one transaction, which the finally below ends.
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
                            // id is removed so that fileDb's INTEGER PRIMARY KEY assigns a new one
                            // instead of clashing with ids already there; a failed row insert is
                            // skipped silently.
                            sdContentValue.remove("id");
                              this.fileDb.insert("download", sdContentValue);
                          }
                          catch (Exception e)
                          {
                          }
                      }
                  }

              } catch (Exception e) {
                  e.printStackTrace();
              }finally{
                  sdSafeDatabase.close();
                  if (sdCursor != null) {
                      sdCursor.close();
                  }
                  try {
                      this.fileDb.endTransaction();
                  } catch (Exception e) {
                      e.printStackTrace();
                  }

                  // Runs whenever the lock was acquired, even if the copy threw, so any rows not
                  // yet copied are lost with the directory; the lock file lives in this directory
                  // too.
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
          // Released last, after the directory holding the lock file may already have been
          // deleted.
          if( fileLock != null ){
              try {
                  fileLock.release();
              } catch (IOException e) {
                  e.printStackTrace();
              }
          }
      }
    }

    /**
     * Opens a cacheDb transaction that flush later ends, then posts what 3; if beginning the
     * transaction throws, no message is sent.
     */
    public void beginBatch()
    {
      try
      {
        this.cacheDb.beginTransaction();
        Message msg = new Message();
        msg.what = 3;
        this.handler.sendMessage(msg);
        return;
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
    }

    /**
     * Reads MAX(id) from cacheDb only while maxId is 0, then counts up in memory. Example: with
     * ids up to 7 stored, the first call sets maxId to 7 and returns 8, and the next call returns
     * 9 with no query. If the query throws, counting starts from 1.
     */
    int nextId()
    {
      if (this.maxId == 0) {
        Cursor cursor = null;

        // 在cacheDb中找到id字段最大的downloadTask对象并+1
          try {
             cursor=this.cacheDb.rawQuery("SELECT MAX(id) FROM download;");
             if (cursor != null)
                 if (cursor.moveToFirst()) {
                     this.maxId = cursor.getInt(0);
                 }
          }catch(Exception e){
              e.printStackTrace();
          }finally{
              if(cursor != null){
                  cursor.close();
              }
          }
      }
      this.maxId = (1 + this.maxId);
      return this.maxId;
    }

    /**
     * Reads every row of fileDb's download table with no ordering; the caller must close the
     * returned cursor.
     */
    public Cursor queryAll()
      throws Exception
    {
      return this.fileDb.queryTable("download", null, null);
    }
  }

  /**
   * Stored in DownloadStore.listener; onChanged takes no arguments, so a listener learns only that
   * something changed, not what.
   */
  static abstract interface Listener
  {
    public abstract void onChanged();
  }
}
