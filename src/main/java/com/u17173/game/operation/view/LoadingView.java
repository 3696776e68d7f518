/*
 * Spins a given view in place to show loading: showLoading starts an endless rotation on it, and
 * hideLoading cancels whatever animation the view has at that time.
 */
package com.u17173.game.operation.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

public class LoadingView {
    private Animation loadingAnim;
    private View mVLoading;

    public LoadingView(View viewLoading) {
        mVLoading = viewLoading;
    }

    private Animation getLoadingAnim() {
        if (loadingAnim == null) {
            // Built once and reused: a full 0 to 360 degree turn about the view's centre every
            // 1500 ms at constant speed, repeating without end.
            loadingAnim = new RotateAnimation(0f, 360f,
                    Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            loadingAnim.setRepeatCount(Animation.INFINITE);
            loadingAnim.setInterpolator(new LinearInterpolator());
            loadingAnim.setDuration(1500);
        }
        return loadingAnim;
    }

    public void hideLoading() {
        if (mVLoading.getAnimation() != null) {
            mVLoading.getAnimation().cancel();
        }
    }

    public void showLoading() {
        mVLoading.startAnimation(getLoadingAnim());
    }
}
