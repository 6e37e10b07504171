/*
 * Checks screen wiring that needs no server content: the home tab bar, the channel switch on the
 * Mine screen, the About screen's links and the video player's life cycle. Each test builds
 * activities with Robolectric and reads the intents they start instead of launching those screens.
 * The channel value set in PddStar changes which tabs Mine shows, so it must be set before Mine is
 * built.
 */
package com.caltavia.study.zgxq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.caltavia.publics.ap.PddStar;
import com.caltavia.study.zgxq.activity.HomeActivity;
import com.caltavia.study.zgxq.activity.LearningAdvanceActivity;
import com.caltavia.study.zgxq.activity.MineActivity;
import com.caltavia.study.zgxq.activity.PracticeGameActivity;
import com.caltavia.study.zgxq.activity.VideoHomeActivity;
import com.caltavia.study.zgxq.acui.AboutActivity;
import com.caltavia.study.zgxq.acui.PlayerActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Test
    public void menuTabsOpenTheirScreensAndChannelMiHidesTwo() {
        TestServer.ensure();
        BgMusicManager.get().onDestroy();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Home's own tab has no click handler and is drawn in home_menu_text, marking it as the
        // current screen.
        assertFalse(home.findViewById(R.id.menu_line_home).hasOnClickListeners());
        assertEquals(home.getColor(R.color.home_menu_text), ((TextView) home.findViewById(R.id.menu_text_home)).getCurrentTextColor());
        // Tabs and screens pair by index; each click must start the screen at the same position.
        int[] tabs = {R.id.menu_line_tj, R.id.menu_line_cj, R.id.menu_line_dz, R.id.menu_line_my};
        Class<?>[] screens = {VideoHomeActivity.class, LearningAdvanceActivity.class, PracticeGameActivity.class, MineActivity.class};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(tabs[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        // Switching tabs starts the other screen without finishing Home.
        assertFalse(home.isFinishing());

        // With channel mi, Mine hides the cj and dz tabs, keeps tj, and leaves its own tab without
        // a handler.
        PddStar.get().set("pdd_channel", "mi");
        MineActivity mine = Robolectric.buildActivity(MineActivity.class).setup().get();
        assertEquals(View.GONE, mine.findViewById(R.id.menu_line_cj).getVisibility());
        assertEquals(View.GONE, mine.findViewById(R.id.menu_line_dz).getVisibility());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.menu_line_tj).getVisibility());
        assertFalse(mine.findViewById(R.id.menu_line_my).hasOnClickListeners());
    }

    @Test
    public void aboutShowsVersionAndContactSendsMail() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本:V1.1.7", ((TextView) about.findViewById(R.id.my_ver_show)).getText().toString());
        // Contact builds an ACTION_SENDTO mailto intent; the website link opens its address as
        // intent data.
        about.findViewById(R.id.about_contact).performClick();
        Intent mail = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:service@caltavia.example", mail.getDataString());
        about.findViewById(R.id.about_website).performClick();
        assertEquals("http://www.caltavia.example", shadowOf(about).getNextStartedActivity().getDataString());
        // The toolbar's home item finishes the screen.
        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    @Test
    public void playerClosesWithoutUrlAndPreparesAGivenOne() {
        // Without a url extra the player finishes at once.
        assertTrue(Robolectric.buildActivity(PlayerActivity.class).setup().get().isFinishing());
        ActivityController<PlayerActivity> controller = Robolectric.buildActivity(PlayerActivity.class,
                new Intent().putExtra("url", "http://127.0.0.1:1/v.mp4")).setup();
        PlayerActivity player = controller.get();
        Player exo = ((PlayerView) player.findViewById(R.id.video_player)).getPlayer();
        assertNotNull(exo);
        assertEquals(Player.STATE_BUFFERING, exo.getPlaybackState());
        // The fullscreen button finishes the activity; the player only returns to idle once the
        // controller runs pause, stop and destroy.
        player.findViewById(R.id.exo_fullscreen_button).performClick();
        assertTrue(player.isFinishing());
        controller.pause().stop().destroy();
        assertEquals(Player.STATE_IDLE, exo.getPlaybackState());
    }
}
