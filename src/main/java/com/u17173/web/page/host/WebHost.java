/*
 * Gives DefaultWebController and LongClickImageHandler the Activity, views and handlers they work
 * on, and receives their page-state updates, such as loading hidden, content shown and
 * back/forward availability.
 */
package com.u17173.web.page.host;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.u17173.web.InitConfig;
import com.u17173.web.page.WebViewHandler;
import com.u17173.web.page.status.StatusOverlay;
import com.u17173.web.view.AutoHideController;

public interface WebHost {

    Activity getActivity();

    WebViewHandler getJsHandler();

    WebView getWebView();

    FrameLayout getCustomViewContainer();

    FileChooserHelper getFileChooser();

    AutoHideController getProgressView();

    StatusOverlay getStatusOverlay();

    void hideLoading();

    void showContent();

    void updateNavigation(boolean canGoBack, boolean canGoForward);

    InitConfig getConfig();

    String getSdkVersion();
}
