/*
 * Loads the chess version list from tbl_mj_list ordered by id, and fetches it from the
 * getXqCjTypes API when the table is empty. Each fetched entry is stored and copied into the
 * returned list. The listener receives the list on the main thread under the key "list" in a map,
 * or null if the background step throws.
 */
package com.caltavia.study.zgxq.task;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.caltavia.publics.db.SqlManager;
import com.caltavia.publics.util.HttpUtil;
import com.caltavia.publics.util.JsonUtil;
import com.caltavia.study.zgxq.MyData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

//获取象棋版本
public class QueryXqMjListDataTask extends AsyncTask<Void, Void, List<JSONObject>> {

    private Context mContext;
    private List<JSONObject> mlist = new ArrayList<>();
    private boolean loadNetStatus = false;
    private DbDataListener dbDataListener;

    //构造器初始化参数
    public QueryXqMjListDataTask(Context context, DbDataListener callBack) {
        dbDataListener = callBack;
        mContext = context;
    }

    //实现后台数据操作
    @Override
    protected List<JSONObject> doInBackground(Void... paramsList) {

        try {
            // Any existing row counts as a complete cache, so the fetch happens only for an empty
            // table.
            String querySql = "select * from tbl_mj_list order by id ";
            List<JSONObject> dbData = SqlManager.get().query(querySql);
            if (dbData != null && dbData.size() > 0) {
                return dbData;
            }
            List<JSONObject> beans = new ArrayList<>();


            String httpResult = HttpUtil.getJson(MyData.get().getApi("getXqCjTypes"), "", "utf-8");


            JSONObject jsonObject = new JSONObject(httpResult);
            loadNetStatus = true;
            JSONArray array = jsonObject.getJSONArray("datas");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);

                ContentValues contentValues = new ContentValues();
                // The server's typenum becomes the row id, which tbl_cg_list rows match through
                // their type column and UpdateLockCgNextTask increments to find the next version;
                // a missing typenum stores 0.
                contentValues.put("id", JsonUtil.getInt(item, "typenum", 0));
                contentValues.put("all_count", JsonUtil.getInt(item, "all_count", 0));
                contentValues.put("name", JsonUtil.getString(item, "name", ""));
                contentValues.put("level", JsonUtil.getInt(item, "level", 0));
                // learn_index starts at 0, and UpdateLockCgNextTask raises it as levels are
                // passed.
                contentValues.put("learn_index", 0);
                SqlManager.get().insertData("tbl_mj_list", contentValues);

                // The returned objects are built from the stored values, so the first load and
                // later cached loads expose the same five columns.
                JSONObject newJsonObj = new JSONObject();
                newJsonObj.put("id", contentValues.get("id"));
                newJsonObj.put("all_count", contentValues.get("all_count"));
                newJsonObj.put("name", contentValues.get("name"));
                newJsonObj.put("learn_index", contentValues.get("learn_index"));
                newJsonObj.put("level", contentValues.get("level"));

                mlist.add(newJsonObj);
            }

            // loadNetStatus is already true here, so the loop exits at once.
            while (!loadNetStatus) {
                Thread.sleep(100);
            }
            return mlist;
        } catch (Exception e) {
        }
        return null;
    }

    @Override
    protected void onPostExecute(List<JSONObject> result) {
        super.onPostExecute(result);
        if (dbDataListener == null) {
            return;
        }
        // A null result is still passed on, so the listener can react to a failed load.
        if (result == null) {
            dbDataListener.setDbData(null);
            return;
        }
        Map resultMap = new HashMap();
        resultMap.put("list", result);
        dbDataListener.setDbData(resultMap);
    }

    public interface DbDataListener {
        public void setDbData(Map results);
    }
}
