/*
 * Finds a drawable's resource id by name in this app's package; getIdentifier returns 0 when none
 * matches.
 */
package com.caltavia.publics.util;

import android.content.Context;

public class MyDrawable {
    public static int getResourceId(Context context, String name) {
        return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
    }
}
