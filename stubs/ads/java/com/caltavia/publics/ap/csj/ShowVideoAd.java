// Stand-in for the ad network's rewarded video: no network, loaded after loadMillis (0 unless a
// test sets it), show() rewards at once.
package com.caltavia.publics.ap.csj;

import android.app.Activity;
import android.os.SystemClock;

import com.caltavia.publics.ap.inter.AdVideoInter;

public class ShowVideoAd {
    /** How many rewarded videos were asked for, so tests can see it. */
    public static int asked;
    /** How long a video takes to load; tests set it. */
    public static long loadMillis;
    private final AdVideoInter adVideoInter;
    private final long loadedAt = SystemClock.uptimeMillis() + loadMillis;

    public ShowVideoAd(Activity activity, AdVideoInter adVideoInter) {
        this.adVideoInter = adVideoInter;
        asked++;
    }

    public boolean checkLoad() {
        return SystemClock.uptimeMillis() >= loadedAt;
    }

    public void show() {
        adVideoInter.adOk();
        adVideoInter.close();
    }
}
