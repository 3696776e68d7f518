/*
 * Adds nothing to View. Its three constructors only forward, so it can be built in code, inflated
 * from XML or given a default style.
 */
package com.u17173.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 页面载入时显示的视图，载入完成后被隐藏；样式由子类绘制。
 */
public class LoadingView extends View {

    public LoadingView(Context context) {
        super(context);
    }

    public LoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
