/*
 * Lists entries from QueryXqMjListDataTask in a one-column grid. The task runs on every onResume,
 * and setDbData clears the adapter before adding the new rows. Tapping an entry stores its JSON in
 * MyData and opens LearningCgListActivity. On API 21 and up it uses a shared-element transition
 * built from the tapped view; otherwise it uses a fade animation. Back and reBack both simply
 * finish.
 */
package com.caltavia.study.zgxq.activity;

import android.annotation.SuppressLint;
import android.app.ActivityOptions;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.inter.AdapterClickItem;
import com.caltavia.publics.util.JsonUtil;
import com.caltavia.publics.util.PdtLog;
import com.caltavia.study.zgxq.MenuUtil;
import com.caltavia.study.zgxq.MyData;
import com.caltavia.study.zgxq.R;
import com.caltavia.study.zgxq.adapter.CheckTypesAdapter;
import com.caltavia.study.zgxq.task.QueryXqMjListDataTask;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class LearningAdvanceActivity extends AppCompatActivity implements AdapterClickItem, QueryXqMjListDataTask.DbDataListener {
    private RecyclerView listView;
    private CheckTypesAdapter adapter;
    private static boolean mDataLoaded;

    @SuppressLint("WrongConstant")
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            //添加Flag把状态栏设为可绘制模式
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
            //添加Flag把状态栏设为可绘制模式
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Must run before setContentView because it requests FEATURE_NO_TITLE.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void loadBls() {
        try {
            // Returns at once when isad() is false, so no banner request is made.
            if (!PddStar.get().isad()) {
                return;
            }
            PddStar.get().getCsjBls().loadAd(this
                    , findViewById(R.id.act_cg_bls_line)
                    , PddStar.get().gother("bann_code")
                    , 600, 150);
        } catch (Exception e) {
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.activity_cg_types);
        MenuUtil.initMenu(this, MenuUtil.MENU_TYPE.CJ);
        Glide.with(this).load(getDrawable(R.drawable.bg2)).into((ImageView) findViewById(R.id.game_list_bg_img));
        listView = findViewById(R.id.listView);
        // The adapter starts empty. Rows arrive through setDbData once onResume starts the load.
        adapter = new CheckTypesAdapter(this, R.layout.item_learning_mj_list, 1, this::onClickItem);

        listView.setLayoutManager(new GridLayoutManager(this, 1));
        listView.setAdapter(adapter);
        loadBls();
    }

    /**
     * Shows the progress view before starting the background task. setDbData hides it again when
     * the result arrives.
     */
    private void loadInDb() {

        findViewById(R.id.process_load).setVisibility(View.VISIBLE);
        // 启动线程去加载
        new QueryXqMjListDataTask(this, this::setDbData).execute();
    }

    @Override
    public void setDbData(Map data) {
        try {
            findViewById(R.id.process_load).setVisibility(View.GONE);
            // Rows are read from the "list" key of the result map. Any cast failure is logged by
            // the outer catch.
            List beans = (List) data.get("list");
            try {
                // Clearing first stops each resume's reload from adding the same rows again.
                adapter.clean();
            } catch (Exception ee) {
            }
            adapter.addList(beans);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            PdtLog.d(">>>" + e.getMessage());
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Takes a View so it fits a click-handler signature, and it leaves the screen the same way
     * back does.
     */
    public void reBack(View view) {
        finish();
    }

    @Override
    public void onClickItem(Object object, View... views) {
        try {
            // A non-JSONObject argument throws here and is logged; a null one returns without
            // opening anything.
            JSONObject jsonObject = (JSONObject) object;
            if (jsonObject == null) {
                return;
            }
            // The chosen entry is handed over through MyData instead of the Intent, so
            // LearningCgListActivity reads it from there.
            MyData.get().setNowCheckTypeBean(jsonObject);
            Intent it = new Intent(this, LearningCgListActivity.class);
            boolean isInTrans = false;
            // 5.0
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (views != null && views[0] != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    isInTrans = true;
                    // Names the view "xx" plus the entry id when it has no name yet. For example,
                    // id "12" gives "xx12", the same name passed to makeSceneTransitionAnimation.
                    if (views[0].getTransitionName() == null) {
                        views[0].setTransitionName("xx" + JsonUtil.getString(jsonObject, "id", ""));
                    }
                    PdtLog.d("set Name=" + views[0].getTransitionName());
                    startActivity(it, ActivityOptions.makeSceneTransitionAnimation(this
                            , views[0], "xx" + JsonUtil.getString(jsonObject, "id", "")).toBundle());
                }
            }
            // Without a shared view or below API 21, the plain fade and scale animation is used
            // instead.
            if (!isInTrans) {
                startActivity(it);
                overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
            }
        } catch (Exception e) {
            PdtLog.d(">>>>>Error:" + e.getMessage());
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        PdtLog.d("加载数据...");
        // Runs on every resume, so the list is reloaded when the user comes back from
        // LearningCgListActivity.
        loadInDb();
    }
}
