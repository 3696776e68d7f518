/*
 * WebView that passes each scroll change as a vertical delta to the listeners registered on it,
 * such as AutoHideController.
 */
package com.u17173.web.view;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

/**
 * 可监听页面纵向滚动的 WebView。
 */
public class ScrollWebView extends WebView {

    private final List<OnScrollListener> scrollListeners = new ArrayList<>(1);

    /**
     * Only this constructor exists, so the view can be inflated from XML but not built from a
     * Context alone.
     */
    public ScrollWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addScrollListener(OnScrollListener listener) {
        scrollListeners.add(listener);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        for (OnScrollListener listener : scrollListeners) {
            // The delta is the new top minus the old top, so a purely horizontal scroll gives 0.
            // Listeners run in the order they were added.
            listener.onScroll(t - oldt);
        }
    }

    public interface OnScrollListener {
        /**
         * @param dy 纵向滚动距离，向下滚动为正
         */
        void onScroll(int dy);
    }
}
