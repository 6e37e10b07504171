/*
 * Shows the player's stored stats and opens other screens on tap. onCreate sets the layout, menu,
 * background and the three navigation taps once. onResume runs the database query again each time,
 * and its callback fills four text views from the first row returned, leaving them as they are
 * when no row comes back.
 */
package com.caltavia.study.zgxq.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.caltavia.publics.util.JsonUtil;
import com.caltavia.study.zgxq.MenuUtil;
import com.caltavia.study.zgxq.R;
import com.caltavia.study.zgxq.acui.AboutActivity;
import com.caltavia.study.zgxq.acui.FeedBackActivity;
import com.caltavia.study.zgxq.acui.HistoryActivity;
import com.caltavia.study.zgxq.db.task.QueryOperatorTask;

import org.json.JSONObject;

/**
 * My info (row 1 of tbl_my_info) and the way to About, Feedback and History.
 */
public class MineActivity extends AppCompatActivity {

    /**
     * Same status bar setup as the other screens: content is drawn under a transparent bar on 5.0
     * and later, or under a translucent bar on 4.4.
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // Must run before setContentView, so onCreate calls this first.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.activity_mine);
        MenuUtil.initMenu(this, MenuUtil.MENU_TYPE.MY);
        Glide.with(this).load(getDrawable(R.drawable.bg2)).into((ImageView) findViewById(R.id.mine_bg_img));
        findViewById(R.id.mine_about).setOnClickListener(v -> goToNext(AboutActivity.class));
        findViewById(R.id.mine_feedback).setOnClickListener(v -> goToNext(FeedBackActivity.class));
        findViewById(R.id.mine_history).setOnClickListener(v -> goToNext(HistoryActivity.class));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads so points won in a puzzle show when coming back.
        new QueryOperatorTask("select * from tbl_my_info where id=?", datas -> {
            // With no row, the labels keep the text the layout set.
            if (datas == null || datas.size() == 0) {
                return;
            }
            JSONObject my = datas.get(0);
            // An empty learn_mj is shown as "无" rather than left blank.
            String mj = JsonUtil.getString(my, "learn_mj", "");
            ((TextView) findViewById(R.id.mine_qi_kra)).setText(getString(R.string.mine_qi_kra, JsonUtil.getInt(my, "qi_kra", 0)));
            ((TextView) findViewById(R.id.mine_learn_mj)).setText(getString(R.string.mine_learn_mj, mj.equals("") ? "无" : mj));
            ((TextView) findViewById(R.id.mine_learn_mj_index)).setText(getString(R.string.mine_learn_mj_index, JsonUtil.getInt(my, "learn_mj_index", 0)));
            ((TextView) findViewById(R.id.mine_level)).setText(getString(R.string.mine_level, JsonUtil.getInt(my, "level", 0)));
        }).execute("1");
    }

    /**
     * Every target opens with the same fade and scale transition.
     */
    private void goToNext(Class classToGo) {
        startActivity(new Intent(this, classToGo));
        overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
    }
}
