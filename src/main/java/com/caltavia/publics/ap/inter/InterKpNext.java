/*
 * Single-method callback taking an int status.
 */
package com.caltavia.publics.ap.inter;

public interface InterKpNext {
    void goToMainActivity(int showstatus);
}
