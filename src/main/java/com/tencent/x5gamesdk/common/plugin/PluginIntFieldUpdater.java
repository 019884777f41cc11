/*
 * Sets one integer column in the plugins table for the row whose packageName matches, as a task
 * run through execute. A null package or column name makes execute do nothing, and update errors
 * are printed and swallowed.
 */
package com.tencent.x5gamesdk.common.plugin;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.tencent.x5gamesdk.tbs.common.TbsDatabaseHelper;

class PluginIntFieldUpdater
    extends com.tencent.x5gamesdk.common.task.PluginInstallListener.PluginTask {

    final String packageName;
    final String columnName;
    final int columnValue;
    final PluginDatabase owner;

    PluginIntFieldUpdater(PluginDatabase _owner,String packageName, String columnName, int columnValue) {
		super();
		owner = _owner;
		this.packageName = packageName;
		this.columnName = columnName;
		this.columnValue = columnValue;
    }

    @Override
    public void execute() {
	if(packageName == null || columnName == null)
	    return;
	// owner.database is read when execute runs, not at construction, so the task uses whatever
	// database the owner holds then.
	TbsDatabaseHelper.SqlDatabase database = owner.database;
	// the package name is escaped so it stays a single quoted literal
	String selection = "packageName = " + DatabaseUtils.sqlEscapeString(packageName);
	ContentValues contentvalues = new ContentValues();
	// Zero and negative values are written like any other value; only null names skip the update.
	contentvalues.put(columnName, Integer.valueOf(columnValue));
	try
	{
	    database.update("plugins", contentvalues, selection);
	}
	catch(Exception sqliteexception)
	{
	    sqliteexception.printStackTrace();
	}
    }
    
}
