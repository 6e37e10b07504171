/*
 * Robolectric tests of the next-level button on a locked level, with and without ads. Each test
 * sets ad settings in PddStar; then nextButtonOnLockedLevel seeds the database and MyData with two
 * levels, level 2 locked, opens LearningCgActivity on level 1 and clicks next. The request
 * counters in ShowInsAd and ShowVideoAd and the database lock flag show whether an ad was asked
 * for and whether level 2 was unlocked, while fake time is advanced by idling the main looper.
 */
package com.caltavia.study.zgxq;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.ap.csj.ShowInsAd;
import com.caltavia.publics.ap.csj.ShowVideoAd;
import com.caltavia.publics.db.SqlManager;
import com.caltavia.study.zgxq.activity.LearningCgActivity;
import com.caltavia.study.zgxq.db.DbConfig;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The standard start with the side, castling, en-passant and move-counter fields after the
     * board.
     */
    private static final String FEN = "rnbakabnr/9/1c5c1/p1p1p1p1p/9/9/P1P1P1P1P/1C5C1/9/RNBAKABNR w - - 0 1";

    private String level2Lock() {
        // Reads the lock flag of level 2 as a string, "1" locked and "0" unlocked.
        return SqlManager.get().query("select is_lock from tbl_cg_list where nums=?", new String[]{"2"}).get(0).optString("is_lock");
    }

    private View nextButtonOnLockedLevel() throws Exception {
        SqlManager.get().init(RuntimeEnvironment.getApplication(), new DbConfig());
        ContentValues row = new ContentValues();
        row.put("nums", 2);
        row.put("type", "1");
        row.put("is_lock", 1);
        // Level 2 starts locked in the database, matching the is_lock of 1 in the MyData list
        // below.
        SqlManager.get().insertData("tbl_cg_list", row);
        MyData.get().setNowCheckTypeBean(new JSONObject("{id:'1',name:'初级',all_count:10}"));
        MyData.get().setQjList(Arrays.asList(new JSONObject("{nums:1,is_lock:0,check_init:'" + FEN + "'}"),
                new JSONObject("{nums:2,is_lock:1,name:'第二关',check_init:'" + FEN + "'}")));
        // The counters are static, so they are reset to keep counts from one test out of the next.
        ShowInsAd.asked = 0;
        ShowVideoAd.asked = 0;
        // AsyncTasks run inline on the calling thread, so their database work finishes before the
        // click returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        LearningCgActivity act = Robolectric.buildActivity(LearningCgActivity.class,
                new Intent().putExtra("xqstr", FEN).putExtra("xqnum", 1)).setup().get();
        View next = act.findViewById(R.id.xq_next_btn);
        next.performClick();
        // Only one second of fake time passes, less than the 2500 ms load time set by the ad
        // tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return next;
    }

    private void assertRewardedVideoUnlocksLevel2(View next) throws Exception {
        // One video request is expected, with the level still locked while the ad is loading.
        assertEquals(1, ShowVideoAd.asked);
        assertEquals("1", level2Lock());
        // Four more seconds pass the 2500 ms load, after which the level is expected to be
        // unlocked and the next button hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals("0", level2Lock());
        assertEquals(View.GONE, next.getVisibility());
    }

    @Test
    public void withAdsOnTheRewardedVideoUnlocksTheNextLevelOnceLoaded() throws Exception {
        PddStar.get().set("isad", "1");
        PddStar.get().set("video_code", "v1");
        ShowVideoAd.loadMillis = 2500;
        assertRewardedVideoUnlocksLevel2(nextButtonOnLockedLevel());
    }

    @Test
    public void theConfirmedRewardedVideoShowsOnceLoaded() throws Exception {
        PddStar.get().set("isad", "1");
        PddStar.get().set("video_code", "v1");
        PddStar.get().set("is_jl_video", "1");
        ShowVideoAd.loadMillis = 2500;
        View next = nextButtonOnLockedLevel();
        // With is_jl_video set, a confirmation dialog comes first and no video is requested until
        // its positive button is pressed.
        assertEquals(0, ShowVideoAd.asked);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertRewardedVideoUnlocksLevel2(next);
    }

    @Test
    public void withAdsOffNoAdIsAskedForAndTheLevelStaysLocked() throws Exception {
        View next = nextButtonOnLockedLevel();
        // Two more seconds give any delayed ad request time to appear before the counters are
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(0, ShowInsAd.asked + ShowVideoAd.asked);
        // With ads off, the user is expected to get the no-next-level toast instead of an ad.
        assertEquals(next.getContext().getString(R.string.play_no_next_tips), ShadowToast.getTextOfLatestToast());
        assertEquals("1", level2Lock());
        assertEquals(View.VISIBLE, next.getVisibility());
    }
}
