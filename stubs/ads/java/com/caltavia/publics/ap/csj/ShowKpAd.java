// Stand-in for the ad network's splash ad: no network, shows nothing and reports it finished.
package com.caltavia.publics.ap.csj;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.caltavia.publics.ap.inter.InterKpNext;

public class ShowKpAd {
    /** Reports status 9 (finished, above the retry threshold 4) on the main looper. */
    public void loadKp(Activity activity, ViewGroup container, InterKpNext next) {
        new Handler(Looper.getMainLooper()).post(() -> next.goToMainActivity(9));
    }
}
