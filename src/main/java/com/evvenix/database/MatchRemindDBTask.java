/*
 * Static helpers that store, test and remove per-match reminder rows in the matchredmine table,
 * reaching the database through the shared DatabaseHelper and the app singleton. saveRemind
 * inserts a row with is_remind "1" only when no row for that match exists yet. isRemind reports
 * the flag of the last matching row, and deleteRemind removes every row for the match. None of
 * these methods writes user_id.
 */
package com.evvenix.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evvenix.base.AppEngine;

/**
 * 
 * 类描述：赛事提醒数据库操作
 * 类名称：MatchReminDBTask
 */
public class MatchRemindDBTask {

    /**
     * A private constructor keeps the class purely static.
     */
    private MatchRemindDBTask() {
    }

    /**
     * Both getters go through the same DatabaseHelper singleton, so reads and writes share one
     * helper.
     */
    public static SQLiteDatabase getWsd() {
        return DatabaseHelper.getInstance(AppEngine.getInstance().getApp()).getWritableDatabase();
    }
    public static SQLiteDatabase getRsd() {
        return DatabaseHelper.getInstance(AppEngine.getInstance().getApp()).getReadableDatabase();
    }

    /**
     * 保存赛事提醒
     * 
     * @param matchId 赛事id
     * @param time 比赛日期
     * @return 保存结果
     **/
    public static boolean saveRemind(final String matchId, final String time) {
        boolean result = false;
        SQLiteDatabase sd = getWsd();
        // Null arguments return false without querying, although the database is opened first.
        if (sd == null || matchId == null || time == null) {
            return result;
        }
        ContentValues values = new ContentValues();
        values.put("match_id", matchId);
        values.put("remind_time", time);
        values.put("is_remind", "1");
        Cursor cursor = null;
        try {
        	 cursor = sd.rawQuery("SELECT * FROM matchredmine WHERE match_id = ?", new String[] { matchId});
             if (cursor == null) {
                 return result;
             }

             // An existing reminder counts as a duplicate, so false is returned and its time is
             // not updated.
             if (cursor.getCount() > 0 ) {
                 return result;
             }
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null){
				cursor.close();
			}
		}
        // insert returns -1 on failure, which leaves the result false.
        long ret = sd.insert("matchredmine", "", values);
        if (ret != -1) {
            result = true;
        }
        return result;

    }

    /**
     * 判断是否设置提醒
     * 
     * @param matchId 赛事id
     * @return 是否设置提醒
     **/
    public static boolean isRemind(String matchId) {
        Cursor cur = null;
        boolean flag = false;
        try {
            String sql = "select * from matchredmine where match_id = ?";
            cur = getRsd().rawQuery(sql, new String[] { matchId });
            if (cur != null) {
                // Each row overwrites the flag, so the last row wins. Any value other than "0",
                // including null, counts as set, and no rows at all gives false.
                while (cur.moveToNext()) {
                    String remindflag = cur.getString(cur.getColumnIndex("is_remind"));
                    if ("0".equals(remindflag)) {
                        flag = false;
                    } else {
                        flag = true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cur != null) {
                cur.close();
            }
        }

        return flag;
    }

    /**
     * 删除赛事提醒.
     * 
     * @param matchId 赛事id
     **/
    public static void deleteRemind(String matchId) {
    	SQLiteDatabase sd = getWsd();
        if ( sd != null) {
        	// Removes every row with this match id and reports nothing back to the caller.
        	sd.delete("matchredmine", "match_id=?", new String[]{matchId});
        }
    }
}
