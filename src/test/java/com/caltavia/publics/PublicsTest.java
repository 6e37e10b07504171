/*
 * Robolectric tests for the shared settings store and the HTTP helpers. The first test saves
 * values through PddStar, then reads them back through a new instance to check which ones were
 * kept; the second talks to a local ContentServer, with the post helper pumping the main looper
 * until postReJson's callback gives its single result.
 */
package com.caltavia.publics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.get.HsGets;
import com.caltavia.publics.util.Util;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ContentServer;

@RunWith(RobolectricTestRunner.class)
public class PublicsTest {
    @Test
    public void savedSettingsSurviveANewInstanceAndDefaultsComeFromManifest() {
        Application app = RuntimeEnvironment.getApplication();
        PddStar star = PddStar.get();
        // Before anything is set, the channel is expected to read "pdd" and isad to be false.
        assertEquals("pdd", star.gother("pdd_channel"));
        assertTrue(star.isChannel("pdd"));
        assertFalse(star.isad());
        star.set("is_show_xy", "1");
        star.set("LAST_CHECK_TIME", 123L);
        star.set("isad", "1");
        // Only values set before save are expected to outlive this instance.
        star.save(app);
        // Set after save, so the fresh instance is expected to read "" for it.
        star.set("K7", "1");

        PddStar again = new PddStar();
        again.setApps(app);
        assertEquals("1", again.gother("is_show_xy"));
        assertEquals(123L, again.gLong("LAST_CHECK_TIME", 0L));
        assertTrue(again.isad());
        assertEquals("", again.gother("K7"));
    }

    private Object post(String url, String... pairs) throws Exception {
        List<Object> got = new ArrayList<>();
        HsGets.get(RuntimeEnvironment.getApplication()).postReJson(url, got::add, pairs);
        // Waits at most 500 times 20 ms, about 10 seconds, idling the main looper so callbacks
        // posted to the main thread can run.
        for (int i = 0; i < 500 && got.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Exactly one callback is required, whether it carries a JSON answer or null.
        assertEquals(1, got.size());
        return got.get(0);
    }

    @Test
    public void postReJsonDecodesTheAnswerSendsThePairsAndGivesNullOnFailure() throws Exception {
        ContentServer server = ContentServer.start(0);
        String api = server.baseUrl() + "/adinit/";
        assertTrue(((JSONObject) post(api + "getXqVideo")).getJSONArray("datas").length() > 0);
        // The "&" and "=" in the message check that the pairs are encoded and reach the server
        // unchanged.
        post(api + "feedBack", "appid", "a1", "msg", "好棋 & more=1");
        assertEquals("好棋 & more=1", server.feedback().get(0).get("msg"));
        // An unknown API is expected to give an empty string rather than an error.
        assertEquals("", Util.requestString(api + "noSuchApi", "GET", null, 2));
        server.stop();
        // With the server stopped, postReJson is expected to deliver null and requestString an
        // empty string.
        assertNull(post(api + "getXqVideo"));
        assertEquals("", Util.requestString(api + "getXqVideo", "GET", null, 2));
    }
}
