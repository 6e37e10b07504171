/*
 * Holds one SQLiteOpenHelper behind a process-wide instance and runs raw queries, inserts, updates
 * and deletes against it, logging failures through PdtLog instead of throwing. init must be called
 * first. Before that, each operation fails inside its try block and returns null or false. Schema
 * creation and upgrades are left to the InterDbConfig passed to init.
 */
package com.caltavia.publics.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.caltavia.publics.util.PdtLog;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SqlManager {
    private static final SqlManager sqlManager = new SqlManager();
    private SQLiteOpenHelper helper;

    public static SqlManager get() {
        return sqlManager;
    }

    /**
     * Opens the config's database, replacing any earlier one, so each Application gets its own.
     */
    public synchronized void init(Context context, final InterDbConfig config) {
        if (helper != null) {
            // Closing the old helper releases its open database before the new helper replaces it.
            helper.close();
        }
        // The version is fixed at 1, and SQLiteOpenHelper opens lazily, so config.onCreate runs on
        // the first database access rather than here.
        helper = new SQLiteOpenHelper(context, config.getDbName(), null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                config.onCreate(db);
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                config.onUpgrade(db, oldVersion, newVersion);
            }
        };
    }

    public List<JSONObject> query(String sql) {
        return query(sql, null);
    }

    /**
     * One JSONObject per row, each non-null column as text under its name; null on error.
     */
    public List<JSONObject> query(String sql, String[] args) {
        try (Cursor cursor = helper.getReadableDatabase().rawQuery(sql, args)) {
            // A query with no matching rows returns an empty list, so null means only an error.
            List<JSONObject> list = new ArrayList<>();
            while (cursor.moveToNext()) {
                JSONObject row = new JSONObject();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    if (!cursor.isNull(i)) {
                        // Every column is read as text, so an integer 3 arrives as "3"; null
                        // columns are left out so readers fall back to their defaults.
                        row.put(cursor.getColumnName(i), cursor.getString(i));
                    }
                }
                list.add(row);
            }
            return list;
        } catch (Exception e) {
            PdtLog.d("query " + sql + ": " + e.getMessage());
        }
        return null;
    }

    public boolean insertData(String tableName, ContentValues values) {
        try {
            // insert returns -1 on failure, so true means a row id was assigned.
            return helper.getWritableDatabase().insert(tableName, null, values) != -1;
        } catch (Exception e) {
            PdtLog.d("insert " + tableName + ": " + e.getMessage());
        }
        return false;
    }

    /**
     * Updates the rows matching every key/value pair; true when at least one row changed.
     */
    public boolean updateData(String tableName, ContentValues values, String whereKey, String whereVal, String... more) {
        // Example: whereKey "k" with more = {"b","2","c","3"} gives args of length 3 and the
        // clause "k=? and b=? and c=?" with args {whereVal,"2","3"}. With an odd count, the last
        // key has no value and is skipped.
        String[] args = new String[1 + more.length / 2];
        StringBuilder where = new StringBuilder(whereKey).append("=?");
        args[0] = whereVal;
        // Column names are joined into the SQL text, while values are bound as ? arguments.
        for (int i = 0; i + 1 < more.length; i += 2) {
            where.append(" and ").append(more[i]).append("=?");
            args[1 + i / 2] = more[i + 1];
        }
        try {
            return helper.getWritableDatabase().update(tableName, values, where.toString(), args) > 0;
        } catch (Exception e) {
            PdtLog.d("update " + tableName + ": " + e.getMessage());
        }
        return false;
    }

    public boolean deleteData(String tableName, String whereKey, String whereVal) {
        try {
            // Matches a single column; true when at least one row was removed.
            return helper.getWritableDatabase().delete(tableName, whereKey + "=?", new String[]{whereVal}) > 0;
        } catch (Exception e) {
            PdtLog.d("delete " + tableName + ": " + e.getMessage());
        }
        return false;
    }
}
