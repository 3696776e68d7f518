/*
 * Draws a loading image spinning in the center of the view over the app background color, in place
 * of the parent's drawing. The bitmap is decoded at construction, recycled on detach and decoded
 * again on reattach. Each draw advances the angle by 20 degrees and schedules the next frame 100
 * ms later.
 */
package com.u17173.geed.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.u17173.geed.R;

public class LoadingView extends com.u17173.web.view.LoadingView {

    private Bitmap mBitmap;
    private Matrix mMatrix;
    private Paint mPaint;
    /**
     * Angle in degrees; starts at 10, grows by 20 each frame and is taken modulo 360 when drawing.
     */
    private int mRotate = 10;

    public LoadingView(Context context) {
        super(context);
        init();
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.g17173_loading, null);
        mMatrix = new Matrix();

        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Recycling frees the pixel memory while off screen; nulling the field tells
        // onAttachedToWindow to decode again.
        if (mBitmap != null && !mBitmap.isRecycled()) {
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (mBitmap == null) {
            mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.g17173_loading, null);
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        canvas.drawColor(getResources().getColor(R.color.background));

        int w = getWidth();
        int h = getHeight();
        // Before layout the size is zero, so nothing is drawn, but the next frame is still
        // scheduled.
        if (w == 0 || h == 0) {
            // 初始化未完成
        } else {
            int bmpW = mBitmap.getWidth() / 2;
            int bmpH = mBitmap.getHeight() / 2;
            // Moves the origin so the bitmap's center sits at the view's center: a 100x100 view
            // and a 40x40 bitmap give an offset of 30,30.
            canvas.translate(w / 2 - bmpW, h / 2 - bmpH);
            mMatrix.reset();
            // Translating, rotating and translating back rotates the bitmap about its own center
            // rather than its top-left corner.
            mMatrix.postTranslate(-bmpW, -bmpH);
            mMatrix.postRotate(mRotate % 360);
            mMatrix.postTranslate(bmpW, bmpH);
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
            mRotate += 20;
        }
        // One frame every 100 ms at 20 degrees each gives 200 degrees per second.
        postInvalidateDelayed(100);
    }

}
