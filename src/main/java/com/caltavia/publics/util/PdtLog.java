/*
 * Debug logging under one tag; a null message is logged as "null".
 */
package com.caltavia.publics.util;

import android.util.Log;

public class PdtLog {
    private static final String TAG = "PdtLog";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
