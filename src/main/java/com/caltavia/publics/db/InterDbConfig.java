/*
 * Supplies the database name and the create and upgrade steps that SqlManager.init wraps.
 */
package com.caltavia.publics.db;

import android.database.sqlite.SQLiteDatabase;

public interface InterDbConfig {
    String getDbName();

    void onCreate(SQLiteDatabase sqLiteDatabase);

    void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion);
}
