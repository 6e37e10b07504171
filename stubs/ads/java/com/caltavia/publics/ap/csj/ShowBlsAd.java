// Stand-in for the ad network's banner ad: no network, adds nothing to the container.
package com.caltavia.publics.ap.csj;

import android.app.Activity;
import android.view.ViewGroup;

public class ShowBlsAd {
    public void loadAd(Activity activity, ViewGroup container, String code, int width, int height) {
    }
}
