/*
 * Sets up the host's WebView once, when the object is built, and then sends its page, error,
 * fullscreen-view, file-chooser, download and long-press events back to the WebHost. The
 * constructor calls init, which applies the WebView settings, adds version tags to the user agent,
 * installs the clients and listeners, and finally calls the JS handler's setup. The host must
 * therefore already return its WebView and JS handler when the constructor runs. Inside the
 * WebViewClient, a main-frame error flag set in onReceivedError decides whether onPageFinished
 * shows the error overlay or the content. The WebController methods pass navigation and teardown
 * on to the same WebView.
 */
package com.u17173.web.page.host;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.u17173.web.track.PendingTrackData;
import com.u17173.web.util.MicroLogger;
import com.u17173.web.util.NetworkUtil2;
import com.u17173.web.util.ResourceUtil;
import com.u17173.web.util.ToastUtil;

import java.text.DecimalFormat;

public class DefaultWebController implements WebController {

    /**
     * Outside init, every method asks the host for the WebView on each call instead of keeping it
     * in a field.
     */
    private final WebHost host;

    public DefaultWebController(WebHost host) {
        this.host = host;
        // Because init runs in the constructor, the WebView is configured and its listeners are
        // attached before any loadUrl call can reach it.
        init();
    }

    private void init() {
        WebView webView = host.getWebView();

        // With a transparent background, whatever sits behind the WebView shows through until the
        // page draws.
        webView.setBackgroundColor(Color.TRANSPARENT);


        WebSettings webSettings = webView.getSettings();

        webSettings.setUseWideViewPort(true);//调整到适合webview大小
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);

        // Every load goes to the network and skips the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Compatibility mode lets some insecure subresources still load on an https page.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            webSettings.setSafeBrowsingEnabled(false);
        }

        // If the SDK version is null or empty, only the web version tag is appended.
        applyUserAgent(webSettings, host.getSdkVersion());

        webView.setWebViewClient(new WebViewClient() {

            // Set by a main-frame error and read in onPageFinished. It is cleared only in the
            // error branch there, so an error stays flagged until the next page finishes.
            private boolean hasError;

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // Pending tracking data is flushed with the error flag before the flag can be
                // cleared below.
                PendingTrackData.getInstance().flushTo(host, hasError);
                host.hideLoading();
                // fadeIn does nothing when the view is already visible, so only a WebView hidden
                // by the reload click below gets animated back in.
                fadeIn(view);
                // 页面加载完成后更新前进、后退状态
                host.updateNavigation(view.canGoBack(), view.canGoForward());
                // The progress view stays locked after a failed load and is unlocked after a clean
                // one.
                if (host.getProgressView() != null) {
                    host.getProgressView().setLocked(hasError);
                }
                if (hasError) {
                    View.OnClickListener listener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view1) {
                            // Hiding the WebView before the reload means the next onPageFinished
                            // runs fadeIn, which makes it visible again with the alpha animation.
                            view.setVisibility(View.GONE);
                            reload();
                        }
                    };
                    host.getStatusOverlay().showError(listener);
                    // Cleared so the next load starts without an error. The overlay keeps its own
                    // errorShown flag until resetErrorShown is called or the reload button is
                    // clicked.
                    hasError = false;
                } else {
                    // On success the overlay's error flag is cleared first, so StatusOverlay.hide
                    // and the orientation prompts are no longer blocked by an earlier error.
                    host.getStatusOverlay().resetErrorShown();
                    host.showContent();
                    host.getJsHandler().loadSuccess();
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only main-frame failures count. A failed image or script leaves the page treated
                // as loaded.
                if (request.isForMainFrame()) {
                    hasError = true;
                    host.getJsHandler().loadError();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // 证书校验失败时不继续加载
                handler.cancel();
            }


            /**
             * function:在即将加载资源时,进行拦截,过滤链接
             * @return false :继续加载url
             * true: 拦截url,交由外部应用打开
             */
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // A URL whose scheme is non-empty and doesn't start with "http" (for example tel:
                // or mailto:) is handed to the system with ACTION_VIEW. http and https URLs, and
                // URLs with a null or empty scheme, stay in the WebView.
                String scheme = request.getUrl().getScheme();
                if (scheme != null && !scheme.isEmpty() && !scheme.startsWith("http")) {

                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(request.getUrl());
                        view.getContext().startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Returns true even when no app can handle the URL, so the WebView never tries
                    // to load that scheme itself. The exception is only printed.
                    return true;

                }

                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public void onHideCustomView() {
                // The container is hidden and emptied before calling super, which removes the view
                // added in onShowCustomView.
                host.getCustomViewContainer().setVisibility(View.GONE);
                host.getCustomViewContainer().removeAllViews();
                super.onHideCustomView();
            }


            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                host.getCustomViewContainer().setVisibility(View.VISIBLE);
                // The view supplied by the WebView, such as fullscreen video, goes into the host's
                // container until onHideCustomView takes it out.
                host.getCustomViewContainer().addView(view);
                super.onShowCustomView(view, callback);
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true tells the WebView that FileChooserHelper will answer the
                // callback. If the host has no file chooser, the default WebChromeClient behaviour
                // is used.
                if (host.getFileChooser() != null) {
                    host.getFileChooser().onShowFileChooser(webView, filePathCallback, fileChooserParams);
                    return true;
                }
                return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only the URL and content length are used. User agent, disposition and MIME type
                // are ignored.
                startDownload(url, contentLength);
            }
        });
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The long press is consumed only when the hit is an image, so other content keeps
                // the WebView's default long-press handling.
                return LongClickImageHandler.onLongClick(host);
            }
        });

        // 安装 JS 交互
        host.getJsHandler().setup(webView);

        // 更新导航状态
        host.updateNavigation(webView.canGoBack(), webView.canGoForward());
    }

    /**
     * @param size 文件大小
     * @return 格式化过的文件大小
     * @about 根据文件大小换算对应的GB/MB/KB/B
     */
    public static String formatSize(long size) {
        // Sizes step by 1024: 1024 << 10 is 1,048,576 and 1024 << 10 << 10 is 1,073,741,824. For
        // example, 1536 falls in the KB branch and 1536 / 1024 gives "1.50KB". A size of 500 gives
        // "500.00B".
        DecimalFormat format = new DecimalFormat("#.00");
        if (size == 0) {
            // Zero is handled on its own because the "#.00" pattern would format it as ".00".
            return "0B";
        } else if (size < 1024) {
            return format.format((double) size) + "B";
        } else if (size < 1024 << 10) {
            return format.format(size / 1024.) + "KB";
        } else if (size < 1024 << 10 << 10) {
            return format.format(size / 1024. / 1024.) + "MB";
        } else {
            return format.format(size / 1024. / 1024. / 1024.) + "GB";
        }
    }

    /*设置UA*/
    private void applyUserAgent(WebSettings webSettings, String sdkVersion) {
        try {
            // The stock user agent is kept and tags are appended, giving "<stock>
            // Micro_Web_Version/<n> SDK_Version/<sdkVersion>". Any exception leaves the user agent
            // unchanged.
            String ua = webSettings.getUserAgentString();
            MicroLogger.d("Micro web version: " + "0.2.2");
            StringBuilder sb = new StringBuilder().append(ua);
            sb.append(" Micro_Web_Version/").append("0.2.2");
            if (!TextUtils.isEmpty(sdkVersion)) {
                MicroLogger.d("SDK version: " + sdkVersion);
                sb.append(" SDK_Version/").append(sdkVersion);
            }
            webSettings.setUserAgentString(sb.toString());
        } catch (Exception e) {
            // ignore
        }
    }

    private void fadeIn(WebView webView) {
        // Returning early when the view is already visible keeps repeated onPageFinished calls
        // from restarting the animation.
        if (webView == null || webView.getVisibility() == View.VISIBLE) {
            return;
        }
        webView.setVisibility(View.VISIBLE);
        // Alpha goes from 0 to 1 over 800 ms.
        ObjectAnimator.ofFloat(webView, "alpha", 0, 1.0f).setDuration(800).start();
    }

    private void startDownload(final String url, final long contentLength) {
        Context context = host.getWebView().getContext();
        if (context == null) {
            return;
        }

        String strSize = "";
        // A length of zero or less leaves strSize empty, so the dialog message is formatted with
        // an empty size.
        if (contentLength > 0) {
            strSize = formatSize(contentLength);
        }
        // On Wi-Fi the URL goes straight to an external app. Otherwise the user must first confirm
        // downloading over mobile data. The WebView itself never downloads the file.
        if (NetworkUtil2.isWifi(context)) {
            openInBrowser(url);
        } else {
            new AlertDialog.Builder(context)
                    .setTitle(ResourceUtil.getString2(context, "easy_web_dialog_download_title"))
                    .setMessage(ResourceUtil.getFormattedString(context, "easy_web_download_by_mobile_network", strSize))

                    .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            openInBrowser(url);
                        }
                    })
                    .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * @about 在浏览器中打开
     */
    private void openInBrowser(final String url) {
        Context context = host.getWebView().getContext();
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Only activities that declare the BROWSABLE category match. If none exists, a toast
            // is shown instead of the exception escaping.
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setData(Uri.parse(url));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            ToastUtil.showToast(context, ResourceUtil.getString2(context, "easy_web_error_activity_not_found"));
        }
    }

    @Override
    public void destroy() {
        // The JS handler is torn down first, while the WebView is still alive.
        host.getJsHandler().destroy(host.getWebView());

        // Removing all children of the parent detaches the WebView, along with any sibling views,
        // before destroy is called.
        ViewParent viewParent = host.getWebView().getParent();
        if (viewParent != null) {
            ((ViewGroup) viewParent).removeAllViews();
        }

        host.getWebView().destroy();
        // Passes NO_DOWNLOAD_MANAGER_ID, on which onDownloadComplete returns at once, so this call
        // shows no toast and leaves the stored download id unchanged.
        LongClickImageHandler.onDownloadComplete(host.getActivity(), LongClickImageHandler.NO_DOWNLOAD_MANAGER_ID);

    }

    @Override
    public void loadUrl(String url) {
        host.getWebView().loadUrl(url);
    }

    @Override
    public void goBack() {
        // At the first history entry this is a no-op.
        if (!host.getWebView().canGoBack()) {
            return;
        }

        host.getWebView().goBack();

    }

    @Override
    public void backGame() {
        // Handled entirely by the JS handler. The WebView is not touched here.
        host.getJsHandler().backGame();
    }

    @Override
    public void reload() {
        host.getWebView().reload();
    }

    @Override
    public void goForward() {
        if (!host.getWebView().canGoForward()) {
            return;
        }
        host.getWebView().goForward();
    }
}
