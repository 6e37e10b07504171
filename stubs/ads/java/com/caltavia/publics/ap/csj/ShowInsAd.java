// Stand-in for the ad network's interstitial ad: no network, shows nothing.
package com.caltavia.publics.ap.csj;

import android.app.Activity;

public class ShowInsAd {
    /** How many interstitials were asked for, so tests can see it. */
    public static int asked;

    public void star(Activity activity, String code, int width, int height) {
        asked++;
    }
}
