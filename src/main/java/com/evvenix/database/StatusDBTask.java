/*
 * Records per-id flags in the status table, keyed by id and tagged with a status type that
 * separates topic read marks (0) from video entries (1). Topic methods look up read flags for a
 * batch of ids and mark one id read if it has no row yet. Video methods insert, delete and list
 * all rows of type 1 with their read value. Every method uses the shared connection from
 * DatabaseHelper, and failures are printed and leave an empty map or no change.
 */
package com.evvenix.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.HashMap;
import java.util.List;

public class StatusDBTask {

	/**
	 * These values are stored in status_type, but _id alone is the primary key, so an id can hold
	 * a row of only one type at a time.
	 */
	public static final int STATUS_TYPE_TOPIC = 0;
	public static final int STATUS_TYPE_DOWNLOAD_VIDEO = 1;

	/**
	 * The map holds only ids that have a row of type 0; ids without one are simply absent.
	 */
	public static HashMap<String, Boolean> getTopicStatusMap(Context context, List<String> idList) {
		return getStatusMap(context, idList, STATUS_TYPE_TOPIC);
	}

	public static void addTopicStatus(Context context, String id) {
		addReadStatus(context, id, STATUS_TYPE_TOPIC);
	}

	private static HashMap<String, Boolean> getStatusMap(Context context, List<String> idList, int statusType) {
		Cursor cursor = null;
		HashMap<String, Boolean> map = new HashMap<String, Boolean>();
		// A null or empty list returns an empty map without any query.
		if (idList != null && idList.size() > 0) {
			StringBuilder ids = new StringBuilder();
			ids.append("(");
			for (String item : idList) {
				// 转义单引号，防止拼接的SQL被注入
				ids.append("'" + String.valueOf(item).replace("'", "''") + "',");
			}
			// Removes the trailing comma, so ["a","b"] becomes ('a','b').
			ids.deleteCharAt(ids.length() - 1);
			ids.append(")");
			String whereStr = " WHERE _id IN " + ids.toString() + " AND " + DatabaseHelper.STATUS_TYPE + "=" + statusType;
			try {
				SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
				cursor = db.rawQuery("SELECT * FROM " + DatabaseHelper.TABLE_STATUS + whereStr, null);
				while (cursor.moveToNext()) {
					// A nonzero read value maps to true.
					map.put(cursor.getString(cursor.getColumnIndex("_id")), cursor.getInt(cursor.getColumnIndex("read")) == 0 ? false : true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		return map;
	}

	private static void addReadStatus(Context context, String id, int statusType) {
		Cursor cursor = null;
		// The id is bound as a parameter, while the integer type is concatenated into the SQL.
		String whereStr = " WHERE _id=? AND " + DatabaseHelper.STATUS_TYPE + "=" + statusType;
		try {
			SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
			cursor = db.rawQuery("SELECT * FROM " + DatabaseHelper.TABLE_STATUS + whereStr, new String[] { id });
			// A row is inserted only when none exists, so an existing row keeps its read value.
			if (!cursor.moveToFirst()) {
				ContentValues values = new ContentValues();
				values.put("_id", id);
				values.put(DatabaseHelper.STATUS_TYPE, statusType);
				values.put("read", 1);
				db.insert(DatabaseHelper.TABLE_STATUS, "", values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}

	/**
	 * 给视频添加状态.
	 * @param context Context
	 * @param id String
	 */
	public static void addVideoStatus(Context context, String id) {
	    insertVideoStatus(context, id, STATUS_TYPE_DOWNLOAD_VIDEO);
	}

	/**
	 * 清除视频状态.
	 * @param context context
	 * @param id id
	 */
	public static void clearVideoStatus(Context context, String id) {
	    deleteVideoStatus(context, id, STATUS_TYPE_DOWNLOAD_VIDEO);
	}

	/**
     * 获取视频状态集合
     * @param context context
     * @return map集合
     */
    public static HashMap<String, Integer> getVideoStatusMap(Context context) {
        return getVideoStatus(context, STATUS_TYPE_DOWNLOAD_VIDEO);
    }

	/**
	 * 给指定的视频Id添加状态信息.
	 * @param context Context.
	 * @param id String ,视频的LocalTask的Id
	 * @param statusType int
	 */
	private static void insertVideoStatus(final Context context, final String id, final int statusType) {
       // There is no existence check here: for an id that is already present, insert returns -1,
       // which is ignored, and the old row stays.
       try {
            SQLiteDatabase database = DatabaseHelper.getInstance(context).getDB();
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put(DatabaseHelper.STATUS_TYPE, statusType);
            values.put("read", 1);
            database.insert(DatabaseHelper.TABLE_STATUS, "", values);
       } catch (Exception e) {
            e.printStackTrace();
       }
	}

	/**
	 * 删除视频状态信息.
	 * @param context Context.
	 * @param id String.
	 * @param statusType int
	 */
	private static void deleteVideoStatus(final Context context, final String id, final int statusType) {
	    try {
	        SQLiteDatabase database = DatabaseHelper.getInstance(context).getDB();
	        // Only the row that matches both the id and the type is removed.
	        database.delete(DatabaseHelper.TABLE_STATUS, DatabaseHelper.ID + "=? and " + DatabaseHelper.STATUS_TYPE + "=?", new String[] {id, String.valueOf(statusType)});
	    } catch (Exception e) {
            e.printStackTrace();
       }
	}

	/**
	 * 仅获取数据库，未做判断.
	 * @param context Context.
	 * @param id String
	 * @param statusType int
	 */
	private static void videoIsExist(final Context context, final String id, final int statusType) {
       try {
            DatabaseHelper.getInstance(context).getDB();
       } catch (Exception e) {
            e.printStackTrace();
       }
	}


    /**
     * 获取视频状态信息.
     * @param context Context
     * @param statusType int, 状态信息的类型(正在下载或者下载完成)
     * @return HashMap<String, Integer> 返回信息的集合
     */
    private static HashMap<String, Integer> getVideoStatus(Context context, int statusType) {

        Cursor cursor = null;
        HashMap<String, Integer> map = new HashMap<String, Integer>();

        try {
            SQLiteDatabase db = DatabaseHelper.getInstance(context).getDB();
            // Returns every row of the given type with its read value; rows written by
            // insertVideoStatus carry 1.
            cursor = db.query(DatabaseHelper.TABLE_STATUS, new String[] { "_id", "read" }, DatabaseHelper.STATUS_TYPE + "=" + statusType,
                    null, null, null, null);

            while (cursor.moveToNext()) {
                map.put(cursor.getString(cursor.getColumnIndex("_id")), cursor.getInt(cursor.getColumnIndex("read")));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return map;
    }



}
