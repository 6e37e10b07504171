/*
 * Click callback receiving the tapped item and any related views.
 */
package com.caltavia.publics.inter;

import android.view.View;

public interface AdapterClickItem {
    void onClickItem(Object item, View... views);
}
