/*
 * Grid view that never intercepts touches from its children.
 */
package com.u17173.geed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.GridView;

public class NoTouchGridView extends GridView {

    public NoTouchGridView(Context context) {
        super(context);
    }

    public NoTouchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoTouchGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }
}
