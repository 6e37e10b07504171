/*
 * Sets all_count on one tbl_mj_list row, chosen by id, on a background thread and shows the
 * outcome in a long toast. The Boolean comes from SqlManager.updateData. If the update throws, the
 * result is null and the toast text ends in "null".
 */
package com.caltavia.study.zgxq.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import com.caltavia.publics.db.SqlManager;

//更新专项图谱的数量
public class UptXqMjAllCountTask extends AsyncTask<Void, Void, Boolean> {

    private Context mContext;
    private String mUptId;
    private int mAllCount;

    public UptXqMjAllCountTask(Context context, String uptId, int count) {
        mUptId = uptId;
        mAllCount = count;
        mContext = context;
    }

    @Override
    protected Boolean doInBackground(Void... args) {

        try {

            ContentValues qjContentValues = new ContentValues();
            qjContentValues.put("all_count", mAllCount);
            return SqlManager.get().updateData("tbl_mj_list", qjContentValues, "id", mUptId);

        } catch (Exception e) {
        }

        return null;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        // Runs on the main thread, and mContext must still be usable for the toast when the task
        // finishes.
        Toast.makeText(mContext, "修改数据:" + result, Toast.LENGTH_LONG).show();
    }
}
