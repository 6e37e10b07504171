/*
 * Span that hands its click to a View.OnClickListener, so linked text can reuse an ordinary click
 * handler.
 */
package com.caltavia.publics.util;

import android.text.style.ClickableSpan;
import android.view.View;

public class Clickable extends ClickableSpan {
    private final View.OnClickListener mListener;

    public Clickable(View.OnClickListener listener) {
        mListener = listener;
    }

    @Override
    public void onClick(View view) {
        // The listener must not be null.
        mListener.onClick(view);
    }
}
