/*
 * Drives the database task classes against a real SQLite store under Robolectric and checks both
 * their listener results and the rows they leave behind. Each task is run with execute(...).get(),
 * which blocks until the background work ends. Listener calls reach the shared got list only once
 * the main looper is idled. The single test inserts, updates, runs the init and unlock tasks, then
 * reads rows back through query(), so every later assert depends on the earlier steps.
 */
package com.caltavia.study.zgxq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.caltavia.publics.db.DbOperatorListener;
import com.caltavia.publics.db.SqlManager;
import com.caltavia.study.zgxq.db.DbConfig;
import com.caltavia.study.zgxq.db.task.DelOperatorTask;
import com.caltavia.study.zgxq.db.task.InsertOperatorTask;
import com.caltavia.study.zgxq.db.task.QueryOperatorTask;
import com.caltavia.study.zgxq.db.task.UptOperatorTask;
import com.caltavia.study.zgxq.task.InitMineDataTask;
import com.caltavia.study.zgxq.task.UpdateLockCgNextTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DbTasksTest {
    /**
     * Collects each listener result in call order; the combined assert and query() both read it,
     * so it is cleared between phases.
     */
    private final List<Object> got = new ArrayList<>();

    /**
     * Runs a query, lets the main looper deliver the result, then pops the newest entry and
     * returns it as JSON text in which every value is a string.
     */
    private String query(String sql, String... args) throws Exception {
        new QueryOperatorTask(sql, got::add).execute(args).get();
        shadowOf(Looper.getMainLooper()).idle();
        return got.remove(got.size() - 1).toString();
    }

    @Test
    public void tasksInsertUpdateUnlockDeleteAndQuery() throws Exception {
        SqlManager.get().init(RuntimeEnvironment.getApplication(), new DbConfig());
        DbOperatorListener l = got::add;
        new InsertOperatorTask("tbl_cg_list", l).execute("nums", 1, "type", 1, "is_lock", 0).get();
        new InsertOperatorTask("tbl_cg_list", l).execute("nums", 2, "type", 1, "is_lock", 1).get();
        new InsertOperatorTask("tbl_cg_list", l).execute("nums", 2, "type", 2, "is_lock", 1).get();
        // Inserting into a missing table reports false instead of throwing, the fourth entry
        // expected below.
        new InsertOperatorTask("no_such_table", l).execute("nums", 1).get();
        new UptOperatorTask("tbl_cg_list", "type", "2", l).execute("check_init", "fen2").get();
        // No row has type 9, so this update reports false.
        new UptOperatorTask("tbl_cg_list", "type", "9", l).execute("check_init", "x").get();
        new InitMineDataTask().execute().get();

        MyData.get().setNowCheckTypeBean(new JSONObject("{id:'1',name:'初级',level:3}"));
        MyData.get().setQjList(Arrays.asList(new JSONObject("{nums:1,is_lock:0}"), new JSONObject("{nums:2,is_lock:1}")));
        // With current category id '1' and a two-level list, unlocking level 2 sets is_lock 0 on
        // the type 1, nums 2 row and fills tbl_my_info from the category name and level, as the
        // two queries below check.
        new UpdateLockCgNextTask(2).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Six entries for eight tasks, because InitMineDataTask and UpdateLockCgNextTask are given
        // no listener.
        assertEquals(Arrays.asList(true, true, true, false, true, false), got);
        got.clear();

        // Type 2 keeps is_lock 1 because only the current category is touched; type 1 has no
        // check_init key since it was never set.
        assertEquals("[{\"type\":\"1\",\"is_lock\":\"0\"}, {\"type\":\"2\",\"is_lock\":\"1\",\"check_init\":\"fen2\"}]",
                query("select type,is_lock,check_init from tbl_cg_list where nums=? order by type", "2"));
        assertEquals("[{\"qi_kra\":\"20\",\"learn_mj\":\"初级\",\"learn_mj_index\":\"2\",\"level\":\"3\"}]",
                query("select qi_kra,learn_mj,learn_mj_index,level from tbl_my_info where id=?", "1"));

        new DelOperatorTask("tbl_cg_list", "type", "2", l).execute().get();
        // The second delete finds no type 2 row left and reports false.
        new DelOperatorTask("tbl_cg_list", "type", "2", l).execute().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList(true, false), got);
        assertEquals(1, new JSONArray(query("select * from tbl_cg_list where nums=?", "2")).length());

        new DelOperatorTask("tbl_my_info", "id", "1", l).execute().get();
        new InsertOperatorTask("tbl_mj_list", l).execute("id", 2, "name", "中级").get();
        new InsertOperatorTask("tbl_cg_list", l).execute("nums", 1, "type", 2, "is_lock", 1).get();
        // Level 3 is past the two-level list, so the type 2, nums 1 row of category id 2 is
        // unlocked, and the just-deleted info row is written again with that category's name and
        // index 1.
        new UpdateLockCgNextTask(3).execute().get();
        assertEquals("[{\"is_lock\":\"0\"}]", query("select is_lock from tbl_cg_list where type=? and nums=?", "2", "1"));
        assertEquals("[{\"qi_kra\":\"20\",\"learn_mj\":\"中级\",\"learn_mj_index\":\"1\"}]",
                query("select qi_kra,learn_mj,learn_mj_index from tbl_my_info where id=?", "1"));
    }
}
