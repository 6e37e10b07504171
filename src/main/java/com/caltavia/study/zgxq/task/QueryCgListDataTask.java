/*
 * Loads the level list for one version type from tbl_cg_list on a background thread. When no rows
 * exist for that type, it fetches the list from the getXqCjList API, stores each entry and returns
 * what it stored. The listener gets the list on the main thread, wrapped in a map under "list", or
 * null when anything in the background throws.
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

//获取象棋版本下的关卡列表
public class QueryCgListDataTask extends AsyncTask<Object, Void, List<JSONObject>> {

    private Context mContext;
    private String mtype;
    private List<JSONObject> mlist = new ArrayList<>();
    private boolean loadNetStatus = false;
    /**
     * Optional callback; onPostExecute skips the delivery when this is null.
     */
    private DbDataListener dbDataListener;

    //构造器初始化参数
    public QueryCgListDataTask(Context context, String type, DbDataListener callBack) {
        dbDataListener = callBack;
        mContext = context;
        mtype = type;
    }

    //实现后台数据操作
    @Override
    protected List<JSONObject> doInBackground(Object... paramsList) {

        try {
            // mtype goes into the quoted SQL literal and is also parsed as an integer on the
            // network path, where a non-numeric value throws and the task yields null.
            String querySql = "select * from tbl_cg_list where type='" + mtype + "' ";
            List<JSONObject> dbData = SqlManager.get().query(querySql);
            // Any cached row for the type counts as the full list, so the network is used only
            // when none exist.
            if (dbData != null && dbData.size() > 0) {
                return dbData;
            }
            List<JSONObject> beans = new ArrayList<>();

            String httpResult = HttpUtil.getJson(MyData.get().getApi("getXqCjList"), "type=" + mtype, "utf-8");
            JSONObject thisCheckTypeBean = MyData.get().getNowCheckTypeBean();

            JSONObject jsonObject = new JSONObject(httpResult);
            loadNetStatus = true;
            JSONArray array = jsonObject.getJSONArray("datas");
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.getJSONObject(i);

                ContentValues contentValues = new ContentValues();
                contentValues.put("check_init", JsonUtil.getString(item, "xqstr", ""));
                contentValues.put("type", JsonUtil.getString(item, "type", ""));
                int nums = JsonUtil.getInt(item, "nums", 0);
                contentValues.put("nums", nums);
                // Every fetched level starts locked except level 1 of type 1: for example type "1"
                // with nums 1 stores is_lock 0, while type "2" with nums 1 keeps 1.
                contentValues.put("is_lock", 1);//所有都锁定
                if (Integer.parseInt(mtype) == 1 && nums == 1) {//如果是初级版，则第一步解锁
                    contentValues.put("is_lock", 0);
                }
                // Rows are inserted one at a time, so an exception partway through keeps the
                // earlier rows, and the next run returns that partial set from the cache.
                SqlManager.get().insertData("tbl_cg_list", contentValues);

                // The returned objects carry only the four stored columns, read back from the
                // ContentValues so they match what was written.
                JSONObject newJsonObj = new JSONObject();
                newJsonObj.put("check_init", contentValues.get("check_init"));
                newJsonObj.put("type", contentValues.get("type"));
                newJsonObj.put("nums", contentValues.get("nums"));
                newJsonObj.put("is_lock", contentValues.get("is_lock"));

                mlist.add(newJsonObj);
            }

            // loadNetStatus was already set true after parsing, so this check passes at once.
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
        if (result == null) {
            dbDataListener.setDbData(null);
            return;
        }
        // Listeners read the list back from this raw map under the key "list".
        Map resultMap = new HashMap();
        resultMap.put("list", result);
        dbDataListener.setDbData(resultMap);
    }

    /**
     * Called on the main thread from onPostExecute, with null when the background step failed.
     */
    public interface DbDataListener {
        public void setDbData(Map results);
    }
}
