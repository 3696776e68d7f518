/*
 * Drives one overlay view that shows either a load error with a reload button or an orientation
 * prompt. errorShown gives the error priority: while it is set, hide and both orientation prompts
 * return without changing anything. It is cleared by the reload button or by resetErrorShown.
 * After a reload click the overlay hides and, using the Orientation given to setOrientation, shows
 * the prompt again if the current orientation is not allowed.
 */
package com.u17173.web.page.status;

import android.content.res.Configuration;
import android.view.View;
import android.widget.TextView;

import com.u17173.web.config.Orientation;
import com.u17173.web.util.ResourceUtil;

/**
 * 覆盖在页面上的统一状态提示，包括屏幕方向锁定提示等
 */
public class StatusOverlay {

    private final View rootView;
    private final TextView statusText;
    private final View orientationView;
    private final View errorView;
    private Orientation orientation;
    private boolean errorShown;

    public StatusOverlay(View view) {
        rootView = view;
        statusText = view.findViewById(ResourceUtil.getViewId(view.getContext(), "tvStatus"));
        orientationView = view.findViewById(ResourceUtil.getViewId(view.getContext(), "linOrientation"));
        errorView = view.findViewById(ResourceUtil.getViewId(view.getContext(), "linError"));
    }

    public void hide() {
        if (rootView == null) {
            return;
        }
        // An error on screen stays visible until its flag is cleared.
        if (errorShown) {
            return;
        }
        rootView.setVisibility(View.GONE);
    }

    public void showError(final View.OnClickListener listener) {
        if (rootView == null) {
            return;
        }
        errorShown = true;
        rootView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.VISIBLE);
        orientationView.setVisibility(View.GONE);
        if (listener != null) {
            errorView.findViewById(ResourceUtil.getViewId(errorView.getContext(), "btnReload")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cleared before hide so that hide and the orientation prompts are no longer
                    // blocked.
                    errorShown = false;
                    listener.onClick(view);
                    // Orientation is read at click time. For example, a portrait screen with
                    // LANDSCAPE set shows the portrait-blocked prompt right after hiding.
                    boolean isOrientationPortrait = view.getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
                    hide();
                    // A null orientation matches neither case, so the overlay just stays hidden.
                    if (isOrientationPortrait && orientation == Orientation.LANDSCAPE) {
                        showPortraitBlocked();
                    }
                    if (!isOrientationPortrait && orientation == Orientation.PORTRAIT) {
                        showLandscapeBlocked();
                    }
                }
            });
        }
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void showLandscapeBlocked() {
        // Returns early if the layout has no status text view. An error already on screen keeps
        // priority.
        if (statusText == null) {
            return;
        }
        if (errorShown) {
            return;
        }
        statusText.setText(ResourceUtil.getString2(statusText.getContext(), "easy_web_not_allow_landscape"));
        rootView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        orientationView.setVisibility(View.VISIBLE);
    }

    public void showPortraitBlocked() {
        if (statusText == null) {
            return;
        }
        if (errorShown) {
            return;
        }
        statusText.setText(ResourceUtil.getString2(statusText.getContext(), "easy_web_not_allow_portrait"));
        rootView.setVisibility(View.VISIBLE);
        errorView.setVisibility(View.GONE);
        orientationView.setVisibility(View.VISIBLE);
    }

    public void resetErrorShown() {
        errorShown = false;
    }
}
