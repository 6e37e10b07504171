/*
 * Callback ShowVideoAd receives from PddStar.loadJlVideo.
 */
package com.caltavia.publics.ap.inter;

public interface AdVideoInter {
    void adOk();

    void close();
}
