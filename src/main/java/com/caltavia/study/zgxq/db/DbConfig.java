/*
 * Gives the shared database layer, through InterDbConfig, the database file name and the schema.
 * onCreate makes four tables with CREATE TABLE IF NOT EXISTS. Each table is built in its own try
 * block, so a failure on one still lets the later ones run. onUpgrade is empty, so a changed
 * schema here is not applied to a database that already exists on the device.
 */
package com.caltavia.study.zgxq.db;

import android.database.sqlite.SQLiteDatabase;

import com.caltavia.publics.db.InterDbConfig;

public class DbConfig implements InterDbConfig {

    @Override
    public String getDbName() {
        return DbConst.DB_NAME;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The tables share no foreign keys, so the order of these calls does not matter.
        createMyInfo(sqLiteDatabase);
        createXqMj(sqLiteDatabase);
        createRj(sqLiteDatabase);
        createVideoHis(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

    }
    private void createMyInfo(SQLiteDatabase sqLiteDatabase){
        try{
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append("CREATE TABLE IF NOT EXISTS ");
            sqlBuffer.append(DbConst.TABLE_MY_INFO_NAME);
            sqlBuffer.append("(");
            // Without AUTOINCREMENT this id is SQLite's rowid alias, and the id of the highest
            // deleted row can be handed out again; the AUTOINCREMENT tables below never reuse ids.
            sqlBuffer.append(DbConst.PRIMARY_KEY).append(" INTEGER PRIMARY KEY ");
            sqlBuffer.append(",").append("name varchar(200)");
            sqlBuffer.append(",").append("learn_mj varchar(100)");
            sqlBuffer.append(",").append("learn_mj_index int");
            sqlBuffer.append(",").append("qi_kra int");
            sqlBuffer.append(",").append("level int"); //级别
            sqlBuffer.append(")");
            // The statement comes only from constants, for example "CREATE TABLE IF NOT EXISTS
            // tbl_my_info(id INTEGER PRIMARY KEY ,name varchar(200),learn_mj
            // varchar(100),...,level int)".
            sqLiteDatabase.execSQL(sqlBuffer.toString());
        }catch (Exception ignored){
        }
    }

    private void createXqMj(SQLiteDatabase sqLiteDatabase){
        try{
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append("CREATE TABLE IF NOT EXISTS ");
            sqlBuffer.append(DbConst.TABLE_XQ_MJ_NAME);
            sqlBuffer.append("(");
            sqlBuffer.append(DbConst.PRIMARY_KEY).append(" INTEGER PRIMARY KEY ");
            sqlBuffer.append(",").append("name varchar(200)");
            sqlBuffer.append(",").append("learn_index int");
            sqlBuffer.append(",").append("all_count int");
            sqlBuffer.append(",").append("level int");
            sqlBuffer.append(")");
            sqLiteDatabase.execSQL(sqlBuffer.toString());
        }catch (Exception ignored){
        }
    }

    /**
     * Columns match the CheckCkBean fields, with an auto-increment id added.
     */
    private void createRj(SQLiteDatabase sqLiteDatabase){
        try{
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append("CREATE TABLE IF NOT EXISTS ");
            sqlBuffer.append(DbConst.TABLE_NAME);
            sqlBuffer.append("(");
            sqlBuffer.append(DbConst.PRIMARY_KEY).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            sqlBuffer.append(",").append("nums int");
            // SQLite does not enforce varchar lengths, so longer strings are stored in full.
            sqlBuffer.append(",").append("type varchar(2)");
            sqlBuffer.append(",").append("check_init varchar(300)");
            sqlBuffer.append(",").append("is_lock int");
            sqlBuffer.append(")");
            sqLiteDatabase.execSQL(sqlBuffer.toString());
        }catch (Exception ignored){
        }
    }
    private void createVideoHis(SQLiteDatabase sqLiteDatabase){
        try{
            StringBuffer sqlBuffer = new StringBuffer();
            sqlBuffer.append("CREATE TABLE IF NOT EXISTS ");
            sqlBuffer.append(DbConst.TABLE_HIS_NAME);
            sqlBuffer.append("(");
            sqlBuffer.append(DbConst.PRIMARY_KEY).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
            // A "timestamp" column has NUMERIC affinity in SQLite; the stored format is whatever
            // the caller inserts.
            sqlBuffer.append(",").append("entime timestamp");
            sqlBuffer.append(",").append("type varchar(2)");
            sqlBuffer.append(",").append("name varchar(300)");
            sqlBuffer.append(",").append("urlstr varchar(300)");
            sqlBuffer.append(",").append("img_url_str varchar(300)");
            sqlBuffer.append(",").append("view_count int");
            sqlBuffer.append(")");
            sqLiteDatabase.execSQL(sqlBuffer.toString());
        }catch (Exception ignored){
        }
    }
}
