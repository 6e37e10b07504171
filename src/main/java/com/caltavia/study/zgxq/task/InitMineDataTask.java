/*
 * Makes sure the single profile row with id 1 exists in tbl_my_info, inserting a default row off
 * the main thread only when the query finds none.
 */
package com.caltavia.study.zgxq.task;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.caltavia.publics.db.SqlManager;

import java.util.List;

import org.json.JSONObject;

//初始化个人信息
public class InitMineDataTask extends AsyncTask<Void, Void, Void> {

    @Override
    protected Void doInBackground(Void... args) {

        try {

            List<JSONObject> dbData = SqlManager.get().query("select * from tbl_my_info where id='1'");

            // A null or empty result both count as no row, while an existing row is left as is, so
            // running the task again keeps stored progress.
            if (dbData == null || dbData.size() <= 0) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("id", 1);
                contentValues.put("name", "");
                contentValues.put("learn_mj", "");
                contentValues.put("learn_mj_index", 0);
                // qi_kra starts at 10, and UpdateLockCgNextTask adds 10 to the stored value each
                // time it unlocks a level.
                contentValues.put("qi_kra", 10);
                SqlManager.get().insertData("tbl_my_info", contentValues);
            }

        } catch (Exception e) {
        }


        return null;
    }

}
