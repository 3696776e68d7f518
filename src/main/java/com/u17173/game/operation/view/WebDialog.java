/*
 * Shows a web page in a full-screen dialog with back, refresh, close and action buttons and a load
 * progress bar. newInstance builds the dialog and attaches a WebDialogController. In onCreate the
 * window is set up first, then the layout is inflated, views are bound and wired, and the WebView
 * is configured. After that the controller may adjust the views, and finally the controller's URL
 * is loaded. easyShow shows a fixed URL with no extra view setup.
 */
package com.u17173.game.operation.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;

import com.u17173.easy.common.EasyMainThread;
import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.util.OnSafeClickListener;

public class WebDialog extends BaseDialog {

    /**
     * Filled in initView during onCreate; null before the dialog is first created.
     */
    private ViewHolder mViewHolder;
    /**
     * Set only in newInstance and read in initView during onCreate, so it must be in place before
     * the dialog is first shown.
     */
    private WebDialogController mController;

    public WebDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * Builds and shows in one step, with a controller that leaves the views as set up here and
     * returns the given url.
     */
    public static void easyShow(Activity ownerActivity, String url) {
        WebDialog.newInstance(ownerActivity, new WebDialogController() {
            @Override
            public void onInitView(Dialog dialog, ViewHolder viewHolder) {}

            @Override
            public String getUrl() {
                return url;
            }
        }).show();
    }

    private void initView() {
        mViewHolder = new ViewHolder();
        mViewHolder.btnBack = findViewById(EasyResources.getId("btnBack"));
        mViewHolder.btnRefresh = findViewById(EasyResources.getId("btnRefresh"));
        mViewHolder.btnClose = findViewById(EasyResources.getId("btnClose"));
        mViewHolder.webView = findViewById(EasyResources.getId("webView"));
        mViewHolder.btnAction = findViewById(EasyResources.getId("btnAction"));
        mViewHolder.progressBar = findViewById(EasyResources.getId("progressBar"));
        mViewHolder.btnBack.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                // Back first walks the WebView's history and closes the dialog only once no
                // earlier page remains.
                if (mViewHolder.webView.canGoBack()) {
                    mViewHolder.webView.goBack();
                } else {
                    dismiss();
                }
            }
        });
        mViewHolder.btnRefresh.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                mViewHolder.webView.reload();
            }
        });
        mViewHolder.btnClose.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dismiss();
            }
        });
        mViewHolder.btnAction.setText(EasyResources.getString("g17173_user_back"));
        mViewHolder.btnAction.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                dismiss();
            }
        });
        initWebView();
        // The controller runs after all default listeners and settings, so what it changes on the
        // ViewHolder's views replaces the defaults before the page starts loading.
        mController.onInitView(this, mViewHolder);
        mViewHolder.webView.loadUrl(mController.getUrl());
    }

    private void initWebView() {
        // WebView 背景透明
        mViewHolder.webView.setBackgroundColor(0);
        // The page-finished and URL-loading overrides only call the defaults, so the WebView loads
        // followed links itself.
        mViewHolder.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时一律取消加载
                handler.cancel();
            }
        });
        mViewHolder.webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Progress runs from 0 to 100; 100 fades the bar out, and any lower value makes it
                // visible again for the next load.
                mViewHolder.progressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    // After a 128 ms pause the bar fades from opaque to clear over 500 ms, easing
                    // out, and is set GONE when the fade ends so it no longer takes layout space.
                    EasyMainThread.getInstance().postDelay(new Runnable() {
                        @Override
                        public void run() {
                            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                            alphaAnimation.setInterpolator(new DecelerateInterpolator());
                            alphaAnimation.setDuration(500);
                            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    mViewHolder.progressBar.setVisibility(View.GONE);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {
                                }
                            });
                            mViewHolder.progressBar.startAnimation(alphaAnimation);
                        }
                    }, 128);
                } else {
                    mViewHolder.progressBar.setVisibility(View.VISIBLE);
                }
            }
        });
        WebSettings webSettings = mViewHolder.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
    }

    private void initWindow() {
        Window window = this.getWindow();
        // Clearing these flags stops the status and navigation bars from being translucent over
        // this window.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        View decorView = window.getDecorView();
        // With no decor padding and MATCH_PARENT width and height, the dialog fills the screen on
        // a white background.
        decorView.setPadding(0, 0, 0, 0);
        decorView.setBackgroundColor(Color.parseColor("#ffffffff"));
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        if (Build.VERSION.SDK_INT >= 28) {
            layoutParams.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES; // 允许内容延伸到刘海区域
        }
        decorView.setLayoutParams(layoutParams);
    }

    public static WebDialog newInstance(Activity ownerActivity, WebDialogController controller) {
        WebDialog dialog = new WebDialog(ownerActivity, EasyResources.getStyleId("G17173Dialog"));
        dialog.setOwnerActivity(ownerActivity);
        dialog.setCancelable(true);
        dialog.mController = controller;
        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window is set up before the layout is inflated, and initView must come after
        // setContentView because it looks up views in that layout.
        initWindow();
        setContentView(EasyResources.getLayoutId("g17173_dialog_web"));
        initView();
    }

    public interface WebDialogController {

        /**
         * Called once in onCreate after the default wiring, with this dialog and its bound views,
         * before the URL is loaded.
         */
        void onInitView(Dialog dialog, ViewHolder viewHolder);

        /**
         * Read once, right after onInitView, as the address to load.
         */
        String getUrl();
    }

    public static class ViewHolder {
        public View btnBack;
        public View btnRefresh;
        public View btnClose;
        public WebView webView;
        public Button btnAction;
        public ProgressBar progressBar;
    }
}
