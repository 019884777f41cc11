/*
 * Key/value cache over the cache table, where each entry keeps its value text and the time in
 * milliseconds when it was saved. saveCache replaces an entry by deleting and then inserting it.
 * getCache with maxAge returns the value only while it is fresh, while the two-argument getCache
 * ignores age. deleteCache removes every key containing the given text, and clearCache empties the
 * table; errors turn into null results or no change.
 */
package com.evvenix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evvenix.support.component.util.LogTool;

import java.util.Date;

public class NetCacheDBTask {

	/**
	 * @param key 缓存的key
	 * @param maxAge 能被忍受的缓存时间(单位: 秒)
	 * @param context context
	 * @return 缓存内容
	 */
	public static String getCache(String key, int maxAge, Context context) {
		String json = null;
		if (key != null) {
			SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
			Cursor cursor = null;
			try {
				cursor = db.query(DatabaseHelper.TABLE_CACHE, new String[] { "value", "time" }, "_id = ?",
						new String[] { key }, null, null, null);
				if (cursor != null) {
					// A missing key leaves json null.
					if (cursor.moveToNext()) {
						long dbTime = cursor.getLong(cursor.getColumnIndex("time"));
						// Example: an entry saved at 1,000,000 ms with maxAge 60 stays fresh
						// through 1,060,000 ms and returns null after that. Multiplying by 1000L
						// keeps the product a long, so large ages do not overflow an int.
						long maxAgeTime = maxAge * 1000L;
						long nowTime = new Date().getTime();
						if (nowTime <= dbTime + maxAgeTime) {// 能被忍受
							json = cursor.getString(cursor.getColumnIndex("value"));
						}
					}
				}
			} catch (Exception e) {
				json = null;
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return json;
	}
	
	public static String getCache(String key, Context context) {
	    String json = null;
	    Cursor cursor = null;
	    if (key != null) {
	        SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
	        try {
	                  cursor = db.query(DatabaseHelper.TABLE_CACHE, new String[] { "value", "time" }, "_id = ?",
	                        new String[] { key }, null, null, null);
	                  // When no row exists, moveToFirst fails and getString throws; the catch
	                  // turns that into null.
	                  cursor.moveToFirst();
	                  json = cursor.getString(cursor.getColumnIndex("value"));	              
	        } catch (Exception e) {
	            json = null;
	        } finally {
	            if (cursor != null) {
	                cursor.close();
	            }
	        }
	    }
	    return json;
	}

	public static void saveCache(final String key, final String value, final Context context) {
		// An empty or null key or value saves nothing, so an empty string can never be cached.
		if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
			SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
			try {
				ContentValues values = new ContentValues();
				values.put("_id", key);
				values.put("value", value);
				values.put("time", new Date().getTime());
				// _id is the primary key, so the old row is deleted first; otherwise the insert
				// would collide with it.
				db.delete(DatabaseHelper.TABLE_CACHE, "_id = ?", new String[] { key });
				db.insert(DatabaseHelper.TABLE_CACHE, "", values);
			} catch (Exception e) {
			}
		}
	}

	public static void deleteCache(final String key, final Context context) {
		if (!TextUtils.isEmpty(key)) {
			SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
			try {
				ContentValues values = new ContentValues();
				values.put("_id", key);
				// The LIKE pattern wraps the key in %, so "user" also removes "user_1" and
				// "list_user", and % or _ inside the key act as wildcards. The number of deleted
				// rows is logged.
				LogTool.d("deleteCache :"+key+",count:"+db.delete(DatabaseHelper.TABLE_CACHE, "_id like ? ", new String[] {  "%"+key+"%" }));
			} catch (Exception e) {
			}
		}
	}

	public static void clearCache(final Context context) {
		SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
		try {
			// A null where clause deletes every row.
			db.delete(DatabaseHelper.TABLE_CACHE, null, null);
		} catch (Exception e) {
		}
	}

}
