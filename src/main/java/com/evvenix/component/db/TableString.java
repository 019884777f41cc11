package com.evvenix.component.db;

/**
 * A table of the download database: its name, its create statement and its version.
 */
public interface TableString {

    /**
     * The full SQL statement that creates this table.
     */
    String getCreateTableString();

    String getTableName();

    int getTableVersion();
}
