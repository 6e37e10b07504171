/*
 * Runs SqlManager.deleteData for one table and one key and value pair on an AsyncTask background
 * thread, then passes the boolean result to the listener on the UI thread. Arguments given to
 * execute are not used; all input comes from the constructor.
 */
package com.caltavia.study.zgxq.db.task;

import android.os.AsyncTask;

import com.caltavia.publics.db.DbOperatorListener;
import com.caltavia.publics.db.SqlManager;

public class DelOperatorTask extends AsyncTask<Object, Void, Boolean>{
    private DbOperatorListener mOperatorListener;
    private String tableName;

    private String whereKey;
    private String whereVal;
    private Object[] objects;

    public DelOperatorTask(String tableName,String whereKey,String whereVal,DbOperatorListener mOperatorListener){
        this.mOperatorListener = mOperatorListener;
        this.tableName = tableName;
        this.whereKey = whereKey;
        this.whereVal = whereVal;
    }
    @Override
    protected Boolean doInBackground(Object... objects) {
        return SqlManager.get().deleteData(tableName,whereKey,whereVal);
    }

    @Override
    protected void onPostExecute(Boolean aBoolean) {
        // A null listener is allowed; the result is then discarded.
        if(mOperatorListener!=null){
            mOperatorListener.NoticeDbStatus(aBoolean);
        }
    }
}
