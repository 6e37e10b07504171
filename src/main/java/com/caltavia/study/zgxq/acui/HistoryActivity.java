/*
 * Lists the play history stored in tbl_his_list, the rows that VideoHomeActivity.play inserts with
 * the same column names. initView sets up the toolbar, the background and an empty adapter.
 * initData then runs a QueryOperatorTask whose callback turns each JSONObject row into a
 * HistoryBean, or shows the no_data view when nothing comes back.
 */
package com.caltavia.study.zgxq.acui;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.caltavia.study.zgxq.R;
import com.caltavia.study.zgxq.adapter.HistoryRecyclerAdapter;
import com.caltavia.study.zgxq.bean.HistoryBean;
import com.caltavia.study.zgxq.db.QueryBack;
import com.caltavia.study.zgxq.db.task.QueryOperatorTask;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HistoryActivity extends AppCompatActivity {
    private RecyclerView recyclerView;
    private HistoryRecyclerAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because setStatusBarFullTransparent calls
        // requestWindowFeature, which Android rejects once content has been set.
        setStatusBarFullTransparent();
        setContentView(R.layout.activity_history);
        initView();
        initData();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                finishAfterTransition();
            else {
                finish();
                overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            decorView.setSystemUiVisibility(option);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        // Requests a window without a title bar; the toolbar set in initView acts as the action
        // bar instead.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    private void initView() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Glide loads the drawable into the background view instead of the layout setting it
        // directly.
        Glide.with(this).load(ContextCompat.getDrawable(this,
                R.drawable.bg2)).into((ImageView) findViewById(R.id.background));
        recyclerView = findViewById(R.id.recyclerview);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new HistoryRecyclerAdapter();
        recyclerView.setAdapter(adapter);
    }

    private void initData() {
        // With no DESC the rows come back oldest first; entime is the timestamp text written at
        // play time.
        QueryOperatorTask queryOperatorTask = new QueryOperatorTask("select * from tbl_his_list order by entime", new QueryBack() {
            @Override
            public void queryBack(List<JSONObject> datas) {
                // A null or empty result shows the no_data view and leaves the list empty.
                if (datas != null && datas.size() > 0) {
                    List<HistoryBean> list = new ArrayList<>();
                    for (JSONObject item : datas) {
                        // A row that lacks any of these columns throws JSONException and is
                        // skipped, while the other rows are still added.
                        try {
                            HistoryBean bean = new HistoryBean();
                            bean.setImgUrl(item.getString("img_url_str"));
                            bean.setTitle(item.getString("name"));
                            bean.setTime(item.getString("entime"));
                            bean.setType(item.getString("type"));
                            bean.setVideoUrl(item.getString("urlstr"));
                            bean.setCount(item.getInt("view_count"));
                            list.add(bean);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    // The whole batch is added at once and followed by a single full refresh.
                    adapter.addItem(list);
                    adapter.notifyDataSetChanged();
                } else {
                    findViewById(R.id.no_data).setVisibility(View.VISIBLE);
                }
            }
        });
        // An empty array is passed because the query has no bound arguments.
        queryOperatorTask.execute(new String[0]);
    }
}
