/*
 * Passes the constructor's SQL, together with the strings given to execute, to SqlManager.query on
 * a background thread, then hands the resulting rows to QueryBack on the UI thread.
 */
package com.caltavia.study.zgxq.db.task;

import android.os.AsyncTask;

import com.caltavia.publics.db.SqlManager;
import com.caltavia.study.zgxq.db.QueryBack;

import java.util.List;

import org.json.JSONObject;

public class QueryOperatorTask extends AsyncTask<String, Void, List<JSONObject>>{
    private QueryBack mQueryBack;
    private String sql;
    private Object[] objects;

    public QueryOperatorTask(String sql,QueryBack mQueryBack){
        this.mQueryBack = mQueryBack;
        this.sql = sql;
    }
    @Override
    protected List<JSONObject> doInBackground(String... strings) {
        return SqlManager.get().query(sql,strings);
    }

    @Override
    protected void onPostExecute(List<JSONObject> data) {
        // With a null callback, the query still runs and its rows are discarded.
        if(mQueryBack!=null){
            mQueryBack.queryBack(data);
        }
    }
}
