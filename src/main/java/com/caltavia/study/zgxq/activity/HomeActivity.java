/*
 * Builds the home screen: it sets up a transparent status bar, the header image, four video
 * sections and a banner, and it keeps background music in step with the activity lifecycle. The
 * update check runs only for the "nzz" channel. It goes from checkUptStart, through the runtime
 * permission request and onRequestPermissionsResult, to checkUpt, which asks the server at most
 * once a day. Video sections are filled only after MyData.loadVideo calls back. Each section shows
 * three random entries, and tapping one opens VideoHomeActivity. Most steps swallow their
 * exceptions, so a failure leaves part of the screen at its layout defaults instead of crashing.
 */
package com.caltavia.study.zgxq.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.caltavia.down.AutoUpdater;
import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.get.HsGets;
import com.caltavia.publics.get.MyResponse;
import com.caltavia.publics.http.HttpUtil;
import com.caltavia.publics.util.JsonUtil;
import com.caltavia.publics.util.Util;
import com.caltavia.study.zgxq.BgMusicManager;
import com.caltavia.study.zgxq.MenuUtil;
import com.caltavia.study.zgxq.MyData;
import com.caltavia.study.zgxq.R;
import com.caltavia.study.zgxq.adapter.PicsAdapter;
import com.caltavia.study.zgxq.bean.VideoBean;
import com.caltavia.study.zgxq.dlg.ExitDlg;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 主页面
 */
public class HomeActivity extends AppCompatActivity {
    private static boolean mDataLoaded;
    /**
     * Built lazily by permissionDialog on the first denial and then reused, so repeated denials
     * show the same dialog instead of stacking new ones.
     */
    AlertDialog alertDialog;
    private ViewPager view_pager;
    PicsAdapter picsAdapter;
    private LinearLayout ll_dotGroup;
    private long mPressedTime = 0;
    private ImageView btn_sp_cj, btn_sp_jx;

    @SuppressLint("WrongConstant")
    protected void setStatusBarFullTransparent() {
        // From API 21 the window draws the status bar itself. The content is laid out full screen
        // underneath it, and the bar colour is set to transparent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {//21表示5.0
            Window window = getWindow();
            //添加Flag把状态栏设为可绘制模式
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            // setStatusBarColor only takes effect while FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set
            // and FLAG_TRANSLUCENT_STATUS is cleared, so the flag order here matters.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//19表示4.4
            //添加Flag把状态栏设为可绘制模式
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        // AppCompat only accepts window features before content is added, so this method must run
        // before setContentView.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }


    /**
     * 校验升级启动的权限
     */
    private void checkUptStart() {
        try {
            // Below API 23, permissions are granted at install time, so the update check runs
            // directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // 读写权限
                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.INTERNET};
                // 申请的权限
                List<String> applicationPermissionList = new ArrayList<>();
                for (int i = 0; i < permissions.length; i++) {
                    if (ActivityCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                        applicationPermissionList.add(permissions[i]);
                    }
                }

                // If even one permission is missing, all four are requested again with code 100.
                // The answer arrives in onRequestPermissionsResult, which calls checkUpt once
                // every permission is granted.
                if (applicationPermissionList.size() > 0) {
                    // 请求权限
                    ActivityCompat.requestPermissions(this, permissions, 100);
                } else {
                    checkUpt();
                }
            } else {
                checkUpt();
            }
        } catch (Exception e) {
            // Any failure while checking or requesting permissions ends here as a short toast, and
            // the update check is skipped.
            Toast.makeText(this, "自动更新异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void checkUpt() {
        // Defaults to 0 when nothing is stored, so on a first run the elapsed time is huge and the
        // check goes ahead.
        long lastCheck = PddStar.get().gLong("LAST_CHECK_TIME", 0L);
        // 一天内只检查一次
        if (System.currentTimeMillis() - lastCheck < DateUtils.DAY_IN_MILLIS) {
            return;
        }

        // Posts the installed version code as "ver". The callback decides from the JSON reply
        // whether a newer build exists.
        HsGets.get(this).postReJson(MyData.get().getApi("checkXqVer")
                , new MyResponse() {
                    @Override
                    public void response(Object data) {
                        if (data instanceof JSONObject) {
                            JSONObject object = (JSONObject) data;
                            boolean isUpt = JsonUtil.getBool(object, "isUpt", false);
                            if (isUpt) {
                                PddStar.get().set("LAST_CHECK_UPT", "1");

                                String urls = JsonUtil.getString(object, "urls", "");
                                String md5 = JsonUtil.getString(object, "md5str", "");
                                long size = JsonUtil.getLong(object, "size", 0L);
                                // A download starts only when the reply says isUpt and "urls"
                                // begins with "http". An empty or missing url only records the
                                // flag and the check time.
                                if (urls.startsWith("http")) {
                                    HttpUtil.get().downFile(urls, "");
                                    System.out.println("Down....");
                                    // 下载后，保留原来地址
                                    PddStar.get().set("downUrlStr", urls);
                                    PddStar.get().set("downNewVerMd5", md5);
                                    PddStar.get().set("downApkSize", size);
                                    PddStar.get().set("LAST_CHECK_TIME", System.currentTimeMillis());
                                    new AutoUpdater(HomeActivity.this).CheckUpdate(urls,size);
                                }
                            }
                        }
                        // The check time is written after every reply, whether or not an update
                        // exists, so the next check waits a full day. save persists all the values
                        // set above.
                        PddStar.get().set("LAST_CHECK_TIME", System.currentTimeMillis());
                        PddStar.get().save(HomeActivity.this);
                    }
                }, "ver", String.valueOf(Util.getAppVersionCode(this)));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The update check is limited to one channel; other channels skip it entirely.
        if (PddStar.get().isChannel("nzz")) {
            checkUptStart();
        }


        // Must come before setContentView because it requests FEATURE_NO_TITLE.
        setStatusBarFullTransparent();

        setContentView(R.layout.activity_home);
        ImageView test_img = findViewById(R.id.test_img);
        // The header works as a link only when both the image and the target stored values start
        // with "http". Otherwise it shows a local icon and opens a random type-4 video.
        if (PddStar.get().gother("ad_img").startsWith("http") && PddStar.get().gother("ad_url").startsWith("http")) {
            // 广告
            Glide.with(this).load(PddStar.get().gother("ad_img")).into(test_img);
            test_img.setOnClickListener(view -> {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(PddStar.get().gother("ad_url")));
                startActivity(intent);
            });
        } else {
            Glide.with(this).load(getDrawable(R.drawable.xq_video_icon_8)).into(test_img);
            test_img.setOnClickListener(view -> {
                Intent it = new Intent(HomeActivity.this, VideoHomeActivity.class);
                // 使用高级视频
                try {
                    // The index is Math.random() times the size, truncated, so it falls in 0 to
                    // size-1. For example, 5 videos and a draw of 0.93 give 4.65, which truncates
                    // to 4. An empty list throws here; the error is swallowed and the activity
                    // starts without an "id" extra.
                    List<VideoBean> videos = MyData.get().getListVideo("4");
                    if (videos != null) {
                        it.putExtra("id", videos.get((int) (Math.random() * videos.size())).getId());
                    }
                } catch (Exception e) {
                }
                it.putExtra("video_type", "4");
                startActivity(it);
                overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
            });
        }
        Glide.with(this).load(getDrawable(R.mipmap.home_background)).into((ImageView) findViewById(R.id.main_bg_img));
        MenuUtil.initMenu(this, MenuUtil.MENU_TYPE.HOME);
        btn_sp_cj = findViewById(R.id.btn_sp_cj);
        btn_sp_jx = findViewById(R.id.btn_sp_jx);
        // On the "mi" channel the first button is hidden and the second gets a different image.
        if (PddStar.get().isChannel("mi")) {
            btn_sp_cj.setVisibility(View.GONE);
            Glide.with(this).load(getDrawable(R.drawable.tj_vieo)).into(btn_sp_jx);
        }
        // showDh needs btn_sp_cj and btn_sp_jx assigned first, which happens just above.
        start();
        showDh();
        // Sections fill only once the video data has loaded. Types 1, 2, 4 and 5 go to the four
        // home panels, and if one section throws, the sections after it stay empty.
        MyData.get().loadVideo(this, new MyResponse() {
            @Override
            public void response(Object data) {
                try {
                    List<VideoBean> videos = MyData.get().getListVideoByTj("1");
                    showTypes(videos, findViewById(R.id.home_video_rm), 1);
                    videos = MyData.get().getListVideoByTj("2");
                    showTypes(videos, findViewById(R.id.home_video_zj), 2);
                    videos = MyData.get().getListVideoByTj("4");
                    showTypes(videos, findViewById(R.id.home_video_gj), 4);
                    videos = MyData.get().getListVideoByTj("5");
                    showTypes(videos, findViewById(R.id.home_video_wh), 5);
                } catch (Exception e) {
                }
            }
        });
        loadBls();
    }

    /**
     * Fills one home section: a title and default icons chosen by videoType, then three videos
     * drawn at random. Any type other than 1, 2, 4 or 5 keeps the layout's own title and icons 1
     * to 3.
     */
    private void showTypes(List<VideoBean> videos, ViewGroup view, int videoType) {
        int id1 = R.drawable.xq_video_icon_1;
        int id2 = R.drawable.xq_video_icon_2;
        int id3 = R.drawable.xq_video_icon_3;
        // Everything runs inside one try. With fewer than three videos, remove on an empty list
        // throws, so the panels already filled stay and the rest keep their layout content.
        try {
            if (videoType == 1) {
                ((TextView) view.findViewById(R.id.home_video_title_tv)).setText(getString(R.string.home_video_title_rm));
            } else if (videoType == 2) {
                id1 = R.drawable.xq_video_icon_3;
                id3 = R.drawable.xq_video_icon_6;
                id2 = R.drawable.xq_video_icon_5;
                ((TextView) view.findViewById(R.id.home_video_title_tv)).setText(getString(R.string.home_video_title_zj));
            } else if (videoType == 4) {
                id1 = R.drawable.xq_video_icon_7;
                id2 = R.drawable.xq_video_icon_8;
                id3 = R.drawable.xq_video_icon_9;
                ((TextView) view.findViewById(R.id.home_video_title_tv)).setText(getString(R.string.home_video_title_gj));
            } else if (videoType == 5) {
                id1 = R.drawable.wh_1;
                id2 = R.drawable.wh_2;
                id3 = R.drawable.wh_3;
                ((TextView) view.findViewById(R.id.home_video_title_tv)).setText(getString(R.string.home_video_title_wh));
            }

            // 随机取三个视频
            VideoBean vb1 = videos.remove((int) (Math.random() * videos.size()));
            // remove takes each pick out of the list, so the three panels never show the same
            // video. It also shrinks the list returned by MyData.
            showVideoItem(view.findViewById(R.id.panel_video_rm1), vb1, id1, vb1.getImgUrl());
            VideoBean vb2 = videos.remove((int) (Math.random() * videos.size()));
            showVideoItem(view.findViewById(R.id.panel_video_rm2), vb2, id2, vb2.getImgUrl());
            VideoBean vb3 = videos.remove((int) (Math.random() * videos.size()));
            showVideoItem(view.findViewById(R.id.panel_video_rm3), vb3, id3, vb3.getImgUrl());
        } catch (Exception e) {
        }
    }

    /**
     * Binds one video panel. A tap opens VideoHomeActivity with the HOME source, the video's id
     * and its own type. The image comes from defImg, and the caption is the video name.
     */
    private void showVideoItem(View panel, VideoBean videoBean, int defImg, String iconUrl) {
        try {
            panel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent it = new Intent(HomeActivity.this, VideoHomeActivity.class);
                    it.putExtra("source", VideoHomeActivity.HOME_SOURCE.HOME);
                    it.putExtra("id", videoBean.getId());
                    it.putExtra("video_type", videoBean.getTypenum());
                    startActivity(it);
                    overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
                }
            });
            ImageView img = panel.findViewById(R.id.item_include_img);
            try {
                img.setImageDrawable(getResources().getDrawable(defImg));
            } catch (Exception e) {
                img.setImageDrawable(getResources().getDrawable(defImg));
            }
            ((TextView) panel.findViewById(R.id.item_include_txt)).setText(videoBean.getName());
        } catch (Exception e) {
        }
    }

    private void showDh() {
        // Wires the two shortcut buttons. Both listeners are set even when btn_sp_cj is hidden on
        // the "mi" channel.
        btn_sp_cj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, LearningAdvanceActivity.class));
                overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
            }
        });
        btn_sp_jx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same random type-4 choice as the header fallback, but this one also passes the
                // HOME source extra.
                Intent it = new Intent(HomeActivity.this, VideoHomeActivity.class);
                it.putExtra("source", VideoHomeActivity.HOME_SOURCE.HOME);
                // 使用高级视频
                try {
                    List<VideoBean> videos = MyData.get().getListVideo("4");
                    if (videos != null) {
                        it.putExtra("id", videos.get((int) (Math.random() * videos.size())).getId());
                    }
                } catch (Exception e) {
                }
                it.putExtra("video_type", "4");
                startActivity(it);
                overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back does not finish the activity here. It shows ExitDlg, which decides whether to
        // leave.
        confirmQuit();
    }

    private void confirmQuit() {
        ExitDlg.dlg(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Music follows visibility. It stops whenever the activity leaves the foreground and
        // resumes in onResume.
        BgMusicManager.get().stop();
    }

    @Override
    protected void onResume() {
        super.onResume();
        BgMusicManager.get().start();
    }


    private void start() {
        // 启动背景音乐，并传入当前界面的类名
        BgMusicManager.get().start(this);
        // Registers this activity's class name with the music manager after starting it, as the
        // music manager requires.
        BgMusicManager.get().inPause(this.getClass().getName());
    }

    private void initPoints(int length) {
        // add point in ll_dotGroup
        for (int i = 0; i < length; i++) {
            ImageView image = new ImageView(HomeActivity.this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(20, 20);
            params.setMargins(0, 0, 20, 0);
            image.setLayoutParams(params);
            image.setImageResource(R.drawable.point_white);
            ll_dotGroup.addView(image);
        }
        // only the current point is green, others are white
        ImageView defPoint = (ImageView) ll_dotGroup.getChildAt(curIndex);
        defPoint.setImageResource(R.drawable.point_green);
    }

    private int curIndex = 0;
    class MyPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        /**
         * this method will be invoked when a new page becomes selected
         * @param position  new selected position;
         */
        @Override
        public void onPageSelected(int position) {


            ImageView newPoint = ((ImageView)ll_dotGroup.getChildAt(position));
            ImageView oldPoint = ((ImageView)ll_dotGroup.getChildAt(curIndex));
            if(newPoint!=null){
                newPoint.setImageResource(R.drawable.point_green);
            }
            if(oldPoint!=null){
                oldPoint.setImageResource(R.drawable.point_white);
            }
            curIndex = position;
        }

        boolean settled = false;
        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                // 空闲时，首尾页循环切换
                if (view_pager.getCurrentItem() == view_pager.getAdapter().getCount() - 1 && !settled) {
                    view_pager.setCurrentItem(0);

                } else if (view_pager.getCurrentItem() == 0 && !settled) {
                    view_pager.setCurrentItem(view_pager.getAdapter().getCount() - 1);

                }
            } else if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                // 用户开始滑动
                settled = false;

            } else if (state == ViewPager.SCROLL_STATE_SETTLING) {
                // 正在滑向目标页
                settled = true;
            }
        }
    }


    /**
     * 启动自动轮换页面
     */
    private void startAutoScroll() {
        ScheduledExecutorService scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
        scheduledExecutorService.scheduleWithFixedDelay(new ViewPagerTask(), 5, 4, TimeUnit.SECONDS);

    }

    private class ViewPagerTask implements Runnable {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    int count = picsAdapter.getCount();
                    view_pager.setCurrentItem((curIndex + 1) % count);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Lets the music manager release its resources when the home activity is destroyed.
        BgMusicManager.get().onDestroy();
    }

    /**
     * 加载横幅广告
     */
    private void loadBls() {
        try {
            // Returns at once when isad() is false, so no banner request is made.
            if (!PddStar.get().isad()) {
                return;
            }
            // Loads a 600 by 150 banner into act_home_bls_line using the stored "bann_code" value.
            // Errors are ignored and the space stays empty.
            PddStar.get().getCsjBls().loadAd(this
                    , findViewById(R.id.act_home_bls_line)
                    , PddStar.get().gother("bann_code")
                    , 600, 150);
        } catch (Exception e) {
        }
    }

    // 解决动态权限
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the code used by checkUptStart. Replies to other requests are ignored here.
        if (100 == requestCode) {
            boolean permissionGranted = true;
            // A single denial is enough to show the dialog. If grantResults is empty, the flag
            // stays true and the update check runs.
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    permissionGranted = false;
                }
            }
            if (!permissionGranted) {
                permissionDialog();
            } else {
                // 授权成功
                checkUpt();
            }
        }
    }

    private void permissionDialog() {
        if (alertDialog == null) {
            alertDialog = new AlertDialog.Builder(this)
                    .setTitle("提示信息")
                    .setMessage("当前应用缺少必要权限，该功能暂时无法使用。如若需要，请单击【确定】按钮前往设置中心进行权限授权。")
                    .setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();

                            // A "package:" URI with this app's name opens the app's own details
                            // page in system settings, where the user can grant the permissions.
                            Uri packageURI = Uri.parse("package:" + getPackageName());
                            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                            startActivity(intent);
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            cancelPermissionDialog();
                        }
                    })
                    .create();
        }
        alertDialog.show();
    }

    private void cancelPermissionDialog() {
        // Only called from the dialog's own buttons, so alertDialog is always built by the time
        // this runs.
        alertDialog.cancel();
    }
}
