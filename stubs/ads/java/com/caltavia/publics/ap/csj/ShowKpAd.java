// Stand-in for the ad network's splash ad: no network, shows nothing and reports it finished, or
// failed (status 3) for as many loads as a test sets in failures.
package com.caltavia.publics.ap.csj;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.caltavia.publics.ap.inter.InterKpNext;

public class ShowKpAd {
    /** How many splash ads were asked for, and how many of the next loads fail; tests set it. */
    public static int asked, failures;

    /** Reports status 9 (finished, above the retry threshold 4) or 3 (failed) on the main looper. */
    public void loadKp(Activity activity, ViewGroup container, InterKpNext next) {
        asked++;
        int status = failures-- > 0 ? 3 : 9;
        new Handler(Looper.getMainLooper()).post(() -> next.goToMainActivity(status));
    }
}
