/*
 * Fills the activity's bound view fields by looking up each id under a root view, and nulls them
 * all again on unbind. The one-argument constructor uses the window's decor view as that root, and
 * the two-argument one does the lookups. Each field named in a message string matches the field it
 * assigns.
 */
package com.caltavia.study.zgxq.activity;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.caltavia.study.zgxq.R;
import com.caltavia.study.zgxq.jchess.view.GameBoardView;

public class LearningCgActivity_ViewBinding implements Unbinder {
  private LearningCgActivity target;

  /**
   * Uses the whole window as the search root, so the content view must already be set.
   */
  public LearningCgActivity_ViewBinding(LearningCgActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * findRequiredViewAsType fails when an id is missing or its view has a different type, and it
   * names the quoted field in the error.
   */
  public LearningCgActivity_ViewBinding(LearningCgActivity target, View source) {
    this.target = target;

    target.mGameBoard = Utils.findRequiredViewAsType(source, R.id.game_board, "field 'mGameBoard'", GameBoardView.class);
    target.mGameProgress = Utils.findRequiredViewAsType(source, R.id.game_progress, "field 'mGameProgress'", ProgressBar.class);
    target.btn_set_muic_img = Utils.findRequiredViewAsType(source, R.id.btn_set_muic_img, "field 'btn_set_muic_img'", Button.class);
    target.game_show_msg_rel = Utils.findRequiredViewAsType(source, R.id.game_show_msg_rel, "field 'game_show_msg_rel'", RelativeLayout.class);
    target.game_show_msg_fram = Utils.findRequiredViewAsType(source, R.id.game_show_msg_fram, "field 'game_show_msg_fram'", FrameLayout.class);
    target.game_show_msg_bls = Utils.findRequiredViewAsType(source, R.id.game_show_msg_bls, "field 'game_show_msg_bls'", LinearLayout.class);
    target.play_game_title3 = Utils.findRequiredViewAsType(source, R.id.play_game_title3, "field 'play_game_title3'", TextView.class);
    target.xq_next_btn = Utils.findRequiredViewAsType(source, R.id.xq_next_btn, "field 'xq_next_btn'", Button.class);
    target.xq_hq_btn = Utils.findRequiredViewAsType(source, R.id.xq_hq_btn, "field 'xq_hq_btn'", Button.class);
    target.xq_new_btn = Utils.findRequiredViewAsType(source, R.id.xq_new_btn, "field 'xq_new_btn'", Button.class);
    target.xq_end_btn = Utils.findRequiredViewAsType(source, R.id.xq_end_btn, "field 'xq_end_btn'", Button.class);
    target.play_end_tips = Utils.findRequiredViewAsType(source, R.id.play_end_tips, "field 'play_end_tips'", TextView.class);
    target.game_show_msg_img = Utils.findRequiredViewAsType(source, R.id.game_show_msg_img, "field 'game_show_msg_img'", TextView.class);
  }

  /**
   * A second call throws, because target is cleared on the first call.
   */
  @Override
  public void unbind() {
    LearningCgActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding itself no longer holds the activity.
    this.target = null;

    target.mGameBoard = null;
    target.mGameProgress = null;
    target.btn_set_muic_img = null;
    target.game_show_msg_rel = null;
    target.game_show_msg_fram = null;
    target.game_show_msg_bls = null;
    target.play_game_title3 = null;
    target.xq_next_btn = null;
    target.xq_hq_btn = null;
    target.xq_new_btn = null;
    target.xq_end_btn = null;
    target.play_end_tips = null;
    target.game_show_msg_img = null;
  }
}
