/*
 * Runs app startup behind a splash image: consent check, SDK init, an optional splash ad, then the
 * real entry activity. onCreate starts a Glide load of the splash drawable and immediately calls
 * checkShowUserXy. If no consent is stored, a panel is shown; accepting saves "is_show_xy" and
 * calls checkIsAda, and declining exits the process. checkIsAda initialises the app and PddStar,
 * then isGoNext either loads the ad or skips to goToMainActivity. Ad results come back through
 * goToMainActivity: a status of 4 or less retries, bounded by loadAdCount, and any higher status
 * opens the activity named in the "gta" meta-data and finishes.
 */
package com.caltavia.study.zgxq.acui;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.ap.inter.InitCallBack;
import com.caltavia.publics.ap.inter.InterKpNext;
import com.caltavia.publics.util.Clickable;
import com.caltavia.study.zgxq.MainApplication;
import com.caltavia.study.zgxq.R;

/**
 * goToMainActivity is the InterKpNext method, and loadAd also routes each ad callback's status to
 * it.
 */
public class SplashActivity extends Activity implements InterKpNext{
    /**
     * Holds the splash ad; it is made visible just before each load attempt.
     */
    private FrameLayout mSplashContainer;
    private boolean mForceGoMain;

    private boolean mIsExpress = false;
    /**
     * Set true once Glide reports either success or failure, so it marks the load as finished, not
     * as successful.
     */
    private boolean splashImgLoadStatus=false;
    /**
     * Set on the main thread when the SDK init callback arrives, whatever its result.
     */
    private boolean isAdInitStatus=false;
    /**
     * Counts ad retries after a status of 4 or less. Trace: first load at 0; status 3 makes it 1
     * and loads again; status 2 makes it 2, and loadAd then goes on with 9. So there are at most
     * two load attempts.
     */
    private int loadAdCount = 0;

    /**
     * 设置状态栏全透明
     */
    protected void setStatusBarFullTransparent() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {// 21表示5.0
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.act_ui_splash);
        mSplashContainer =findViewById(R.id.acui_splash_container);
        ImageView acui_splash_img_kp=findViewById(R.id.acui_splash_img_kp);
            // Both callbacks return false, so Glide still applies the result (image or error
            // drawable) itself.
            Glide.with(this).load(R.drawable.ui_splash).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    splashImgLoadStatus = true;
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    splashImgLoadStatus = true;
                    return false;
                }
            }).into(acui_splash_img_kp);

            // The consent check starts right away and does not wait for the splash image.
            initStar();
    }

    /**
     * 初始化SDK
     **/
    private void initStar() {
        this.checkShowUserXy();
    }

    private void checkIsAda() {
        // The app and SDK are only initialised after consent is accepted now or was stored on an
        // earlier launch.
        MainApplication.initApp();
        PddStar.get().start(this, new InitCallBack() {
            @Override
            public void initBack(boolean b) {
                // The init result is reposted to the main looper, so the view changes in loadAd
                // happen on the UI thread.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        isAdInitStatus=true;
                        isGoNext(b);
                    }
                });
            }
        });
    }

    private FrameLayout acui_ysxy_container;

    public void checkShowUserXy(){
        // An empty "is_show_xy" means consent has not been recorded. Accepting stores "1", so
        // later launches go straight to checkIsAda.
        if(PddStar.get().gother("is_show_xy").equals("")) {
            try {
                acui_ysxy_container=findViewById(R.id.acui_ysxy_container);
                acui_ysxy_container.setVisibility(View.VISIBLE);
                findViewById(R.id.privacy_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The flag is stored and saved before SDK init starts, so acceptance
                        // persists even if init fails.
                        PddStar.get().set("is_show_xy", "1");
                        PddStar.get().save(SplashActivity.this);
                        acui_ysxy_container.setVisibility(View.GONE);
                        SplashActivity.this.checkIsAda();
                    }
                });
                findViewById(R.id.privacy_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        acui_ysxy_container.setVisibility(View.GONE);
                        // Declining ends the whole process, not just this activity.
                        System.exit(0);
                    }
                });
                TextView btn_tips1 = findViewById(R.id.privacy_tips1);
                btn_tips1.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                btn_tips1.getPaint().setAntiAlias(true);
                // Both links open PrivacyTipsActivity, where "tostr" picks the agreement ("fwxy")
                // or the policy ("ysxy").
                btn_tips1.setOnClickListener((v) -> {
                    Intent intent = new Intent(this, PrivacyTipsActivity.class);
                    intent.putExtra("tostr", "fwxy");
                    startActivity(intent);
                });
                TextView btn_tips2 = findViewById(R.id.privacy_tips2);
                btn_tips2.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                btn_tips2.getPaint().setAntiAlias(true);
                btn_tips2.setOnClickListener((v) -> {
                    Intent intent = new Intent(this, PrivacyTipsActivity.class);
                    intent.putExtra("tostr", "ysxy");
                    startActivity(intent);
                });
            }catch(Exception e){
                this.checkIsAda();
            }
        }else{
            this.checkIsAda();
        }
    }

    /**
     * Makes six characters starting at the first "《隐" clickable, opening the policy. In
     * "请阅读《隐私政策》" the match is at 3, so 3..9 covers "《隐私政策》". With no match, start is -1, setSpan
     * throws, and null is returned.
     */
    private CharSequence getClickPrivacyXy(String tips) {
        try {
            SpannableString ss = new SpannableString(tips);
            android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    Intent intent = new Intent(SplashActivity.this, PrivacyTipsActivity.class);
                    intent.putExtra("tostr", "ysxy");
                    startActivity(intent);
                }
            };
            Clickable clickable = new Clickable(clickListener);
            int start = tips.indexOf("《隐");
            ss.setSpan(clickable, start, start + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return ss;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same as the policy link, but matches "《服" and opens the agreement with "fwxy".
     */
    private CharSequence getClickUserXy(String tips) {
        try {
            SpannableString ss = new SpannableString(tips);
            android.view.View.OnClickListener clickListener = new android.view.View.OnClickListener() {
                @Override
                public void onClick(android.view.View view) {
                    Intent intent = new Intent(SplashActivity.this, PrivacyTipsActivity.class);
                    intent.putExtra("tostr", "fwxy");
                    startActivity(intent);
                }
            };
            Clickable clickable = new Clickable(clickListener);
            int start = tips.indexOf("《服");
            ss.setSpan(clickable, start, start + 6, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return ss;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * b is the SDK init result. On failure the ad is skipped with status 9, which is above the
     * retry threshold.
     */
    private void isGoNext(boolean b) {
        if(b){
            //加载广告
            loadAd();
        }else{
            //进入主界面
            goToMainActivity(9);
        }
    }

    private void loadAd(){
        try {
            if (loadAdCount < 2) {
                mSplashContainer.setVisibility(View.VISIBLE);
                PddStar.get().getKp().loadKp(this, mSplashContainer, (status) -> {
                    this.goToMainActivity(status);
                });
            }else{
                goToMainActivity(9);
            }
        }catch(Exception e){
            // If starting the load throws, the handler waits 2000 ms on this thread's looper, then
            // continues with status 8, which counts as done, not as a retry.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    goToMainActivity(8);
                }
            }, 2000);
        }
    }

    /**
     * Status ≤ 4 retries the ad. Any other status opens the class named by the "gta" meta-data and
     * finishes. If that lookup fails, nothing is started.
     */
    @Override
    public void goToMainActivity(int showstatus) {
        try{
            if(showstatus<=4) {
                // The count is raised before calling loadAd, so loadAd sees the new value when
                // checking the limit of 2.
                loadAdCount++;
                loadAd();
            }else{
                //进入App
                PackageManager packageManager = getPackageManager();
                // The meta-data is read from this activity's own manifest entry, and "gta" must
                // hold a fully qualified class name.
                ActivityInfo activityInfo = packageManager.getActivityInfo(this.getComponentName(), PackageManager.GET_META_DATA);
                Bundle bundle = activityInfo.metaData;
                Class<?> cls = Class.forName(bundle.getString("gta"));
                startActivity(new Intent(SplashActivity.this, cls));
            }
        }catch (Exception e){
            //ignore
        }
        // A started retry keeps the splash open; it finishes when the retry reports back.
        if(showstatus>4) {
            // Runs even when the lookup above failed, so a status above 4 always closes the
            // splash.
            finish();
        }
    }
}
