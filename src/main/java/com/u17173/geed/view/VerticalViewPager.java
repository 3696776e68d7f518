package com.u17173.geed.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that pages vertically.
 */
public class VerticalViewPager extends ViewPager {

    public VerticalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalViewPager(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        init();
    }

    public VerticalViewPager(Context context) {
        super(context);
        init();
    }

    private void init() {
        // The transformer cancels the horizontal slide and moves pages along Y instead.
        setPageTransformer(true, new VerticalPageTransformer());
        // Disable the overscroll effect
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }

    // Swaps the touch coordinates, scaled to the view's size, so the
    // horizontal paging logic follows vertical drags
    private MotionEvent swapXY(MotionEvent ev) {
        float width = getWidth();
        float height = getHeight();

        // Scales each axis onto the other. For a 1080 x 1920 view, a touch at (108, 1536) becomes
        // (864, 192).
        float swappedX = (ev.getY() / height) * width;
        float swappedY = (ev.getX() / width) * height;

        // Changes the event in place, so callers that pass it on must swap it back.
        ev.setLocation(swappedX, swappedY);

        return ev;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Because the event is changed in place, the second swapXY call restores the original
        // coordinates.
        boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
        swapXY(ev); // return touch coordinates to original reference frame for any child views
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return super.onTouchEvent(swapXY(ev));
    }

    /**
     * Moves pages along the vertical axis instead of the horizontal one.
     */
    public static class VerticalPageTransformer implements ViewPager.PageTransformer {

        private VerticalPageTransformer() {
        }

        @Override
        public void transformPage(View view, float position) {
            if (position < -1) {
                // 只出现在左侧滑出视图的时候
                view.setAlpha(0);
            } else if (position <= 1) {
                // 页面出现并滑出展示界面期间 position -1~1
                view.setAlpha(1);
                // Offsets the pager's own horizontal slide so the page stays put in X, and moves
                // it a full height per position step in Y.
                view.setTranslationX(view.getWidth() * -position);
                view.setTranslationY(position * view.getHeight());
            } else {
                // 只出现在右侧滑出视图的时候
                view.setAlpha(0);
            }
        }
    }
}
