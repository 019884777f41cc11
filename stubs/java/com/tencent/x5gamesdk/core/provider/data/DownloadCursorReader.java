/* Stand-in for the x5gamesdk download row reader (Tencent, not served): a cursor row as ContentValues. */
package com.tencent.x5gamesdk.core.provider.data;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;

public class DownloadCursorReader {

    public static ContentValues toContentValues(Cursor cursor) {
        ContentValues values = new ContentValues();
        DatabaseUtils.cursorRowToContentValues(cursor, values);
        return values;
    }
}
