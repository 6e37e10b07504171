/*
 * Shows a three-column grid of levels for the category held in MyData and reloads them from the
 * database each time the screen resumes. onResume starts QueryCgListDataTask, whose result comes
 * back through setDbData. setDbData names each level, stores the list in MyData and hands it to
 * the adapter. Tapping an unlocked level opens LearningCgActivity with its check_init text and
 * number; a locked level only shows a toast.
 */
package com.caltavia.study.zgxq.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltavia.publics.inter.AdapterClickItem;
import com.caltavia.publics.util.JsonUtil;
import com.caltavia.publics.util.PdtLog;
import com.caltavia.study.zgxq.MyData;
import com.caltavia.study.zgxq.R;
import com.caltavia.study.zgxq.adapter.CgListAdapter;
import com.caltavia.study.zgxq.task.QueryCgListDataTask;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The levels of the category MyData.getNowCheckTypeBean names.
 */
public class LearningCgListActivity extends AppCompatActivity implements AdapterClickItem, QueryCgListDataTask.DbDataListener {
    private RecyclerView listView;
    private CgListAdapter adapter;

    /**
     * Lets the layout draw under a transparent status bar on 5.0 and later, or under a translucent
     * one on 4.4. The title feature request must come before setContentView, which is why onCreate
     * calls this first.
     */
    @SuppressLint("WrongConstant")
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.activity_cg_list);
        // Glide loads the background drawable into the image view.
        Glide.with(this).load(getDrawable(R.drawable.bg2)).into((ImageView) findViewById(R.id.cg_list_bg_img));
        ((TextView) findViewById(R.id.cg_list_title)).setText(
                JsonUtil.getString(MyData.get().getNowCheckTypeBean(), "name", ""));
        listView = findViewById(R.id.listView);
        // The adapter reports taps back to onClickItem.
        adapter = new CgListAdapter(this, R.layout.item_cg_list, 1, this::onClickItem);
        listView.setLayoutManager(new GridLayoutManager(this, 3));
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads so a level unlocked in LearningCgActivity shows when coming back.
        loadInDb();
    }

    private void loadInDb() {
        // The progress view stays visible until setDbData hides it.
        findViewById(R.id.process_load).setVisibility(View.VISIBLE);
        // A missing category id becomes "", which the task receives as it is.
        String type = JsonUtil.getString(MyData.get().getNowCheckTypeBean(), "id", "");
        new QueryCgListDataTask(this, type, this::setDbData).execute();
    }

    @Override
    public void setDbData(Map data) {
        // Hidden before the null check, so a failed load does not leave the spinner showing.
        findViewById(R.id.process_load).setVisibility(View.GONE);
        if (data == null) {
            return;
        }
        try {
            // A missing or wrongly typed "list" throws here or in the loop, and the error is only
            // logged.
            List<JSONObject> beans = (List<JSONObject>) data.get("list");
            // tbl_cg_list has no name column, so each level is named after its number.
            for (JSONObject bean : beans) {
                // Example: a row with nums 5 gets the cg_list_item_name text formatted with 5;
                // rows without nums use 0.
                bean.put("name", getString(R.string.cg_list_item_name, JsonUtil.getInt(bean, "nums", 0)));
            }
            // MyData receives the same list objects the adapter shows.
            MyData.get().setQjList(beans);
            adapter.addCgList(beans);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            PdtLog.d(">>>" + e.getMessage());
        }
    }

    @Override
    public void onClickItem(Object object, View... views) {
        JSONObject jsonObject = (JSONObject) object;
        if (jsonObject == null) {
            return;
        }
        // A row without is_lock counts as locked because the default is 1; only 0 opens the level.
        if (JsonUtil.getInt(jsonObject, "is_lock", 1) != 0) {
            Toast.makeText(this, getString(R.string.cg_list_locked), Toast.LENGTH_SHORT).show();
            return;
        }
        Intent it = new Intent(this, LearningCgActivity.class);
        it.putExtra("xqstr", JsonUtil.getString(jsonObject, "check_init", ""));
        it.putExtra("xqnum", JsonUtil.getInt(jsonObject, "nums", 0));
        startActivity(it);
        // overridePendingTransition must follow startActivity directly to apply to this
        // transition.
        overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
    }

    /**
     * Takes a View so a layout click attribute can call it; it closes this screen.
     */
    public void reBack(View view) {
        finish();
    }
}
