/*
 * Walks the main learning flows end to end under Robolectric: picking a level, solving it, playing
 * the engine, watching a video and leaving the home screen. setUp makes every AsyncTask run inline
 * on the calling thread, starts the content server and initialises the app, so database and
 * network tasks finish before the next line runs. Levels are written straight into tbl_cg_list,
 * and the current category is set on MyData before a list screen is built, because that screen
 * reads both when created. Tests that wait for work off the main thread poll with short sleeps and
 * idle the main looper between checks.
 */
package com.caltavia.study.zgxq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.publics.db.SqlManager;
import com.caltavia.study.zgxq.activity.HomeActivity;
import com.caltavia.study.zgxq.activity.LearningCgActivity;
import com.caltavia.study.zgxq.activity.LearningCgListActivity;
import com.caltavia.study.zgxq.activity.MineActivity;
import com.caltavia.study.zgxq.activity.PracticeGameActivity;
import com.caltavia.study.zgxq.activity.VideoHomeActivity;
import com.caltavia.study.zgxq.acui.HistoryActivity;
import com.caltavia.study.zgxq.acui.PlayerActivity;
import com.caltavia.study.zgxq.bean.VideoBean;
import com.caltavia.study.zgxq.jchess.game.GameLogic;
import com.caltavia.study.zgxq.jchess.view.GameBoardView;
import com.caltavia.study.zgxq.jchess.xqwlight.Position;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LearningFlowsTest {
    /**
     * Board in FEN with red to move; the solve test wins from it with i1i9.
     */
    private static final String MATE_IN_ONE = "4k4/R8/9/9/9/9/9/9/8R/3K5 w";
    /**
     * Board of the second level, which the next button must load into the same game view.
     */
    private static final String LEVEL_TWO = "3k5/9/9/9/9/9/9/9/4R4/4K4 w";

    @Before
    public void setUp() {
        // Runs queued AsyncTask work immediately instead of on the paused background executor, so
        // task results exist when the next statement runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        TestServer.ensure();
        MainApplication.initApp();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Inserts one level row directly; lock 1 marks a level that the list must refuse to open.
     */
    private static void level(String type, int nums, int lock, String fen) {
        ContentValues v = new ContentValues();
        v.put("type", type);
        v.put("nums", nums);
        v.put("is_lock", lock);
        v.put("check_init", fen);
        SqlManager.get().insertData("tbl_cg_list", v);
    }

    /**
     * Idles first so the RecyclerView has laid out and bound its rows; otherwise the holder lookup
     * returns null and the itemView access throws.
     */
    private static View row(RecyclerView list, int i) {
        idle();
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Reaches the engine behind the board view so moves can be made without touch events.
     */
    private static GameLogic logic(android.app.Activity a) {
        return ((GameBoardView) a.findViewById(R.id.game_board)).getGameLogic();
    }

    @Test
    public void levelListOpensAnUnlockedLevelAndRefusesALockedOne() throws Exception {
        level("7", 1, 0, MATE_IN_ONE);
        level("7", 2, 1, LEVEL_TWO);
        MyData.get().setNowCheckTypeBean(new JSONObject("{id:'7',name:'初级'}"));
        LearningCgListActivity list = Robolectric.buildActivity(LearningCgListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.listView);
        assertEquals("第2关", text(row(rv, 1).findViewById(R.id.tv_name)));
        // Row 1 was inserted locked, so clicking it only shows a toast and starts nothing.
        row(rv, 1).performClick();
        assertEquals(list.getString(R.string.cg_list_locked), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivity());
        row(rv, 0).performClick();
        Intent it = shadowOf(list).getNextStartedActivity();
        assertEquals(LearningCgActivity.class.getName(), it.getComponent().getClassName());
        // The row's check_init and nums travel as the xqstr and xqnum extras.
        assertEquals(MATE_IN_ONE, it.getStringExtra("xqstr"));
        assertEquals(1, it.getIntExtra("xqnum", 0));
    }

    @Test
    public void solvingAPuzzleUnlocksTheNextLevelRaisesPointsAndNextOpensIt() throws Exception {
        level("8", 1, 0, MATE_IN_ONE);
        level("8", 2, 1, LEVEL_TWO);
        // all_count 2 matches the two rows inserted above, so solving level 1 leaves a next level
        // to unlock.
        MyData.get().setNowCheckTypeBean(new JSONObject("{id:'8',name:'中级',level:2,all_count:2}"));
        ActivityController<LearningCgListActivity> list = Robolectric.buildActivity(LearningCgListActivity.class).setup();
        RecyclerView rv = list.get().findViewById(R.id.listView);
        row(rv, 0).performClick();
        // Builds the puzzle screen from the exact intent the list started, so it sees the same
        // extras.
        LearningCgActivity cg = Robolectric.buildActivity(LearningCgActivity.class,
                shadowOf(list.get()).getNextStartedActivity()).setup().get();
        int mv = Position.parseMove("i1i9");
        assertTrue(logic(cg).userMove(Position.src(mv), Position.dst(mv)));
        idle();
        assertEquals(View.VISIBLE, cg.findViewById(R.id.game_show_msg_rel).getVisibility());
        // The unlock of level 2 is written both to tbl_cg_list and to the in-memory list held by
        // MyData.
        assertEquals("0", SqlManager.get().query("select is_lock from tbl_cg_list where type='8' and nums=2").get(0).getString("is_lock"));
        assertEquals("0", MyData.get().getQjBean(2).getString("is_lock"));
        // Pausing and resuming the list makes it show fresh rows, so the lock icon on level 2 is
        // gone.
        list.pause().resume();
        assertEquals(View.GONE, row(rv, 1).findViewById(R.id.tv_lock).getVisibility());

        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        idle();
        // Mine reflects the solve: 20 points and the current category's name as the learned one.
        assertEquals(mine.getString(R.string.mine_qi_kra, 20), text(mine.findViewById(R.id.mine_qi_kra)));
        assertEquals(mine.getString(R.string.mine_learn_mj, "中级"), text(mine.findViewById(R.id.mine_learn_mj)));

        // Next hides the result panel and loads level 2's board and title into the same activity.
        cg.findViewById(R.id.xq_next_btn).performClick();
        assertEquals(View.GONE, cg.findViewById(R.id.game_show_msg_rel).getVisibility());
        assertEquals(LEVEL_TWO, logic(cg).getCurrentFen());
        assertEquals("第2关", text(cg.findViewById(R.id.play_game_title3)));
    }

    @Test
    public void playScreenAnswersTheUsersMove() throws Exception {
        PracticeGameActivity play = Robolectric.buildActivity(PracticeGameActivity.class).setup().get();
        GameLogic game = logic(play);
        int mv = Position.parseMove("h2e2");
        // After the user's move it is black's turn, so the FEN ends in b until the engine replies.
        assertTrue(game.userMove(Position.src(mv), Position.dst(mv)));
        String mine = game.getCurrentFen();
        assertEquals(View.VISIBLE, play.findViewById(R.id.game_progress).getVisibility());
        // Polls up to 200 times at 50 ms, about ten seconds, for the engine's reply to change the
        // board.
        for (int i = 0; i < 200 && game.getCurrentFen().equals(mine); i++) {
            Thread.sleep(50);
            idle();
        }
        assertTrue(mine.endsWith("b") && game.getCurrentFen().endsWith("w"));
        assertEquals(View.GONE, play.findViewById(R.id.game_progress).getVisibility());
    }

    @Test
    public void aPlayedVideoShowsInHistoryWhoseRowOpensThePlayer() throws Exception {
        // Loads the video catalogue from the content server with a null callback and polls up to
        // about five seconds for it to finish.
        MyData.get().loadVideo(RuntimeEnvironment.getApplication(), null);
        for (int i = 0; i < 100 && !MyData.get().checkLoadVideoStatus(); i++) {
            Thread.sleep(50);
            idle();
        }
        VideoBean v = MyData.get().getListVideo("4").get(0);
        VideoHomeActivity video = Robolectric.buildActivity(VideoHomeActivity.class,
                new Intent().putExtra("id", v.getId()).putExtra("video_type", "4")).setup().get();
        // Playing records the video in history; its history row then shows its name and opens
        // PlayerActivity with its url.
        video.findViewById(R.id.video_view_play).performClick();
        idle();
        HistoryActivity history = Robolectric.buildActivity(HistoryActivity.class).setup().get();
        View r = row(history.findViewById(R.id.recyclerview), 0);
        assertEquals(v.getName(), text(r.findViewById(R.id.tv_name)));
        r.performClick();
        Intent it = shadowOf(history).getNextStartedActivity();
        assertEquals(PlayerActivity.class.getName(), it.getComponent().getClassName());
        assertEquals(v.getVideoUrl(), it.getStringExtra("url"));

        // Without an id extra the video screen still opens and leaves its title empty.
        VideoHomeActivity noId = Robolectric.buildActivity(VideoHomeActivity.class,
                new Intent().putExtra("video_type", "1")).setup().get();
        assertEquals("", text(noId.findViewById(R.id.my_vv_title)));
    }

    @Test
    public void backOnHomeAsksToExit() {
        // Releases the shared music player before Home is built, as the other screen tests do.
        BgMusicManager.get().onDestroy();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.onBackPressed();
        AlertDialog dlg = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The negative button only dismisses the dialog; Home keeps running.
        dlg.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(dlg.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }
}
