/*
 * Hosts the community web page full screen: it reads the launch Intent for the URL, config,
 * lifecycle and page handler, registers itself in HostHolder for the script bridge, and hands page
 * loading to DefaultWebController. Two bottom bars, one for portrait and one for landscape, share
 * click listeners. showContent shows, hides or locks them according to the config and the current
 * orientation. Tracking events go through PendingTrackData. Each activity callback is forwarded to
 * the LifecycleHandler, which onCreate assigns first and which is never null afterwards.
 */
package com.u17173.web.page;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.u17173.web.InitConfig;
import com.u17173.web.config.Orientation;
import com.u17173.web.page.host.DefaultWebController;
import com.u17173.web.page.host.FileChooserHelper;
import com.u17173.web.page.host.LongClickImageHandler;
import com.u17173.web.page.host.WebController;
import com.u17173.web.page.host.WebHost;
import com.u17173.web.page.status.StatusOverlay;
import com.u17173.web.track.PendingTrackData;
import com.u17173.web.util.PermissionHelper;
import com.u17173.web.util.ResourceUtil;
import com.u17173.web.util.ToastUtil;
import com.u17173.web.util.json.JsonUtil;
import com.u17173.web.view.AutoHideController;
import com.u17173.web.view.LoadingView;
import com.u17173.web.view.ScrollWebView;
import com.u17173.web.view.ThrottledClickListener;

public class WebViewActivity extends Activity implements WebHost {
    private View btnAhead;
    private View btnAheadLand;
    private View btnBack;
    private View btnBackLand;
    private View btnRefresh;
    private View btnRefreshLand;
    private View btnReturn;
    private View btnReturnLand;
    private View btnShare;
    private View btnShareLand;

    private BroadcastReceiver downloadReceiver;
    /**
     * Created only when the config enables the toolbar, so it stays null otherwise and every use
     * checks for that; it watches the landscape bar.
     */
    private AutoHideController bottomNavHelper;
    private View bottomNav;
    private View bottomNavLand;
    /**
     * File chooser helper created in initWebView; it receives activity results and is released in
     * onDestroy.
     */
    private FileChooserHelper lifecycleCallbacks;
    private LifecycleHandler lifecycle;
    /**
     * Stays null when the Intent has no URL, since initWebView stops before creating it.
     */
    private WebController hostBridge;
    private LoadingView loadingView;
    private StatusOverlay statusView;
    private ScrollWebView webView;
    private FrameLayout videoContainer;

    private WebViewHandler webViewHandler;

    /**
     * Filled lazily by getConfig from the Intent and then reused.
     */
    private InitConfig initConfig;

    /**
     * Static access used from the anonymous click listeners.
     */
    public static WebController getHostBridge(WebViewActivity activity) {
        return activity.hostBridge;
    }

    public static void trackEvent(WebViewActivity activity, String name, String data, boolean flush) {
        activity.track(name, data, flush);
    }

    /**
     * Adds the event to PendingTrackData and, when flush is set, sends every queued event to the
     * page at once.
     */
    private void track(String name, String data, boolean flush) {
        String prefix = IntentReader.getPrefix(getIntent());

        // 替换追踪 name 的前缀
        if (!TextUtils.isEmpty(prefix)) {
            // For example, with prefix "game" the event micro_community_bar_back_click becomes
            // game_bar_back_click; replaceAll treats the pattern as a regular expression.
            name = name.replaceAll("micro_community", prefix);
        }

        PendingTrackData.getInstance().add(name, data);
        if (flush) {
            PendingTrackData.getInstance().flushTo(this, false);
        }
    }

    public static void shareFrom(WebViewActivity activity) {
        activity.shareUrl();
    }

    /**
     * Shares the URL currently shown through the system chooser; when no activity can take it, the
     * error is printed and a toast shown.
     */
    private void shareUrl() {
        Intent chooseIntent = new Intent(Intent.ACTION_SEND);
        chooseIntent.putExtra(Intent.EXTRA_TEXT, webView.getUrl());
        chooseIntent.setType("text/plain");
        try {
            startActivity(Intent.createChooser(chooseIntent, null));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(this, ResourceUtil.getString2(this, "easy_web_error_activity_not_found"));
        }
    }

    /**
     * Each listener is set on both the portrait and the landscape button, and each event carries
     * the role as JSON.
     */
    private void bindClickListeners() {
        ThrottledClickListener backListener = new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                trackEvent(WebViewActivity.this, "micro_community_bar_back_click", JsonUtil.toJson(getConfig().getRole()), false);
                getHostBridge(WebViewActivity.this).goBack();
            }
        };
        btnBack.setOnClickListener(backListener);
        btnBackLand.setOnClickListener(backListener);

        ThrottledClickListener aheadListener = new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                trackEvent(WebViewActivity.this, "micro_community_bar_forward_click", JsonUtil.toJson(getConfig().getRole()), false);
                getHostBridge(WebViewActivity.this).goForward();
            }
        };
        btnAhead.setOnClickListener(aheadListener);
        btnAheadLand.setOnClickListener(aheadListener);

        ThrottledClickListener refreshListener = new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                trackEvent(WebViewActivity.this, "micro_community_bar_refresh_click", JsonUtil.toJson(getConfig().getRole()), false);
                getHostBridge(WebViewActivity.this).reload();
            }
        };
        btnRefresh.setOnClickListener(refreshListener);
        btnRefreshLand.setOnClickListener(refreshListener);

        ThrottledClickListener closeListener = new ThrottledClickListener() {
            @Override
            public void onThrottledClick(final View v) {
                // Close and share pass flush as true, so their events and any earlier queued ones
                // reach the page immediately; back, forward and refresh events wait in the queue.
                trackEvent(WebViewActivity.this, "micro_community_bar_close_click", JsonUtil.toJson(getConfig().getRole()), true);
                // backGame and finish run 400 ms after the click, posted on the clicked view.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getHostBridge(WebViewActivity.this).backGame();
                        v.removeCallbacks(null);
                        WebViewActivity.this.finish();
                    }
                }, 400L);
            }
        };
        btnReturn.setOnClickListener(closeListener);
        btnReturnLand.setOnClickListener(closeListener);

        ThrottledClickListener shareListener = new ThrottledClickListener() {
            @Override
            public void onThrottledClick(View v) {
                trackEvent(WebViewActivity.this, "micro_community_bar_share_click", JsonUtil.toJson(getConfig().getRole()), true);
                WebViewActivity.shareFrom(WebViewActivity.this);
            }
        };
        btnShare.setOnClickListener(shareListener);
        btnShareLand.setOnClickListener(shareListener);
    }

    /**
     * The buttons are looked up before initWebView, so bindClickListeners still finds them when a
     * missing URL made initWebView finish early.
     */
    private void initViews() {
        statusView = new StatusOverlay(findViewById(ResourceUtil.getViewId(this, "frlMultiStatus")));

        btnBack = findViewById(ResourceUtil.getViewId(this, "btnBack"));
        btnAhead = findViewById(ResourceUtil.getViewId(this, "btnAhead"));
        btnRefresh = findViewById(ResourceUtil.getViewId(this, "btnRefresh"));
        btnReturn = findViewById(ResourceUtil.getViewId(this, "btnReturn"));
        btnShare = findViewById(ResourceUtil.getViewId(this, "btnShare"));

        // 横屏 BottomBar
        btnBackLand = findViewById(ResourceUtil.getViewId(this, "btnBackLand"));
        btnAheadLand = findViewById(ResourceUtil.getViewId(this, "btnAheadLand"));
        btnRefreshLand = findViewById(ResourceUtil.getViewId(this, "btnRefreshLand"));
        btnReturnLand = findViewById(ResourceUtil.getViewId(this, "btnReturnLand"));
        btnShareLand = findViewById(ResourceUtil.getViewId(this, "btnShareLand"));

        loadingView = (LoadingView) findViewById(ResourceUtil.getViewId(this, "loading"));

        initWebView();
        bindClickListeners();
    }

    /**
     * Requires a non-empty url extra; without it the screen finishes, and the web view, controller
     * and bars are left unset.
     */
    private void initWebView() {
        String url = IntentReader.getUrl(getIntent());
        if (TextUtils.isEmpty(url)) {
            finish();
            return;
        }

        webView = (ScrollWebView) findViewById(ResourceUtil.getViewId(this, "webview"));
        videoContainer = (FrameLayout) findViewById(ResourceUtil.getViewId(this, "frlVideoContainer"));
        lifecycleCallbacks = new FileChooserHelper(this);

        hostBridge = new DefaultWebController(this);
        hostBridge.loadUrl(url);

        bottomNav = findViewById(ResourceUtil.getViewId(this, "relBottomNav"));
        bottomNavLand = findViewById(ResourceUtil.getViewId(this, "relBottomNavLand"));

        // With the toolbar on, scrolling of the web view drives the auto-hide controller for the
        // landscape bar. With it off, both bars are hidden, and showContent leaves them hidden.
        if (getConfig().isToolbar()) {
            bottomNavHelper = new AutoHideController(bottomNavLand);
            webView.addScrollListener(bottomNavHelper);
        } else {
            bottomNav.setVisibility(View.GONE);
            bottomNavLand.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards each finished system download's id to LongClickImageHandler; the id is -1 when the
     * broadcast lacks it.
     */
    private void registerDownloadReceiver() {
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L);
                LongClickImageHandler.onDownloadComplete(WebViewActivity.this, id);
            }
        };
        registerReceiver(downloadReceiver, filter);
    }

    private void unregisterDownloadReceiver() {
        // Does nothing when no receiver is registered; clearing the field makes a second call
        // return here too.
        if (downloadReceiver == null) {
            return;
        }
        unregisterReceiver(downloadReceiver);
        downloadReceiver = null;
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode.
     */
    private void hideSystemUi() {
        final View decorView = getWindow().getDecorView();
        final int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        decorView.setSystemUiVisibility(uiOptions);

        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // When the system shows the bars again, the fullscreen flag is cleared and the
                // same flags are applied again.
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }

    /**
     * The activity is itself the WebHost passed to the controller and read by the bridge.
     */
    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public void updateNavigation(boolean canBack, boolean canForward) {
        // Both bars are updated so the buttons are correct whichever bar is visible after a
        // rotation.
        btnBack.setEnabled(canBack);
        btnAhead.setEnabled(canForward);
        btnBackLand.setEnabled(canBack);
        btnAheadLand.setEnabled(canForward);
    }

    @Override
    public void hideLoading() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public String getSdkVersion() {
        return IntentReader.getSdkVersion(getIntent());
    }

    /**
     * The first call reads the Intent, falling back to the default config; later calls return the
     * same object.
     */
    @Override
    public InitConfig getConfig() {
        if (initConfig == null) {
            initConfig = IntentReader.createConfig(getIntent());
        }
        return initConfig;
    }

    @Override
    public FrameLayout getCustomViewContainer() {
        return videoContainer;
    }

    @Override
    public StatusOverlay getStatusOverlay() {
        return statusView;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public FileChooserHelper getFileChooser() {
        return lifecycleCallbacks;
    }

    @Override
    public AutoHideController getProgressView() {
        return bottomNavHelper;
    }

    /**
     * Resolved once. The lifecycle object is reused when it also implements WebViewHandler, which
     * depends on onCreate having assigned the lifecycle first; otherwise the handler comes from
     * the "web_handler" extra or the default.
     */
    @Override
    public WebViewHandler getJsHandler() {
        if (webViewHandler == null) {
            // 已优先发现有，则复用
            if (lifecycle != null && lifecycle instanceof WebViewHandler) {
                webViewHandler = (WebViewHandler) lifecycle;
            }
            // 未发现，则初始化
            if (webViewHandler == null) {
                webViewHandler = IntentReader.createWebHandler(getIntent());
            }
        }
        return webViewHandler;
    }

    // 根据屏幕方向，状态展现界面
    @Override
    public void showContent() {
        int orientation = getResources().getConfiguration().orientation;
        boolean portrait = orientation == Configuration.ORIENTATION_PORTRAIT;

        if (getConfig().isToolbar()) {
            // With the cover toolbar disabled, the portrait bar is shown in either orientation and
            // the landscape bar stays hidden.
            if (IntentReader.isCoverToolbarDisabled(getIntent())) {
                bottomNav.setVisibility(View.VISIBLE);
                bottomNavLand.setVisibility(View.GONE);
            } else {
                // 如果进行了横竖屏切换，并且当前方向为竖屏，则显示竖屏下的底部栏
                bottomNav.setVisibility(portrait ? View.VISIBLE : View.GONE);
                bottomNavLand.setVisibility(portrait ? View.GONE : View.VISIBLE);
            }
        }

        // The overlay first hides and the bar unlocks, then a mismatch blocks it again. For
        // example, a portrait screen with a LANDSCAPE config shows the portrait-blocked view and
        // locks the bar, while a DEFAULT config never blocks.
        Orientation configOrientation = getConfig().getOrientation();

        statusView.setOrientation(configOrientation);
        statusView.hide();
        if (bottomNavHelper != null) {
            bottomNavHelper.setLocked(false);
        }
        // 当前是竖屏，却要显示横屏界面
        if (portrait && configOrientation == Orientation.LANDSCAPE) {
            statusView.showPortraitBlocked();
            if (bottomNavHelper != null) {
                bottomNavHelper.setLocked(true);
            }
        }
        // 当前是横屏，却要显示竖屏界面
        if (!portrait && configOrientation == Orientation.PORTRAIT) {
            statusView.showLandscapeBlocked();
            if (bottomNavHelper != null) {
                bottomNavHelper.setLocked(true);
            }
        }

        // 默认点击输入框不覆盖界面，而是下方顶起
        if (portrait) {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        } else {
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        }
    }

    /**
     * Results go to the lifecycle handler first, then to the file chooser helper, which is absent
     * when no URL was given.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        lifecycle.onActivityResult(requestCode, resultCode, data);
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Runs after the lifecycle handler sees the change, so the bars and overlay follow the new
        // orientation.
        lifecycle.onConfigurationChanged(newConfig);
        showContent();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews looks up views by name through ResourceUtil.
        setContentView(ResourceUtil.getLayoutId(this, "easy_web_activity_webview"));
        hideSystemUi();

        // Assigned before any other callback is forwarded; createLifecycle never returns null.
        lifecycle = IntentReader.createLifecycle(getIntent());
        lifecycle.onCreate(this);

        // Registered before initViews starts loading the URL, since CommunityWebHandler reads the
        // config and activity through HostHolder.
        HostHolder.getInstance().setHost(this);

        // The enter event is only queued, not flushed.
        track("micro_community_enter", JsonUtil.toJson(getConfig().getRole()), false);
        initViews();
        // Without a url initWebView has finished the screen before the bars were looked up.
        if (isFinishing()) {
            return;
        }
        showContent();
        // The receiver is registered only when the screen did not finish early; the null check in
        // unregisterDownloadReceiver covers the other case.
        registerDownloadReceiver();
    }

    /**
     * The lifecycle handler is told first; the controller and file helper are then torn down only
     * if initWebView created them.
     */
    @Override
    public void onDestroy() {
        lifecycle.onDestroy(this);

        if (hostBridge != null) {
            hostBridge.destroy();
            hostBridge = null;
        }
        if (lifecycleCallbacks != null) {
            lifecycleCallbacks.release();
            lifecycleCallbacks = null;
        }

        // Drops the shared tracking queue along with any events not yet flushed.
        PendingTrackData.getInstance().clear();
        unregisterDownloadReceiver();
        statusView = null;
        super.onDestroy();
    }

    @Override
    public void onPause() {
        // Teardown callbacks reach the lifecycle handler before super, while onStart and onResume
        // forward after super.
        lifecycle.onPause(this);
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Wakes any code waiting on PermissionHelper once a permission answer arrives.
        PermissionHelper.getInstance().wakeWaiters();
    }

    @Override
    public void onResume() {
        super.onResume();
        lifecycle.onResume(this);
    }

    @Override
    public void onStart() {
        super.onStart();
        lifecycle.onStart(this);
    }

    @Override
    public void onStop() {
        lifecycle.onStop(this);
        super.onStop();
    }
}
