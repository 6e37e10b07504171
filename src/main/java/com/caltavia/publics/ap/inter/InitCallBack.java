/*
 * Receives PddStar.start's result, which is isad().
 */
package com.caltavia.publics.ap.inter;

public interface InitCallBack {
    void initBack(boolean isAd);
}
