// Stand-in for the ad network's rewarded video: no network, loaded at once, show() rewards at once.
package com.caltavia.publics.ap.csj;

import android.app.Activity;

import com.caltavia.publics.ap.inter.AdVideoInter;

public class ShowVideoAd {
    /** How many rewarded videos were asked for, so tests can see it. */
    public static int asked;
    private final AdVideoInter adVideoInter;

    public ShowVideoAd(Activity activity, AdVideoInter adVideoInter) {
        this.adVideoInter = adVideoInter;
        asked++;
    }

    public boolean checkLoad() {
        return true;
    }

    public void show() {
        adVideoInter.adOk();
        adVideoInter.close();
    }
}
