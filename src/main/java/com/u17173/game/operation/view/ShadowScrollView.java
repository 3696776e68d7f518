/*
 * A ScrollView that fades a separate shadow view as its first child is scrolled toward the end.
 * setupShadow stores the shadow and waits for the next layout pass. It then shows the shadow only
 * if the content is at least 8dp taller than the view, and scrolls by one pixel so onScrollChanged
 * runs. onScrollChanged sets the alpha of the shadow's background from how much scroll range is
 * left.
 */
package com.u17173.game.operation.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;

import androidx.annotation.RequiresApi;

public class ShadowScrollView extends ScrollView {

    private View mShadow;

    public ShadowScrollView(Context context) {
        super(context);
    }

    public ShadowScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ShadowScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public ShadowScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Uses measured heights, so it only gives a real answer after layout; with no child it reports
     * false.
     */
    private boolean canScroll() {
        View child = getChildAt(0);
        if (child == null) {
            return false;
        }
        float range = child.getMeasuredHeight() - getMeasuredHeight();
        float scrollRangeThreshold = 8 * getResources().getDisplayMetrics().density; // 滚动范围至少 8dp 才算可滚动
        boolean isCanScroll = range > 0 && Math.abs(range) >= scrollRangeThreshold;
        return isCanScroll;
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (mShadow == null || mShadow.getBackground() == null) {
            return;
        }
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        // range is zero or negative when the content fits, and returning there also keeps the
        // division below from dividing by zero.
        int range = child.getMeasuredHeight() - getMeasuredHeight();
        if (range <= 0) {
            return;
        }
        // Opaque at the top and clear at the bottom: with range 400 and scrollY 100, alpha is 300
        // * 255 / 400 = 191 in integer division.
        int alpha =  (range - getScrollY()) * 255 / range;
        // mutate keeps this alpha change on this view's drawable rather than on state shared with
        // other views using the same resource.
        mShadow.getBackground().mutate().setAlpha(alpha);
    }

    public void setupShadow(View shadow) {
        mShadow = shadow;
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ViewTreeObserver viewTreeObserver = getViewTreeObserver();
                // Removed at once so the check runs for a single layout pass.
                viewTreeObserver.removeOnGlobalLayoutListener(this);
                // 绘制完成之后立即判断是否可以滚动，不可以则隐藏颜色渐变条
                if (mShadow != null) {
                    mShadow.setVisibility(canScroll() ? View.VISIBLE : View.INVISIBLE);
                }
                // 强制触发一次滑动处理
                scrollTo(0, 1);
            }
        });
    }
}
