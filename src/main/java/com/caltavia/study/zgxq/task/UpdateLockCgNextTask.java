/*
 * Records progress after a level of the current chess version is passed. It raises that version's
 * learn_index, updates the single profile row in tbl_my_info and unlocks level nums in
 * tbl_cg_list. When MyData has no bean for nums, the current version counts as finished, and level
 * 1 of the version whose id is one higher is unlocked instead. Both the tables and the beans held
 * by MyData are changed. An exception stops the remaining steps without any report.
 */
package com.caltavia.study.zgxq.task;

import android.content.ContentValues;
import android.os.AsyncTask;

import com.caltavia.publics.db.SqlManager;
import com.caltavia.publics.util.JsonUtil;
import com.caltavia.study.zgxq.MyData;

import java.util.List;

import org.json.JSONObject;

//更新下一步成功的数据
public class UpdateLockCgNextTask extends AsyncTask<Void, Void, Void> {

    /**
     * Number of the level being unlocked, and updateMjIndex stores nums - 1 as the count of passed
     * levels.
     */
    private int nums;

    public UpdateLockCgNextTask(int n) {
        nums = n;
    }

    @Override
    protected Void doInBackground(Void... args) {
        try {
            // Has its own try block, so a failure there does not stop the unlock steps.
            updateMjIndex();
            JSONObject thisCheckTypeBean = MyData.get().getNowCheckTypeBean();
            JSONObject qjBean = MyData.get().getQjBean(nums);

            //先升到下一步图谱
            if (qjBean != null) {
                // The profile and qi_kra change only the first time a level is unlocked; for a
                // bean already unlocked, only the unlock writes below run again.
                if (JsonUtil.getInt(qjBean, "is_lock", 1) == 1) {//只有未解锁的才能升级
                    List<JSONObject> dbData = SqlManager.get().query("select * from tbl_my_info where id='1'");
                    if (dbData != null && dbData.size() > 0) {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("learn_mj", JsonUtil.getString(thisCheckTypeBean, "name", "无"));//下一个棋谱名称
                        contentValues.put("level", JsonUtil.getInt(thisCheckTypeBean, "level", 0));//更新段位
                        contentValues.put("learn_mj_index", nums);//当前棋谱进度
                        // Adds 10 to the stored qi_kra, so 30 becomes 40, and a missing value
                        // counts as 10 and gives 20.
                        contentValues.put("qi_kra", JsonUtil.getInt(dbData.get(0), "qi_kra", 10) + 10);
                        SqlManager.get().updateData("tbl_my_info", contentValues, "id", "1");
                    } else {
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("id", 1);
                        contentValues.put("name", "");
                        contentValues.put("learn_mj", JsonUtil.getString(thisCheckTypeBean, "name", "无"));//下一个棋谱名称
                        contentValues.put("level", JsonUtil.getInt(thisCheckTypeBean, "level", 0));//更新段位
                        contentValues.put("learn_mj_index", nums);//当前棋谱进度
                        // A missing row starts at 20, which is the default 10 plus the 10 for this
                        // unlock.
                        contentValues.put("qi_kra", 20);
                        SqlManager.get().insertData("tbl_my_info", contentValues);
                    }
                }
                // Keeps the bean held by MyData in step with the table row written next.
                MyData.get().setQjBeanKeyVal(nums, "is_lock", "0");
                //下一个棋谱解锁
                ContentValues nextContentValues = new ContentValues();
                nextContentValues.put("is_lock", "0");
                // Selects the row by nums and by the current version id as type, matching how
                // QueryCgListDataTask stored them.
                SqlManager.get().updateData("tbl_cg_list", nextContentValues, "nums", String.valueOf(nums), "type", JsonUtil.getString(thisCheckTypeBean, "id", "0"));

            } else {
                //如果走完了整个棋谱，下一个棋谱应该自动解锁
                int newId = JsonUtil.getInt(thisCheckTypeBean, "id", 0) + 1;
                String checkSql = "select * from tbl_cg_list where type='" + newId + "' and nums=1";
                List<JSONObject> dbData = SqlManager.get().query(checkSql);
                if (dbData != null && dbData.size() > 0) {
                    if (JsonUtil.getInt(dbData.get(0), "is_lock", 1) == 1) {//如果是锁住状态，则解锁
                        String queryAll = "select * from tbl_mj_list where id='" + newId + "'";
                        List<JSONObject> dbDataAll = SqlManager.get().query(queryAll);
                        // The profile changes only if the next version exists in tbl_mj_list, and
                        // the level unlock below runs either way.
                        if (dbDataAll != null && dbDataAll.size() > 0) {
                            //更新个人信息总的
                            List<JSONObject> lastDbData = SqlManager.get().query("select * from tbl_my_info where id='1'");
                            boolean hasMyInfo = lastDbData != null && lastDbData.size() > 0;
                            ContentValues updateAllContentValues = new ContentValues();
                            updateAllContentValues.put("learn_mj", JsonUtil.getString(dbDataAll.get(0), "name", "无"));//下一个棋谱名称
                            updateAllContentValues.put("learn_mj_index", 1);//下一个棋谱从第一步开始
                            // With no row yet this is the starting 10 plus this unlock's 10.
                            updateAllContentValues.put("qi_kra", JsonUtil.getInt(hasMyInfo ? lastDbData.get(0) : null, "qi_kra", 10) + 10);
                            if (hasMyInfo) {
                                SqlManager.get().updateData("tbl_my_info", updateAllContentValues, "id", "1");
                            } else {
                                updateAllContentValues.put("id", 1);
                                updateAllContentValues.put("name", "");
                                SqlManager.get().insertData("tbl_my_info", updateAllContentValues);
                            }
                        }
                        ContentValues firstContentValues = new ContentValues();
                        firstContentValues.put("is_lock", "0");
                        //初始化第一个棋谱的解锁
                        SqlManager.get().updateData("tbl_cg_list", firstContentValues, "nums", String.valueOf(1), "type", String.valueOf(newId));
                    }
                }

            }
        } catch (Exception e) {
        }

        return null;
    }

    //更新专项状态
    private void updateMjIndex() {
        try {
            JSONObject thisCheckTypeBean = MyData.get().getNowCheckTypeBean();
            // Only ever raises learn_index: passing level nums means nums - 1 levels are done, so
            // nums 5 stores 4 unless 4 or more is already stored.
            if (JsonUtil.getInt(thisCheckTypeBean, "learn_index", 0) < nums - 1) {
                ContentValues nextContentValues = new ContentValues();
                nextContentValues.put("learn_index", nums - 1);
                SqlManager.get().updateData("tbl_mj_list", nextContentValues, "id", JsonUtil.getString(thisCheckTypeBean, "id", "0"));
                // Mirrors the table write into the current version bean in MyData.
                thisCheckTypeBean.put("learn_index", nums - 1);
            }

        } catch (Exception e) {
        }
    }
}
