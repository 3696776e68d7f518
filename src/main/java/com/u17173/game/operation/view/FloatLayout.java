/*
 * Floating icon button inside a window whose WindowManager.LayoutParams the owner supplies through
 * setWmParams; this must happen before any touch, resetPos, restore or hide. Dragging moves the
 * window, and a short tap that did not move it fires the click listener. On release the window
 * animates back to x 0, with y moved off a left-side cutout in landscape. After 3000 ms without a
 * touch it narrows to a faded, half-hidden icon until the next press. Every position update saves
 * y to the config under "float-menu-y".
 */
package com.u17173.game.operation.view;

import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.util.QuickClickChecker;
import com.u17173.game.operation.util.ResUtil;

import java.util.List;

public class FloatLayout extends FrameLayout implements ValueAnimator.AnimatorUpdateListener {

    /**
     * Delay in ms before the idle icon is half hidden.
     */
    private int mAutoHideTime = 3000;
    private float mDensity;
    private int mScreenHeight;
    private int mScreenWidth;
    private long mTouchEndTime;
    private long mTouchStartTime;

    /**
     * Holds a pair of points, not a rectangle: left and top are the start x and y, right and
     * bottom are the end x and y.
     */
    private Rect mAnimatorValue;

    private Handler mHandler;
    private HideRunnable mHideRunnable;
    private ValueAnimator mAnimator;

    private ImageView mIvIcon;

    private View.OnClickListener mListener;

    private QuickClickChecker mQuickClickChecker;

    // 坐标与宽高
    private WindowManager.LayoutParams mWmParams;
    // 按下时的坐标
    private float mTouchStartX;
    private float mTouchStartY;
    // 是否隐藏状态
    private boolean mIsHide = false;
    private WindowManager mWindowManager;

    /**
     * A single instance is reused so that stopAutoHideCountDown removes exactly the pending hide.
     */
    public class HideRunnable implements Runnable {

        private HideRunnable() {}

        @Override
        public void run() {
            hide();
        }
    }

    public FloatLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public FloatLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FloatLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public FloatLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Returns y unchanged unless all of these hold: the screen is in landscape, the API is 28 or
     * later, the context is an Activity in short-edges cutout mode, and the first cutout rectangle
     * starts at x 0. In that case a window overlapping the cutout is moved just above or below it.
     */
    private int calculateEdgeY(int y) {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return y;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return y;
        }

        if (getContext() == null) {
            return y;
        }

        if (!(getContext() instanceof Activity)) {
            return y;
        }

        Activity activity = (Activity) getContext();

        // 检测刘海模式
        if (activity.getWindow().getAttributes().layoutInDisplayCutoutMode
                != WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES) {
            return y;
        }

        WindowInsets rootWindowInsets = activity.getWindow().getDecorView().getRootWindowInsets();
        if (rootWindowInsets == null) {
            return y;
        }

        DisplayCutout displayCutout = rootWindowInsets.getDisplayCutout();
        if (displayCutout == null) {
            return y;
        }

        List<Rect> displayCutoutRects = displayCutout.getBoundingRects();

        if (displayCutoutRects == null || displayCutoutRects.size() == 0) {
            return y;
        }

        // 刘海屏幕在右
        if (displayCutoutRects.get(0).left > 0) {
            return y;
        }

        Rect rect = new Rect();
        rect.top = y;
        rect.bottom = y + mWmParams.height;

        Rect displayCutoutRect = displayCutoutRects.get(0);

        // Example with window height 150, cutout 400..700 and screen height 1080: the target above
        // is 250 and the target below is 700, since 700 + 150 fits. y 300 or y 500 give 250, y 650
        // gives 700, and y 100 is kept.
        int displayCutoutRectTopMoved = displayCutoutRect.top - mWmParams.height;
        int displayCutoutRectBottomMoved = displayCutoutRect.bottom;

        // When the cutout top is less than the window height there is no room above, so the target
        // below is used. The next check likewise falls back to the target above when the window
        // would pass the screen bottom.
        if (displayCutoutRectTopMoved < 0) {
            displayCutoutRectTopMoved = displayCutoutRect.bottom;
        }

        if (displayCutoutRectBottomMoved + mWmParams.height > mScreenHeight) {
            displayCutoutRectBottomMoved = displayCutoutRectTopMoved;
        }

        // LayoutRect 包含刘海 Top 坐标
        if (rect.top < displayCutoutRect.top && rect.bottom > displayCutoutRect.top) {
            // A window covering the whole cutout also matches this first case and goes above.
            return displayCutoutRectTopMoved;
        }

        // LayoutRect 在刘海 Top 内
        if (rect.top >= displayCutoutRect.top && rect.bottom <= displayCutoutRect.bottom) {
            return displayCutoutRectTopMoved;
        }

        // LayoutRect 包含刘海 Bottom 坐标
        if (rect.top < displayCutoutRect.bottom && rect.bottom > displayCutoutRect.bottom) {
            return displayCutoutRectBottomMoved;
        }

        return y;
    }

    /**
     * Duration is |sx - dx| / 4 ms, for example 100 ms from x 400 to 0, and 0 when only y changes.
     * Each frame is applied in onAnimationUpdate.
     */
    private void dockEdge(int sx, int sy, int dx, int dy) {
        mAnimatorValue = new Rect();
        mAnimatorValue.left = sx;
        mAnimatorValue.right = dx;
        mAnimatorValue.top = sy;
        mAnimatorValue.bottom = dy;

        mAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mAnimator.addUpdateListener(this);
        mAnimator.setDuration(Math.abs(sx - dx) / 4);
        mAnimator.setInterpolator(new DecelerateInterpolator());
        mAnimator.start();
    }

    /**
     * 隐藏
     */
    private void hide() {
        // With density 3 the full width is 168 px and the hidden width is (int) 67.2 = 67 px. The
        // icon margin becomes -101, so only its right 67 px stay inside the narrowed window.
        int hideWidth = (int) (getLayoutWidth() * mDensity * 0.4f);

        mWmParams.width = hideWidth;
        mWindowManager.updateViewLayout(this, mWmParams);

        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) mIvIcon.getLayoutParams();
        iconParams.leftMargin = (int) -(getLayoutWidth() * mDensity - hideWidth);
        mIvIcon.setAlpha(0.5f);
        mIvIcon.setImageResource(ResUtil.getDrawableId(getContext(), "g17173_float_button_hide_bg"));
        mIvIcon.requestLayout();

        mIsHide = true;
    }

    /**
     * Runs from every constructor. It sizes the icon at 56 dp square from the default display's
     * density, before any window parameters exist.
     */
    private void init(Context context) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

        mIvIcon = new ImageView(getContext());
        mIvIcon.setImageResource(ResUtil.getDrawableId(getContext(), "g17173_float_button_bg"));

        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mDensity = metrics.density;

        FrameLayout.LayoutParams iconParams = new FrameLayout.LayoutParams((int)(getLayoutWidth() * mDensity), (int)(getLayoutHeight() * mDensity));
        this.addView(mIvIcon, iconParams);

        mQuickClickChecker = QuickClickChecker.newInstance();
    }

    /**
     * 保存 y 坐标
     */
    private void saveFloatMenuPositionY(int y) {
        G17173.getInstance().getConfig().saveInt("float-menu-y", y);
    }

    /**
     * 更新坐标
     */
    private void updateViewPos() {
        // Called on every drag move and animation frame, so y is saved many times per gesture.
        mWindowManager.updateViewLayout(this, mWmParams);
        saveFloatMenuPositionY(mWmParams.y);
    }

    /**
     * 动画更新
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // Linear blend of start and end by the animated fraction; for example, 0.5 from x 400 to 0
        // gives x 200.
        float curPercentage = (Float) animation.getAnimatedValue();
        int curX = (int) (mAnimatorValue.left + (mAnimatorValue.right - mAnimatorValue.left) * curPercentage);
        int curY = (int) (mAnimatorValue.top + (mAnimatorValue.bottom - mAnimatorValue.top) * curPercentage);
        mWmParams.x = curX;
        mWmParams.y = curY;
        updateViewPos();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int currentX = (int) event.getRawX();
        int currentY = (int) event.getRawY();

        switch (event.getAction()) {
            // A press cancels any dock animation and pending hide, and stores the touch offset
            // inside the view. It then restores full size, which also sets x to 0.
            case MotionEvent.ACTION_DOWN:
                mTouchStartTime = System.currentTimeMillis();

                if (mAnimator != null) {
                    mAnimator.cancel();
                    mAnimator = null;
                }

                stopAutoHideCountDown();
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();

                restore();
                return true;
            case MotionEvent.ACTION_MOVE:
                float x = event.getX();
                float y = event.getY();
                // The window follows only after the finger has moved more than 3 px on both axes.
                // The new position is the raw screen point minus the stored offset, so the touched
                // point stays under the finger.
                if (Math.abs(mTouchStartX - x) > 3 && Math.abs(mTouchStartY - y) > 3) {
                    mWmParams.x = (int) (currentX - mTouchStartX);
                    mWmParams.y = (int) (currentY - mTouchStartY);
                    updateViewPos();
                    return false;
                }

                break;
            case MotionEvent.ACTION_UP:
                mTouchEndTime = System.currentTimeMillis();
                // A click needs a press under 500 ms and x still 0, since restore zeroed it on
                // press and no drag moved it. It also needs a listener and the QuickClickChecker's
                // approval.
                if ((mTouchEndTime - mTouchStartTime) < 500
                        && mWmParams.x == 0
                        && mListener != null && mQuickClickChecker.check()) {
                    mListener.onClick(this);
                }

                // Docking always ends at x 0, y goes through the cutout check, and the hide
                // countdown restarts.
                int edgeY = calculateEdgeY(mWmParams.y);

                dockEdge(mWmParams.x, mWmParams.y, 0, edgeY);
                startAutoHideCountDown();
                break;
            default:
                break;
        }
        return true;
    }

    public int getLayoutHeight() {
        return 56;
    }

    public int getLayoutWidth() {
        return 56;
    }

    /**
     * Changes only the stored y without updating the window, so it must run before the view is
     * added.
     */
    public void resetPos() {
        mWmParams.y = calculateEdgeY(mWmParams.y);
    }

    /**
     * 复原
     */
    public void restore() {
        // Also called on every press. The icon is reset only when hide has left a negative margin.
        mWmParams.x = 0;

        int fixedWidth = (int) (getLayoutWidth() * mDensity);
        mWmParams.width = fixedWidth;
        mWindowManager.updateViewLayout(this, mWmParams);

        FrameLayout.LayoutParams iconParams = (FrameLayout.LayoutParams) mIvIcon.getLayoutParams();
        if (iconParams.leftMargin < 0) {
            iconParams.leftMargin = 0;
            mIvIcon.setAlpha(1.0f);
            mIvIcon.setImageResource(ResUtil.getDrawableId(getContext(), "g17173_float_button_bg"));
            mIvIcon.requestLayout();
        }

        mIsHide = false;
    }

    public void setFloatClickListener(View.OnClickListener listener) {
        this.mListener = listener;
    }

    public void setScreenHeight(int screenHeight) {
        this.mScreenHeight = screenHeight;
    }

    public void setScreenWidth(int screenWidth) {
        this.mScreenWidth = screenWidth;
    }

    public void setWmParams(WindowManager.LayoutParams wmParams) {
        this.mWmParams = wmParams;
    }

    public void startAutoHideCountDown() {
        // Any pending hide is removed first, so at most one is queued. The Handler is created on
        // first use, on the calling thread's looper.
        stopAutoHideCountDown();

        if (mHandler == null) {
            mHandler = new Handler();
        }
        if (mHideRunnable == null) {
            mHideRunnable = new HideRunnable();
        }
        mHandler.postDelayed(mHideRunnable, mAutoHideTime);
    }

    public void stopAutoHideCountDown() {
        // There is nothing to cancel before the first countdown starts.
        if (mHandler == null) {
            return;
        }
        mHandler.removeCallbacks(mHideRunnable);
    }
}
