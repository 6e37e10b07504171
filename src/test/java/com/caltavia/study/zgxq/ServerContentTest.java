/*
 * Tests the screens that fill themselves from the content server: home sections from the video
 * catalogue, categories cached in tbl_mj_list, the update check and the feedback upload. setUp
 * starts or reuses the server, keeps its base URL and initialises the app before each test. Work
 * ends on background threads, so await polls a condition while idling the main looper and fails if
 * it never holds. The channel and the server property are put back in finally blocks so a failing
 * assert does not leak them into later tests.
 */
package com.caltavia.study.zgxq;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.db.SqlManager;
import com.caltavia.publics.http.HttpUtil;
import com.caltavia.study.zgxq.activity.HomeActivity;
import com.caltavia.study.zgxq.activity.LearningAdvanceActivity;
import com.caltavia.study.zgxq.acui.FeedBackActivity;
import com.caltavia.study.zgxq.bean.VideoBean;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ServerContentTest {
    /**
     * Base URL of the content server, used to check that file links and the update url point at
     * it.
     */
    private String base;

    @Before
    public void setUp() {
        base = TestServer.ensure();
        MainApplication.initApp();
        // The music player outlives an undestroyed Home of another test; release it as onDestroy does.
        BgMusicManager.get().onDestroy();
    }

    /**
     * Polls up to 200 times at 50 ms, about ten seconds, idling the main looper each time so
     * posted callbacks run, then asserts the condition once more.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void homeFillsItsSectionsFromTheCatalogue() throws Exception {
        HomeActivity home = Robolectric.setupActivity(HomeActivity.class);
        await(() -> MyData.get().checkLoadVideoStatus());
        // Sections and catalogue types pair by index.
        int[] sections = {R.id.home_video_rm, R.id.home_video_zj, R.id.home_video_gj, R.id.home_video_wh};
        String[] types = {"1", "2", "4", "5"};
        for (int i = 0; i < 4; i++) {
            Set<String> names = new HashSet<>();
            for (VideoBean v : MyData.get().getListVideo(types[i])) {
                names.add(v.getName());
            }
            Set<String> shown = new HashSet<>();
            for (int p : new int[]{R.id.panel_video_rm1, R.id.panel_video_rm2, R.id.panel_video_rm3}) {
                shown.add(((TextView) home.findViewById(sections[i]).findViewById(p)
                        .findViewById(R.id.item_include_txt)).getText().toString());
            }
            // Three distinct panel names equal to the type's name set means each type holds
            // exactly three differently named videos and all of them are shown.
            assertEquals(3, shown.size());
            assertEquals(names, shown);
        }
        // Video urls are built on the server's base URL under /files/.
        assertTrue(MyData.get().getListVideo("5").get(0).getVideoUrl().startsWith(base + "/files/"));
    }

    @Test
    public void categoriesComeFromTheServerOnceThenFromTheTable() throws Exception {
        RecyclerView list = Robolectric.setupActivity(LearningAdvanceActivity.class).findViewById(R.id.listView);
        // Waits for three categories, then checks that the first one was stored in tbl_mj_list
        // with its count.
        await(() -> list.getAdapter().getItemCount() == 3);
        List<JSONObject> rows = SqlManager.get().query("select * from tbl_mj_list order by id");
        assertEquals("入门杀法", rows.get(0).getString("name"));
        assertEquals(4, rows.get(0).getInt("all_count"));
        // Points the app at an address the test expects to fail, so the second list can only come
        // from the table.
        System.setProperty("zgxq.server", "http://127.0.0.1:1");
        try {
            RecyclerView again = Robolectric.setupActivity(LearningAdvanceActivity.class).findViewById(R.id.listView);
            await(() -> again.getAdapter().getItemCount() == 3);
        } finally {
            TestServer.ensure();
        }
    }

    @Test
    public void updateIsOfferedToAnOlderVersionOnly() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.INTERNET);
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        String channel = PddStar.get().gother("pdd_channel");
        // Where the update apk lands; it must not exist after the up-to-date start.
        File apk = HttpUtil.fileOf(base + "/files/zgxq-18.apk", "");
        PddStar.get().set("pdd_channel", "nzz");
        try {
            // At version 18 the check runs, shown by a nonzero LAST_CHECK_TIME, yet offers
            // nothing.
            startHomeAs(app, info, 18);
            await(() -> PddStar.get().gLong("LAST_CHECK_TIME", 0L) > 0);
            assertNull(ShadowDialog.getLatestDialog());
            assertFalse(apk.exists());
            startHomeAs(app, info, 17);
            // At version 17 the 190-byte apk is downloaded and a dialog shows, with the download
            // url saved under downUrlStr.
            await(() -> apk.length() == 190 && ShadowDialog.getLatestDialog() != null);
            assertEquals(base + "/files/zgxq-18.apk", PddStar.get().gother("downUrlStr"));
        } finally {
            PddStar.get().set("pdd_channel", channel);
        }
    }

    /**
     * Starts Home as if installed at the given version code, installing the package info again so
     * the app reads the new number.
     */
    private static void startHomeAs(Application app, PackageInfo info, int versionCode) {
        BgMusicManager.get().onDestroy();
        info.versionCode = versionCode;
        shadowOf(app.getPackageManager()).installPackage(info);
        // Resetting LAST_CHECK_TIME to 0 lets a wait on it detect the check made by this start.
        PddStar.get().set("LAST_CHECK_TIME", 0L);
        Robolectric.setupActivity(HomeActivity.class);
    }

    @Test
    public void feedbackWithTextReachesTheServerAndEmptyOnlyToasts() throws Exception {
        FeedBackActivity screen = Robolectric.setupActivity(FeedBackActivity.class);
        // Counts earlier feedback so the entry sent here is found at index before.
        int before = TestServer.server.feedback().size();
        // With both fields empty the screen only shows a toast and stays open.
        screen.onClickSave(null);
        assertEquals("请输入您的建议，或返回!", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        ((EditText) screen.findViewById(R.id.adjest_your_data)).setText("多出些残局");
        ((EditText) screen.findViewById(R.id.adjest_your_phone)).setText("13800000000");
        // With text and phone filled, saving closes the screen and the server receives them as msg
        // and phone.
        screen.onClickSave(null);
        assertTrue(screen.isFinishing());
        await(() -> TestServer.server.feedback().size() > before);
        Map<String, String> sent = TestServer.server.feedback().get(before);
        assertEquals("多出些残局", sent.get("msg"));
        assertEquals("13800000000", sent.get("phone"));
    }
}
