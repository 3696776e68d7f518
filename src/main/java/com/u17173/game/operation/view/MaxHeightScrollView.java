package com.u17173.game.operation.view;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.ScrollView;

import androidx.annotation.RequiresApi;

/**
 * ScrollView whose height is capped at mMaxHeight pixels when that value is positive.
 */
public class MaxHeightScrollView extends ScrollView {

    public int mMaxHeight;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Value in pixels. It takes effect at the next measure pass, because no layout is requested
     * here.
     */
    public void setMaxHeight(int maxHeight) {
        mMaxHeight = maxHeight;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int target = heightMeasureSpec;
        // A value of 0 or less leaves the parent's height spec unchanged.
        int parentMode = MeasureSpec.getMode(heightMeasureSpec);
        int parentSize = MeasureSpec.getSize(heightMeasureSpec);
        if (mMaxHeight > 0 && (parentMode == MeasureSpec.UNSPECIFIED || parentSize > mMaxHeight)) {
            // AT_MOST lets shorter content wrap while taller content stops at the cap and scrolls.
            // A parent spec whose size is within the cap is kept: with parent EXACTLY 200 and
            // cap 500, the spec stays EXACTLY 200.
            target = MeasureSpec.makeMeasureSpec(mMaxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, target);
    }
}
