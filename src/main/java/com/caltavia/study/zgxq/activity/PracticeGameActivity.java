/*
 * Plays a game against the computer on GameBoardView, using settings from the default shared
 * preferences. onCreate reads the "xqstr" extra and the preferences, sets this activity as the
 * callback of the board's GameLogic, and starts a game. onResume reads the preferences again and
 * applies the level and piece theme at once. The IGameCallback methods switch to the UI thread to
 * toggle the thinking progress bar and to show messages.
 */
package com.caltavia.study.zgxq.activity;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.caltavia.study.zgxq.MenuUtil;
import com.caltavia.study.zgxq.R;
import com.caltavia.study.zgxq.jchess.game.GameLogic;
import com.caltavia.study.zgxq.jchess.game.IGameCallback;
import com.caltavia.study.zgxq.jchess.view.GameBoardView;

/**
 * A game against the computer, from the "xqstr" extra when given, else from the standard start.
 */
public class PracticeGameActivity extends AppCompatActivity implements IGameCallback {
    private GameBoardView mGameBoard;
    private GameLogic mGameLogic;
    private ProgressBar mGameProgress;
    private TextView mGameMsg;
    private SharedPreferences mPreference;
    /**
     * Who moves first; only newGame reads it, so a change takes effect at the next new game.
     */
    private boolean mComputerFlip;
    /**
     * The level and piece style are stored as strings and parsed to int, with a default of 0.
     */
    private int mAILevel;
    private int mPieceStyle;
    /**
     * Null when the extra is absent; null or empty means the standard start.
     */
    private String xqstr;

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

        // The title request must come before setContentView, which onCreate calls after this.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStatusBarFullTransparent();
        setContentView(R.layout.activity_practice_game);
        MenuUtil.initMenu(this, MenuUtil.MENU_TYPE.DZ);
        Glide.with(this).load(getDrawable(R.drawable.bg2)).into((ImageView) findViewById(R.id.practice_bg_img));
        mGameBoard = findViewById(R.id.game_board);
        mGameProgress = findViewById(R.id.game_progress);
        mGameMsg = findViewById(R.id.practice_msg);

        xqstr = getIntent().getStringExtra("xqstr");
        mPreference = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        // Settings must be loaded before the game logic below is configured.
        loadDefaultConfig();

        mGameLogic = mGameBoard.getGameLogic();
        mGameLogic.setCallback(this);
        mGameLogic.setLevel(mAILevel);
        mGameBoard.setPieceTheme(mPieceStyle);
        // onResume applies the settings again right after this.
        newGame();

        findViewById(R.id.practice_retract_btn).setOnClickListener(v -> mGameLogic.retract());
        findViewById(R.id.practice_new_btn).setOnClickListener(v -> {
            newGame();
            // The toast confirms the restart after newGame has cleared the message line.
            Toast.makeText(this, getString(R.string.new_game_started), Toast.LENGTH_SHORT).show();
        });
    }

    private void newGame() {
        mGameMsg.setText("");
        if (xqstr != null && !xqstr.equals("")) {
            // A non-empty xqstr restarts the game from it; otherwise restart is given 0.
            mGameLogic.restart(mComputerFlip, xqstr);
        } else {
            mGameLogic.restart(mComputerFlip, 0);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up preference changes made while this screen was paused.
        loadDefaultConfig();
        mGameLogic.setLevel(mAILevel);
        mGameBoard.setPieceTheme(mPieceStyle);
        // Redraws the board so a new piece theme shows at once.
        mGameBoard.invalidate();
    }

    private void loadDefaultConfig() {
        mComputerFlip = mPreference.getBoolean(getString(R.string.pref_who_first_key), false);
        // Stored values must be numeric text; anything else throws NumberFormatException here.
        mPieceStyle = Integer.parseInt(mPreference.getString(getString(R.string.pref_piece_style_key), "0"));
        mAILevel = Integer.parseInt(mPreference.getString(getString(R.string.pref_level_key), "0"));
    }

    @Override
    public void postStartThink() {
        // runOnUiThread lets these callbacks come from any thread and runs at once when already on
        // the UI thread.
        runOnUiThread(() -> mGameProgress.setVisibility(View.VISIBLE));
    }

    @Override
    public void postEndThink() {
        runOnUiThread(() -> mGameProgress.setVisibility(View.GONE));
    }

    @Override
    public void postPlaySound(int soundId) {
    }

    @Override
    public void postShowMessage(String msg) {
        runOnUiThread(() -> Toast.makeText(this, msg, Toast.LENGTH_LONG).show());
    }

    @Override
    public void postShowMessage(int resId) {
        runOnUiThread(() -> {
            // The game's end stays written on the screen; other messages are toasts.
            if (resId == R.string.play_tips_you_win || resId == R.string.play_tips_your_fail_agin) {
                mGameMsg.setText(resId);
            }
            // Every message, the end-of-game ones included, also appears as a toast.
            Toast.makeText(this, getString(resId), Toast.LENGTH_LONG).show();
        });
    }
}
