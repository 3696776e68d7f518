/*
 * Shows and hides a FloatLayout as a panel window tied to an Activity's window token. Every show
 * or hide first runs init, which rebuilds the layout and its parameters when the token changes,
 * removing the old view if it is still attached. mIsShown keeps addView and removeViewImmediate
 * from running twice in a row. The starting y is the saved "float-menu-y" value, or half the
 * screen height when none is saved.
 */
package com.u17173.game.operation.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.u17173.game.operation.G17173;

/**
 * Owns one FloatLayout, added as a panel on the Activity passed in. Later calls with an Activity
 * whose window token differs rebuild that setup for the new Activity.
 */
public class FloatMenuManager {

    private boolean mIsInit = false;
    private boolean mIsShown = false;

    private FloatLayout mFloatLayout;
    private View.OnClickListener mOnClickListener;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWmParams;

    public void hideMenu(Activity activity) {
        init(activity);

        // restore runs before removal, so the layout is at full size if it is added again.
        if (mIsShown) {
            mFloatLayout.stopAutoHideCountDown();
            mFloatLayout.restore();
            mWindowManager.removeViewImmediate(mFloatLayout);
        }

        mIsShown = false;
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
        if (mFloatLayout != null) {
            mFloatLayout.setFloatClickListener(listener);
        }
    }

    public void showMenu(Activity activity) {
        init(activity);

        if (!mIsShown) {
            // resetPos must come before addView, because it only changes the parameters the window
            // is added with.
            mFloatLayout.resetPos();
            mWindowManager.addView(mFloatLayout, mWmParams);
            mFloatLayout.startAutoHideCountDown();
        }

        mIsShown = true;
    }

    private int getFloatMenuPositionY() {
        // -1 means that no y has been saved.
        return G17173.getInstance().getConfig().readInt("float-menu-y", -1);
    }

    private WindowManager getWindowManager() {
        if (mWindowManager == null) {
            // Cached from the layout's context. init clears it, so each rebuilt layout gets its
            // own.
            mWindowManager = (WindowManager) mFloatLayout.getContext().getSystemService(Context.WINDOW_SERVICE);
        }

        return mWindowManager;
    }

    private void init(Activity activity) {
        IBinder token = activity.getWindow().getDecorView().getWindowToken();
        // Skips the rebuild while the Activity's window token matches the one the parameters
        // already hold.
        if (mIsInit && mWmParams.token == token) {
            return;
        }

        // The old view is removed only if it is still attached to a window.
        if (mIsShown && mFloatLayout.getWindowToken() != null) {
            mFloatLayout.stopAutoHideCountDown();
            mFloatLayout.restore();
            mWindowManager.removeViewImmediate(mFloatLayout);
        }
        mIsShown = false;
        mWindowManager = null;

        mIsInit = true;

        mWmParams = new WindowManager.LayoutParams();
        mFloatLayout = new FloatLayout(activity);

        if (mOnClickListener != null) {
            mFloatLayout.setFloatClickListener(mOnClickListener);
        }

        // 设置悬浮窗的类型
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // A panel window needs the Activity's token. FLAG_NOT_FOCUSABLE keeps key input with the
        // Activity.
        mWmParams.token = token;
        mWmParams.format = PixelFormat.RGBA_8888;
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.START | Gravity.TOP;

        // 设置悬浮窗的长得宽
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;
        int screenHeight = metrics.heightPixels;

        mWmParams.x = 0;
        int floatMenuPositionY = getFloatMenuPositionY();
        if (floatMenuPositionY != -1) {
            mWmParams.y = floatMenuPositionY;
        } else {
            mWmParams.y = screenHeight / 2;
        }

        mFloatLayout.setScreenWidth(screenWidth);
        mFloatLayout.setScreenHeight(screenHeight);

        // The window size is 56 dp in pixels, for example (int) (56 × 2.75) = 154 px.
        mWmParams.width = (int) (mFloatLayout.getLayoutWidth() * metrics.density);
        mWmParams.height = (int) (mFloatLayout.getLayoutHeight() * metrics.density);

        // 继承 Activity 的刘海模式
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
            mWmParams.layoutInDisplayCutoutMode = lp.layoutInDisplayCutoutMode;
        }

        // Passed over last, once every field is set, because FloatLayout reads these parameters on
        // touch and in resetPos.
        mFloatLayout.setWmParams(mWmParams);
    }
}
