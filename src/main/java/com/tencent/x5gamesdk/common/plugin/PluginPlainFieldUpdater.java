/*
 * Sets one text column in the plugins table for the row whose packageName matches, as a task run
 * through execute. Errors from the update are printed and swallowed.
 */
package com.tencent.x5gamesdk.common.plugin;

import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.text.TextUtils;

import com.tencent.x5gamesdk.tbs.common.TbsDatabaseHelper;

class PluginPlainFieldUpdater
    extends com.tencent.x5gamesdk.common.task.PluginInstallListener.PluginTask {
	
	final PluginDatabase owner;
    final String packageName;
    final String columnName;
    final String columnValue;

    PluginPlainFieldUpdater(PluginDatabase plugindatabase, String packageName, String columnName,
    						String columnValue) {
		super();
		owner = plugindatabase;
		this.packageName = packageName;
		this.columnName = columnName;
		this.columnValue = columnValue;
    }

    @Override
    public void execute() {
		// An empty value is skipped as well as empty names, so this task can never set a column to
		// null or to the empty string.
		if (TextUtils.isEmpty(packageName)
				|| TextUtils.isEmpty(columnName)
				|| TextUtils.isEmpty(columnValue)) {
		    return;
		}
		// The database is taken from the owner at execute time rather than when the task is built,
		// so a later change to owner.database is seen here.
		TbsDatabaseHelper.SqlDatabase database = owner.database;
		// the package name is escaped so it stays a single quoted literal
		String selection = "packageName = " + DatabaseUtils.sqlEscapeString(packageName);
		ContentValues contentvalues = new ContentValues();
	
		contentvalues.put(columnName, columnValue);
		try {
		    database.update("plugins", contentvalues, selection);
		} catch (Exception e) {
		    e.printStackTrace();
		}
    }
   
}
