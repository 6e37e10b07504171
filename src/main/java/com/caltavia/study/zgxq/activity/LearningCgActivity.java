/*
 * Runs one board position, passed in the Intent as a string (xqstr) with an index (xqnum), on a
 * GameBoardView. The player can retract, restart, leave for the list screen or move to the next
 * position. onCreate reads the Intent, wires the buttons, then loads preferences, configures the
 * GameLogic and restarts it with the position. Game results arrive through the IGameCallback
 * methods and open the result panel. A locked next position goes through a rewarded video, whose
 * adOk callback unlocks it and clicks next again; the shared seeVideos flag makes loadNextMj skip
 * one interstitial after that.
 */
package com.caltavia.study.zgxq.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.SoundPool;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.ap.csj.ShowInsAd;
import com.caltavia.publics.ap.csj.ShowVideoAd;
import com.caltavia.publics.ap.inter.AdVideoInter;
import com.caltavia.publics.util.JsonUtil;
import com.caltavia.study.zgxq.BgMusicManager;
import com.caltavia.study.zgxq.MyData;
import com.caltavia.study.zgxq.R;
import com.caltavia.study.zgxq.jchess.game.GameLogic;
import com.caltavia.study.zgxq.jchess.game.IGameCallback;
import com.caltavia.study.zgxq.jchess.view.GameBoardView;
import com.caltavia.study.zgxq.task.QueryCgListDataTask;
import com.caltavia.study.zgxq.task.UpdateLockCgNextTask;

import java.util.Map;

import org.json.JSONObject;

/**
 * GameLogic reports back through the IGameCallback methods below, which move onto the UI thread
 * with runOnUiThread before touching views.
 */
public class LearningCgActivity extends AppCompatActivity implements IGameCallback {
    @BindView(R.id.game_board)
    GameBoardView mGameBoard;

    @BindView(R.id.game_progress)
    ProgressBar mGameProgress;

    @BindView(R.id.btn_set_muic_img)
    Button btn_set_muic_img;

    @BindView(R.id.game_show_msg_rel)
    RelativeLayout game_show_msg_rel;

    @BindView(R.id.game_show_msg_fram)
    FrameLayout game_show_msg_fram;


    @BindView(R.id.game_show_msg_bls)
    LinearLayout game_show_msg_bls;

    @BindView(R.id.play_game_title3)
    TextView play_game_title3;

    @BindView(R.id.xq_next_btn)
    Button xq_next_btn;

    @BindView(R.id.xq_hq_btn)
    Button xq_hq_btn;

    @BindView(R.id.xq_new_btn)
    Button xq_new_btn;

    @BindView(R.id.xq_end_btn)
    Button xq_end_btn;

    @BindView(R.id.play_end_tips)
    TextView play_end_tips;

    @BindView(R.id.game_show_msg_img)
    TextView game_show_msg_img;

    private GameLogic mGameLogic;
    /**
     * Used only when xqstr is empty, as the fallback restart mode.
     */
    private int mHandicapIndex;
    /**
     * Passed to every GameLogic.restart call and reloaded from preferences in loadDefaultConfig.
     */
    private boolean mComputerFlip;
    private int mAILevel;
    private int mPieceStyle;
    private boolean mSoundEnable;
    private SharedPreferences mPreference;
    private SoundPool mSoundPool;
    private String type;
    private String xqstr;//残局
    private int xqnum=0;//残局id

    /**
     * Must run before setContentView, because supportRequestWindowFeature has to be requested
     * before the content view is set; onCreate calls it first for that reason.
     */
    protected void setStatusBarFullTransparent() {
        //21表示5.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //使它延伸到状态栏的区域
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(Color.TRANSPARENT);
            //19表示4.4
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    /**
     * adOk unlocks the position after xqnum and then, 500 ms later, clicks the next button again,
     * so the next handler runs once more and rereads the lock flag.
     */
    private AdVideoInter adVideoInter=new AdVideoInter() {
        @Override
        public void adOk() {
            // Marks that a rewarded video was seen, so the next loadNextMj call skips the
            // interstitial once.
            seeVideos=true;
            new UpdateLockCgNextTask(xqnum+1).execute();
            new Handler(Looper.getMainLooper()).postDelayed(()-> {
                mGameProgress.setVisibility(View.GONE);
                xq_next_btn.callOnClick();
            }, 500);
        }

        @Override
        public void close() {

        }
    };

    /**
     * Nothing happens when ads are off; the chance comes from the "ins_sj" config value and
     * defaults to 20.
     */
    private void showIns(){
        if(PddStar.get().isad()){
            int chance=PddStar.get().gint("ins_sj",20);
            // The value runs from 0 to 99 and the ad shows when it is <= chance. With the default of
            // 20, that is 21 values of 100 (0..20), so about 21%.
            int roll=(int) (Math.random()*100);
            if(roll<=chance){
                new ShowInsAd().star(LearningCgActivity.this,PddStar.get().gother("ins_code"),300,300);
            }
        }
    }

    /**
     * One-shot flag: adOk sets it and loadNextMj clears it instead of showing the interstitial.
     */
    private boolean seeVideos=false;
    /**
     * Returns null when ads are off, and both callers check for null before polling.
     */
    private ShowVideoAd loadJlVideo(){
        if(PddStar.get().isad()){
            return PddStar.get().loadJlVideo(LearningCgActivity.this,adVideoInter);
        }
        return null;
    }

    /**
     * Start time shared by both polling runnables; each new ad load resets it, and the runnables
     * measure their 10 s limit from it.
     */
    private long checkStartTime=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.activity_paly_game_cg);
        ImageView bgimg=findViewById(R.id.learning_bg_img);
        Glide.with(LearningCgActivity.this).load(getDrawable(R.drawable.bg2)).into(bgimg);
        TextView cg_play_name=findViewById(R.id.cg_play_name);
        JSONObject bean=MyData.get().getNowCheckTypeBean();
        cg_play_name.setText(JsonUtil.getString(bean,"name",""));

        ButterKnife.bind(this);

        if(!PddStar.get().gother("pdd_channel").equals("nzz")) {
            findViewById(R.id.is_hide_width).setVisibility(View.VISIBLE);
        }else{
            findViewById(R.id.is_hide_width).setVisibility(View.GONE);
        }

        // A missing or empty position string makes the activity toast and finish; the return stops
        // the rest of setup, so mPreference and mGameLogic stay null in that case.
        xqstr = getIntent().getStringExtra("xqstr");
        if(xqstr==null){
            xqstr="";
        }
        if(xqstr.equals("")){
            Toast.makeText(LearningCgActivity.this,"出现异常,请重新进入!",Toast.LENGTH_LONG).show();
            finish();
            return;
        }

        // Defaults to 0 when the Intent has no index.
        xqnum=getIntent().getIntExtra("xqnum",0);

        // With no bean for this index, the secondary title is hidden instead of left blank.
        JSONObject qjbean=MyData.get().getQjBean(xqnum);
        if(qjbean==null) {
            play_game_title3.setVisibility(View.GONE);
        }else{
            play_game_title3.setVisibility(View.VISIBLE);
            play_game_title3.setText(JsonUtil.getString(qjbean,"name",""));
        }

        mPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        findViewById(R.id.game_show_msg_back).setOnClickListener(v -> game_show_msg_rel.setVisibility(View.GONE));

        xq_hq_btn.setOnClickListener(v -> {
            mGameLogic.retract();
        });

        // Uses the current xqstr, which may already belong to a later position after the next
        // button was used; the handicap restart is only the fallback for an empty string.
        View.OnClickListener newGameListener = v -> {
            if(xqstr!=null&&!xqstr.equals("")){
                mGameLogic.restart(mComputerFlip,xqstr);
            }else {
                mGameLogic.restart(mComputerFlip, mHandicapIndex);
            }
            showMessage(false, getString(R.string.new_game_started));
            game_show_msg_rel.setVisibility(View.GONE);
        };
        xq_new_btn.setOnClickListener(newGameListener);
        xq_end_btn.setOnClickListener(v -> {
            reBack();
        });

        // Three outcomes: no bean for xqnum+1 gives a toast; a locked bean leads to the ad path or
        // a toast; an unlocked bean switches the board to it.
        xq_next_btn.setOnClickListener(v -> {
           try {
               int nextNum = xqnum + 1;
               JSONObject nextBean = MyData.get().getQjBean(nextNum);
               if (nextBean == null) {
                   Toast.makeText(LearningCgActivity.this,getString(R.string.play_no_next_tips1),Toast.LENGTH_LONG).show();
                   return;
               }
               // The default of 1 means a bean without "is_lock" counts as locked.
               if (JsonUtil.getInt(nextBean, "is_lock", 1) == 1) {
                   // The ad path needs ads on and a non-empty "video_code"; when "is_jl_video" is
                   // "1", a confirmation dialog asks the player first.
                   if(PddStar.get().isad()&&!PddStar.get().gother("video_code").equals("")){

                       if(PddStar.get().gother("is_jl_video").equals("1")){
                           new AlertDialog.Builder(LearningCgActivity.this)
                                   .setTitle("观看广告解锁下一篇?")
                                   .setMessage("观看广告解锁下一篇!")
                                   .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                       public void onClick(DialogInterface dialog, int whichButton) {
                                           dialog.dismiss();
                                           ShowVideoAd ad=loadJlVideo();
                                           if(ad!=null){
                                               checkStartTime=System.currentTimeMillis();
                                               mGameProgress.setVisibility(View.VISIBLE);
                                               // Checks every second after loading starts until
                                               // checkLoad() reports the ad ready, then shows it;
                                               // after 10 s it stops checking.
                                               new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                                                   @Override
                                                   public void run(){
                                                   // Polls run about 1, 2, …, 11 s after the start. On
                                                   // the run past 10 s the progress bar is hidden, the
                                                   // ad is still shown if ready, and no further poll is
                                                   // posted.
                                                   if((System.currentTimeMillis()-checkStartTime)>10000L){
                                                       mGameProgress.setVisibility(View.GONE);
                                                   }
                                                   if(ad.checkLoad()){
                                                       mGameProgress.setVisibility(View.GONE);ad.show();
                                                   }else if((System.currentTimeMillis()-checkStartTime)<=10000L){
                                                       new Handler(Looper.getMainLooper()).postDelayed(this,1000);
                                                   }
                                               }},1000);
                                           }
                                       }
                                   })
                                   .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                       public void onClick(DialogInterface dialog, int whichButton) {
                                           dialog.dismiss();
                                       }
                                   })
                                   .show();

                       }else{
                           ShowVideoAd ad=loadJlVideo();
                           if(ad!=null){
                               mGameProgress.setVisibility(View.VISIBLE);
                               checkStartTime=System.currentTimeMillis();
                               // Same polling as the dialog branch, but it starts at once without
                               // asking.
                               new Handler(Looper.getMainLooper()).postDelayed(new Runnable(){
                                   @Override
                                   public void run(){
                                   if((System.currentTimeMillis()-checkStartTime)>10000L){
                                       mGameProgress.setVisibility(View.GONE);
                                   }
                                   if(ad.checkLoad()){
                                       mGameProgress.setVisibility(View.GONE);
                                       ad.show();
                                   }else if((System.currentTimeMillis()-checkStartTime)<=10000L){
                                       new Handler(Looper.getMainLooper()).postDelayed(this,1000);
                                   }
                               }},1000);
                           }
                       }
                   }else{
                       Toast.makeText(LearningCgActivity.this,getString(R.string.play_no_next_tips),Toast.LENGTH_LONG).show();
                   }
                   return;
               }
               if (nextBean != null) {
                   // A bean without "check_init" sets xqstr to "", and the board is then not
                   // restarted further down.
                   xqstr = JsonUtil.getString(nextBean, "check_init", "");
                   // xqnum comes from the bean's "nums", not from nextNum, and it is 0 if the key is
                   // missing.
                   xqnum = JsonUtil.getInt(nextBean, "nums", 0);
                   play_game_title3.setText(JsonUtil.getString(nextBean, "name", ""));
                   // Refreshes the next button for the new xqnum and may show the interstitial.
                   loadNextMj();
               }
               if (xqstr != null && !xqstr.equals("")) {
                   mGameLogic.restart(mComputerFlip, xqstr);
               }
               game_show_msg_rel.setVisibility(View.GONE);
           }catch (Exception e){}
        });

        // Toggles the sound flag, stores it under the same key loadDefaultConfig reads, and starts
        // or stops the music to match.
        this.btn_set_muic_img.setOnClickListener(v ->{
            mSoundEnable = !mSoundEnable;
            mPreference.edit().putBoolean(
                    getString(R.string.pref_sound_key), mSoundEnable).apply();
            showMusicLine();
        });

        // Order matters: the preferences must be loaded before initGameLogic applies the level,
        // flip and theme, and loadNextMj needs xqnum already set.
        loadDefaultConfig();
        initSoundPool();
        initGameLogic();
       loadNextMj();
        //load Ad
       loadAdBls();
    }

    /**
     * Hides the next button when there is no bean for xqnum+1, prefetches the following category
     * near its end, then handles the interstitial.
     */
    private void loadNextMj(){
        try {
            JSONObject nextBean = MyData.get().getQjBean(xqnum+1);
            if(nextBean==null)xq_next_btn.setVisibility(View.GONE); else xq_next_btn.setVisibility(View.VISIBLE);


            JSONObject json=MyData.get().getNowCheckTypeBean();
            // 已到本类最后一篇时预先加载下一类的残局列表
            if((xqnum+1)>=JsonUtil.getInt(json,"all_count",0)){
                int cid=JsonUtil.getInt(json,"id",0);
                int next_id=cid+1;
                // The query result is ignored here; only the task's own side effects matter.
                QueryCgListDataTask.DbDataListener dbDataListener=new QueryCgListDataTask.DbDataListener() {
                    @Override
                    public void setDbData(Map data) {

                    }
                };

                new QueryCgListDataTask(LearningCgActivity.this,String.valueOf(next_id),dbDataListener).execute();
            }

            if(seeVideos){
                seeVideos=false;
            }else{
                showIns();
            }
        }catch (Exception e){}
    }

    /**
     * Keeps the music state and the button label in step with mSoundEnable.
     */
    private void showMusicLine(){
        if(mSoundEnable){
            BgMusicManager.get().start();
            btn_set_muic_img.setText(getString(R.string.btn_music));
        }else{
            BgMusicManager.get().stop();
            btn_set_muic_img.setText(getString(R.string.btn_music_no));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up settings changed elsewhere. showMusicLine inside this call also restarts the
        // music if sound is on.
        loadDefaultConfig();

        // Reapplies the level and piece theme and redraws. Because onResume follows onCreate,
        // loadDefaultConfig runs twice on first launch.
        mGameLogic.setLevel(mAILevel);
        mGameBoard.setPieceTheme(mPieceStyle);
        mGameBoard.invalidate();
    }

    @Override
    protected void onDestroy() {
        // mPreference and mGameLogic can be null when onCreate finished early for a missing
        // position, hence the checks before saving the FEN.
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        if (mPreference != null && mGameLogic != null) {
            mPreference.edit().putString("PREF_LAST_FEN", mGameLogic.getCurrentFen()).apply();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Passes this class's name so the music manager knows which screen paused.
        BgMusicManager.get().inPause(getClass().getName());
    }

    /**
     * Level, handicap and piece style are stored as strings and parsed with Integer.parseInt,
     * which throws NumberFormatException on non-numeric text.
     */
    private void loadDefaultConfig() {
        mSoundEnable = mPreference.getBoolean(getString(R.string.pref_sound_key), true);
        showMusicLine();

        mHandicapIndex = Integer.parseInt(mPreference.getString(getString(R.string.pref_handicap_key), "0"));
        mComputerFlip = mPreference.getBoolean(getString(R.string.pref_who_first_key), false);
        mPieceStyle = Integer.parseInt(mPreference.getString(getString(R.string.pref_piece_style_key), "0"));
        mAILevel = Integer.parseInt(mPreference.getString(
                getString(R.string.pref_level_key), "0"));
    }

    private void initSoundPool() {

    }

    /**
     * The GameLogic belongs to the board view. The callback and level are set before restart, so
     * messages from the first game already reach this activity.
     */
    private void initGameLogic() {
        mGameLogic = mGameBoard.getGameLogic();
        mGameLogic.setCallback(this);

        mGameLogic.setLevel(mAILevel);
        mGameBoard.setPieceTheme(mPieceStyle);

        if(xqstr!=null&&!xqstr.equals("")){
            mGameLogic.restart(mComputerFlip,xqstr);
        }else {
            mGameLogic.restart(mComputerFlip, mHandicapIndex);
        }
    }

    @Override
    public void postStartThink() {
    }

    @Override
    public void postEndThink() {
    }

    @Override
    public void postPlaySound(int soundId) {
    }

    @Override
    public void postShowMessage(String msg) {
        // Plain messages become toasts on the UI thread.
        runOnUiThread(()-> showMessage(false, msg));
    }
    /**
     * With reportRecord, text containing "输了" counts as a loss; any other text unlocks the
     * position after xqnum. Both cases then open the result panel.
     */
    private void showMessage(boolean reportRecord, String msg) {
        if(reportRecord){
            if(msg.contains("输了")) {
                game_show_msg_img.setText("绝杀!此篇还未掌握精髓!请继续修炼！");
            }else{
                new UpdateLockCgNextTask(xqnum+1).execute();
                game_show_msg_img.setText("绝杀!此篇已修炼完成!\n可进行后续修炼！");
            }
           showResultLine();
        }else {
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void postShowMessage(int resId) {
        // Only these two resources open the result panel; every other id becomes a toast.
        if(resId==R.string.play_tips_you_win||resId==R.string.play_tips_your_fail_agin){
            runOnUiThread(()-> showMessage(true, getString(resId)));
        }else{
            runOnUiThread(()->showMessage(false, getString(resId)));
        }
    }

    private void showResultLine(){
        game_show_msg_rel.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // Finishes without a separate save; onDestroy then stores the FEN.
        finish();
    }

    private void loadAdBls(){
    }

    /**
     * Saves the FEN, opens the list screen and finishes. The transition is overridden after finish
     * so the custom animation replaces the default one, and onDestroy saves the FEN once more.
     */
    public void reBack(){
        if (mSoundPool != null) {
            mSoundPool.release();
        }
        mPreference.edit().putString("PREF_LAST_FEN", mGameLogic.getCurrentFen()).apply();
        Intent intent = new Intent(LearningCgActivity.this, LearningCgListActivity.class);
        startActivity(intent);
        finish();
        overridePendingTransition(R.anim.fade_in, R.anim.scale_out_center);
    }
}
