/*
 * Builds ContentValues from the column and value pairs given to execute and calls
 * SqlManager.updateData with the constructor's table, key and value on a background thread. The
 * boolean result reaches the listener on the UI thread. Key and value are fixed at construction,
 * so each task instance serves one row filter.
 */
package com.caltavia.study.zgxq.db.task;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.caltavia.publics.db.DbOperatorListener;
import com.caltavia.publics.db.SqlManager;

public class UptOperatorTask extends AsyncTask<Object, Void, Boolean> {
    private DbOperatorListener mOperatorListener;
    private String tableName;

    private String whereKey;
    private String whereVal;
    private Object[] objects;

    public UptOperatorTask(String tableName,String whereKey,String whereVal,DbOperatorListener mOperatorListener){
        this.mOperatorListener = mOperatorListener;
        this.tableName = tableName;
        this.whereKey = whereKey;
        this.whereVal = whereVal;
    }
    @Override
    protected Boolean doInBackground(Object... objects) {
        // arguments come as alternating column name / value pairs
        ContentValues mValues = new ContentValues();
        // Fewer than two arguments skips the database and reports false.
        if (objects.length < 2) return false;
        // Pairs are read up to length - 1: ("level",2,"name") sets only level="2" and drops
        // "name"; each value goes in as its toString(), so a null argument throws.
        for (int i = 0; i < objects.length - 1; i = i + 2) {
            mValues.put(objects[i].toString(), objects[i + 1].toString());
        }

        // A later pair with the same column replaces an earlier one in mValues before this call.
        return SqlManager.get().updateData(tableName,mValues,whereKey,whereVal);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if(mOperatorListener!=null){
            mOperatorListener.NoticeDbStatus(aBoolean);
        }
    }
}
