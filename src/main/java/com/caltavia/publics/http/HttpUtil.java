/*
 * Downloads a url to a file under the app's files folder on a background thread, and maps a url
 * and folder to that file so other code, such as AutoUpdater, can find it. fileOf needs
 * PddStar.setApps to have run, since it gets the Application from there.
 */
package com.caltavia.publics.http;

import android.net.Uri;

import com.caltavia.publics.ap.PddStar;
import com.caltavia.publics.util.PdtLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtil {
    private static final HttpUtil httpUtil = new HttpUtil();

    public static HttpUtil get() {
        return httpUtil;
    }

    /**
     * Where downFile puts the url: the folder dir under the app's files ("download" when dir is
     * empty), named by the url's last path segment.
     */
    public static File fileOf(String url, String dir) {
        File folder = new File(PddStar.get().getmApplication().getFilesDir(), dir == null || dir.equals("") ? "download" : dir);
        // Example: a url ending in /v2.apk with dir "" maps to files/download/v2.apk; two urls
        // with the same last segment share one file.
        return new File(folder, Uri.parse(url).getLastPathSegment());
    }

    /**
     * Downloads on a worker thread into a temporary file that is renamed once complete.
     */
    public void downFile(final String url, final String dir) {
        new Thread(() -> {
            File file = fileOf(url, dir);
            File tmp = new File(file.getPath() + ".tmp");
            HttpURLConnection conn = null;
            try {
                // Creates the folder on first use; an existing folder is left as it is.
                file.getParentFile().mkdirs();
                conn = (HttpURLConnection) new URL(url).openConnection();
                // Connecting waits up to 10 s and each read up to 30 s; an error status makes
                // getInputStream throw, and that is only logged.
                conn.setConnectTimeout(10000);
                conn.setReadTimeout(30000);
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) > 0) {
                        out.write(buffer, 0, len);
                    }
                }
                // The complete copy appears under the final name only here, so pollers do not see
                // a half-written file.
                if (!tmp.renameTo(file)) {
                    PdtLog.d("downFile: cannot rename " + tmp);
                }
            } catch (Exception e) {
                PdtLog.d("downFile " + url + ": " + e.getMessage());
            } finally {
                // Removes a partial file after a failure; after a successful rename there is
                // nothing left to delete.
                tmp.delete();
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }).start();
    }
}
