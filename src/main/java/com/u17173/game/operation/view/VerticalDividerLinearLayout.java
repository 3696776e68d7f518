/*
 * A vertical LinearLayout that paints a 1dp light grey line below each child except the last.
 * onDraw finds each line's position by adding measured child heights to the top padding, and each
 * line spans the width between left and right padding.
 */
package com.u17173.game.operation.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class VerticalDividerLinearLayout extends LinearLayout {

    private final float mDividerHeight;
    private final Paint mPaint;

    public VerticalDividerLinearLayout(Context context) {
        this(context, null);
    }

    public VerticalDividerLinearLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalDividerLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // One dp in pixels, used both as the line's thickness and as its drop from start to end.
        mDividerHeight = 1 * getResources().getDisplayMetrics().density;
        mPaint = new Paint();
        mPaint.setColor(Color.parseColor("#fff7f7f7"));
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(mDividerHeight);
        setOrientation(VERTICAL);
        setWillNotDraw(false); // ViewGroup 默认不调用 onDraw，需显式开启
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        try {
            int childCount = getChildCount();
            // With zero or one child there is no gap between children to mark.
            if (childCount < 2) {
                return;
            }
            float startX = getPaddingTop();
            float left = getPaddingLeft();
            float right = getMeasuredWidth() - getPaddingRight();
            for (int i = 0; i < childCount - 1; i++) {
                View child = getChildAt(i);
                // startX holds a running y position: with top padding 10 and children 40 and 60
                // high, lines are drawn at y 50 and 110.
                startX = startX + child.getMeasuredHeight();
                canvas.drawLine(left, startX, right, startX + mDividerHeight, mPaint);
            }
        } catch (Exception e) {
            // 忽略绘制异常
        }
    }
}
