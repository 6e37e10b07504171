/*
 * Sends form POSTs on a new thread per call and delivers the parsed JSON reply back on the main
 * thread through MyResponse. get ignores its Context and always returns the same instance.
 */
package com.caltavia.publics.get;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.caltavia.publics.util.PdtLog;
import com.caltavia.publics.util.Util;

import java.net.URLEncoder;

import org.json.JSONObject;

public class HsGets {
    private static final HsGets hsGets = new HsGets();

    public static HsGets get(Context context) {
        return hsGets;
    }

    /**
     * Posts the name/value pairs form-encoded on a worker thread and hands the decoded JSON
     * (null when the request or the parse fails) to the response on the main thread.
     */
    public void postReJson(final String url, final MyResponse response, final String... nameValuePairs) {
        new Thread(() -> {
            JSONObject json = null;
            try {
                StringBuilder form = new StringBuilder();
                // Pairs are read two at a time and a trailing unpaired name is dropped; for
                // example ("a","1","b","x y") encodes to "a=1&b=x+y".
                for (int i = 0; i + 1 < nameValuePairs.length; i += 2) {
                    if (form.length() > 0) {
                        form.append('&');
                    }
                    form.append(URLEncoder.encode(nameValuePairs[i], "UTF-8")).append('=')
                            .append(URLEncoder.encode(nameValuePairs[i + 1], "UTF-8"));
                }
                String text = Util.requestString(url, "POST", form.toString(), 10);
                // The reply text goes through Util.decodeBase64Xor with 0x66 before parsing; any
                // failure leaves json null.
                json = new JSONObject(Util.decodeBase64Xor(text, 0x66));
            } catch (Exception e) {
                PdtLog.d("postReJson " + url + ": " + e.getMessage());
            }
            // A null response skips the post; otherwise the callback fires even when json is null.
            if (response != null) {
                // A final copy is needed because json is reassigned, so the lambda cannot capture
                // it.
                final JSONObject result = json;
                new Handler(Looper.getMainLooper()).post(() -> response.response(result));
            }
        }).start();
    }
}
