/*
 * Covers app start: the consent panel on first and later runs, the splash ad retry, and the
 * agreement and policy pages. The splash reads is_show_xy from PddStar to decide whether the panel
 * shows. Agreeing writes that value and creates the database tables. ShowKpAd exposes static
 * counters that the ad test sets before building the splash and reads while stepping the main
 * looper one task at a time.
 */
package com.caltavia.study.zgxq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.ap.csj.ShowKpAd;
import com.caltavia.publics.db.SqlManager;
import com.caltavia.study.zgxq.activity.HomeActivity;
import com.caltavia.study.zgxq.acui.PrivacyTipsActivity;
import com.caltavia.study.zgxq.acui.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void firstRunAgreesThenLaterRunSkipsPanel() {
        SplashActivity first = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals(View.VISIBLE, first.findViewById(R.id.acui_ysxy_container).getVisibility());
        first.findViewById(R.id.privacy_ok).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(HomeActivity.class.getName(), shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // Agreeing stores is_show_xy as "1" and leaves four tables matching tbl_%.
        assertEquals("1", PddStar.get().gother("is_show_xy"));
        assertEquals(4, SqlManager.get().query("select name from sqlite_master where name like 'tbl_%'").size());

        // Applies the application to PddStar again before the second splash, which then finds the
        // stored consent, hides the panel and goes straight to Home.
        PddStar.get().setApps(PddStar.get().getmApplication());
        SplashActivity later = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, later.findViewById(R.id.acui_ysxy_container).getVisibility());
        assertEquals(HomeActivity.class.getName(), shadowOf(later).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedSplashAdIsRetriedOnTheOpenSplashThenHomeOpens() {
        PddStar.get().set("is_show_xy", "1");
        PddStar.get().set("isad", "1");
        ShowKpAd.asked = 0;
        // Resets the counters with one failure to hand out, so the first ad request fails and a
        // second one follows.
        ShowKpAd.failures = 1;
        // Only create() runs, which leaves the splash open while the retry happens.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).create().get();
        // Steps the main looper one task at a time, at most 50, until a second request is made, so
        // the splash can be checked before later tasks finish it.
        for (int i = 0; i < 50 && ShowKpAd.asked < 2; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(2, ShowKpAd.asked);
        assertFalse(splash.isFinishing());
        // Only draining the looper finishes the splash and starts Home.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(splash.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void agreementShowsAssetWithAppNameAndPolicyLoadsUrl() {
        PrivacyTipsActivity fwxy = Robolectric.buildActivity(PrivacyTipsActivity.class,
                new Intent().putExtra("tostr", "fwxy")).setup().get();
        // The user agreement is loaded as data, with the app name in place of the %myappname
        // placeholder.
        String page = shadowOf((WebView) fwxy.findViewById(R.id.my_ys_webview)).getLastLoadDataWithBaseURL().data;
        assertTrue(page.contains("欢迎使用象棋学习"));
        assertFalse(page.contains("%myappname"));
        assertEquals("用户协议", ((TextView) fwxy.findViewById(R.id.privacy_title)).getText().toString());
        assertTrue(((TextView) fwxy.findViewById(R.id.privacy_copy_right)).getText().toString().startsWith("象棋学习工作室_"));

        PrivacyTipsActivity ysxy = Robolectric.buildActivity(PrivacyTipsActivity.class,
                new Intent().putExtra("tostr", "ysxy")).setup().get();
        // The privacy policy is loaded by URL instead, ending in its html file name.
        assertTrue(shadowOf((WebView) ysxy.findViewById(R.id.my_ys_webview)).getLastLoadedUrl().endsWith("yy_rrxq_pdd.html"));
        ysxy.findViewById(R.id.back).performClick();
        assertTrue(ysxy.isFinishing());
    }
}
