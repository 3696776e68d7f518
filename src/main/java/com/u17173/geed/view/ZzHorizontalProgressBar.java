/*
 * View that draws a horizontal progress bar: a full-width background track with a bar of the same
 * height over it, whose width follows mProgress / mMax. Colors, maximum, starting progress, corner
 * mode and radius come from the ZzHorizontalProgressBar styleable attributes, read once in the
 * constructor.
 */
package com.u17173.geed.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.u17173.geed.R;

/**
 * 水平进度条（下载进度）
 */
public class ZzHorizontalProgressBar extends View {

    private static final int SHOW_MODE_ROUND = 0;
    private static final int SHOW_MODE_RECT = 1;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private final int mBgColor;
    private final int mPbColor;
    private final int mMax;
    private final int mShowMode;
    private final float mRoundRectRadius;
    private int mProgress;

    public ZzHorizontalProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ZzHorizontalProgressBar);
        mBgColor = a.getColor(R.styleable.ZzHorizontalProgressBar_zpb_bg_color, Color.parseColor("#33FFFFFF"));
        mPbColor = a.getColor(R.styleable.ZzHorizontalProgressBar_zpb_pb_color, Color.parseColor("#FFC933"));
        mMax = a.getInteger(R.styleable.ZzHorizontalProgressBar_zpb_max, 100);
        // The starting progress is used as given; only setProgress clamps values to the range
        // 0..mMax.
        mProgress = a.getInteger(R.styleable.ZzHorizontalProgressBar_zpb_progress, 0);
        mShowMode = a.getInt(R.styleable.ZzHorizontalProgressBar_zpb_show_mode, SHOW_MODE_ROUND);
        mRoundRectRadius = a.getDimension(R.styleable.ZzHorizontalProgressBar_zpb_round_rect_radius, 0);
        a.recycle();
    }

    public void setProgress(int progress) {
        // Values are clamped to 0..mMax, e.g. 150 with max 100 becomes 100 and -5 becomes 0.
        // invalidate schedules a redraw with the new value.
        mProgress = Math.max(0, Math.min(progress, mMax));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Round mode uses half the height so the ends are semicircles, rect mode draws square
        // corners, and any other mode value uses the configured radius.
        float radius = mShowMode == SHOW_MODE_ROUND ? getHeight() / 2f : mShowMode == SHOW_MODE_RECT ? 0 : mRoundRectRadius;
        mRect.set(0, 0, getWidth(), getHeight());
        mPaint.setColor(mBgColor);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // The same rect is reused with only its right edge moved, e.g. a 300 px width at progress
        // 40 of 100 gives right = 120. The float cast keeps 40 / 100 from truncating to 0.
        mRect.right = getWidth() * (float) mProgress / mMax;
        mPaint.setColor(mPbColor);
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
    }
}
