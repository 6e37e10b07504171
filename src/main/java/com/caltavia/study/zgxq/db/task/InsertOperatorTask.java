/*
 * Builds ContentValues from the arguments given to execute and calls SqlManager.insertData for the
 * constructor's table on a background thread, then reports the boolean result to the listener on
 * the UI thread.
 */
package com.caltavia.study.zgxq.db.task;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.caltavia.publics.db.DbOperatorListener;
import com.caltavia.publics.db.SqlManager;

public class InsertOperatorTask extends AsyncTask<Object, Void, Boolean> {
    private DbOperatorListener mOperatorListener;
    private String tableName;
    public InsertOperatorTask(String tableName,DbOperatorListener mOperatorListener){
        this.mOperatorListener = mOperatorListener;
        this.tableName = tableName;
    }
    @Override
    protected Boolean doInBackground(Object... objects) {
        // arguments come as alternating column name / value pairs
        ContentValues mValues = new ContentValues();
        // With fewer than two arguments nothing is written and the listener gets false.
        if (objects.length < 2) return false;
        // Stopping at length - 1 drops an odd trailing argument: ("name","a","level",3,"x") puts
        // name=a and level="3" and ignores "x". Every value is stored as its toString(), and a
        // null argument throws here.
        for (int i = 0; i < objects.length - 1; i = i + 2) {
            mValues.put(objects[i].toString(), objects[i + 1].toString());
        }
        return SqlManager.get().insertData(tableName,mValues);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        if(mOperatorListener!=null){
            mOperatorListener.NoticeDbStatus(aBoolean);
        }
    }
}
