/*
 * Robolectric tests drive WebViewActivity through its real lifecycle. Each test starts it with an
 * Intent carrying url, sdk_version, prefix and, optionally, an InitConfig. The tests then reach
 * into the ShadowWebView and call the WebViewClient, WebChromeClient, long-click and download
 * callbacks by hand, since Robolectric's WebView loads nothing. Assertions read view visibility by
 * resource name, the last URL loaded into the WebView (tracking scripts arrive as javascript:
 * URLs), started Intents, dialogs, toasts and DownloadManager requests. The shared controller
 * always holds the activity opened last, so tests destroy it before opening a second one.
 */
package com.u17173.web.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.TextView;

import com.u17173.web.InitConfig;
import com.u17173.web.config.Orientation;
import com.u17173.web.config.Role;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The runner simulates the Android framework on the JVM, which is why views, intents, loopers and
 * system services can be inspected directly.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    /**
     * Used both as the page to open and as the url reported to onPageFinished, so comparisons
     * against the loaded URL depend on the two matching.
     */
    private static final String URL = "http://page.dev.example/community";

    /**
     * Reassigned by every call to open; configurationChange and destroy act only on the activity
     * opened most recently.
     */
    private ActivityController<WebViewActivity> controller;

    /**
     * A null config leaves the "config" extra out, so the activity falls back to its defaults; a
     * null url is still put, which the missing-url test relies on.
     */
    private WebViewActivity open(InitConfig config, String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("sdk_version", "3.9.11");
        intent.putExtra("prefix", "geed");
        if (config != null) {
            intent.putExtra("config", config);
        }
        // setup() runs create, start, resume and visible, so the returned activity already has its
        // views laid out and its first URL loaded.
        controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * The role (r1, level 7) and the single extra k=v are the values later read back through the
     * JS bridge and the share track event.
     */
    private static InitConfig toolbarConfig(Orientation orientation) {
        Role role = new Role();
        role.roleId = "r1";
        role.level = 7;
        return new InitConfig.Builder().toolbar(true).orientation(orientation).role(role).addExtra("k", "v").build();
    }

    private static View view(Activity activity, String name) {
        // Ids are resolved by name through getIdentifier, so the tests need no compile-time R
        // references to the activity's layout.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    private static ShadowWebView web(WebViewActivity activity) {
        return shadowOf(activity.getWebView());
    }

    private static void pageFinished(WebViewActivity activity) {
        // Nothing else fires this callback under Robolectric. The loading indicator, button states
        // and the enter track event all wait for it.
        web(activity).getWebViewClient().onPageFinished(activity.getWebView(), URL);
    }

    private static void click(Activity activity, String name) {
        view(activity, name).performClick();
        // Idling 600 ms runs delayed work and also outlasts the 500 ms repeat-tap window, so
        // back-to-back click() calls are never dropped as double taps.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    @Test
    public void opensUrlAndTellsThePageWhenLoaded() {
        WebViewActivity activity = open(null, URL);

        // Before onPageFinished the last loaded URL is still the opened page; afterwards it
        // becomes the track script, as the end of this test shows.
        assertEquals(URL, web(activity).getLastLoadedUrl());
        assertTrue(activity.getWebView().getSettings().getJavaScriptEnabled());
        // Only the suffix is checked, since the WebView's default agent string comes first.
        assertTrue(activity.getWebView().getSettings().getUserAgentString().endsWith(" Micro_Web_Version/0.2.2 SDK_Version/3.9.11"));
        // default config: no toolbar
        assertEquals(View.GONE, view(activity, "relBottomNav").getVisibility());
        assertEquals(View.GONE, view(activity, "relBottomNavLand").getVisibility());
        // The loading view stays up from creation until the page reports that it has finished.
        assertEquals(View.VISIBLE, view(activity, "loading").getVisibility());

        pageFinished(activity);

        assertEquals(View.GONE, view(activity, "loading").getVisibility());
        // the enter event waits for the page, under the intent's prefix, with no role
        assertEquals("javascript:window.trackData(\"geed_enter\", \"\")", web(activity).getLastLoadedUrl());
    }

    @Test
    public void barButtonsNavigateShareAndClose() {
        WebViewActivity activity = open(toolbarConfig(Orientation.DEFAULT), URL);
        assertEquals(View.VISIBLE, view(activity, "relBottomNav").getVisibility());
        assertEquals(View.GONE, view(activity, "relBottomNavLand").getVisibility());

        // The flag must be set before pageFinished, because the back and forward buttons are only
        // enabled or disabled from that callback; canGoForward stays false, so btnAhead stays
        // disabled.
        web(activity).setCanGoBack(true);
        pageFinished(activity);
        assertTrue(view(activity, "btnBack").isEnabled());
        assertFalse(view(activity, "btnAhead").isEnabled());

        click(activity, "btnShare");
        // Sharing goes through a chooser, so the ACTION_SEND intent has to be unwrapped from the
        // chooser's EXTRA_INTENT.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // the WebView's current url (Robolectric's WebView counts the track script as one)
        assertEquals(activity.getWebView().getUrl(), share.getStringExtra(Intent.EXTRA_TEXT));
        // the share event goes to the page at once, the role under its JSON names
        String track = web(activity).getLastLoadedUrl();
        assertTrue(track, track.startsWith("javascript:window.trackData(\"geed_bar_share_click\""));
        assertTrue(track, track.contains("role_id") && track.contains("r1"));

        click(activity, "btnBack");
        // Each assertion expects exactly one call, which also shows that click()'s 600 ms idle
        // kept the taps from being treated as repeats.
        assertEquals(1, web(activity).getGoBackInvocations());
        click(activity, "btnRefresh");
        assertEquals(1, web(activity).getReloadInvocations());
        // a second tap within 500 ms is dropped
        view(activity, "btnRefreshLand").performClick();
        view(activity, "btnRefreshLand").performClick();
        assertEquals(2, web(activity).getReloadInvocations());

        // rotation is handled in place (manifest configChanges): the landscape bar takes over
        RuntimeEnvironment.setQualifiers("+land");
        // controller.get() returning the same instance proves the activity was not recreated; only
        // its bars were switched.
        controller.configurationChange();
        assertEquals(activity, controller.get());
        assertEquals(View.GONE, view(activity, "relBottomNav").getVisibility());
        assertEquals(View.VISIBLE, view(activity, "relBottomNavLand").getVisibility());

        // The return button closes the screen after a delay: it is not finishing straight after
        // the tap, but it is after 400 ms of idle time.
        view(activity, "btnReturnLand").performClick();
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void jsBridgeGivesExtrasAndRoleAndClosesTheScreen() throws Exception {
        WebViewActivity activity = open(toolbarConfig(Orientation.DEFAULT), URL);
        // The bridge object is looked up under the JavaScript name the activity registers it with,
        // then called directly as page script would call it.
        CommunityWebHandler bridge = (CommunityWebHandler) web(activity).getJavascriptInterface("communityHandler");

        assertEquals("v", bridge.getExtra("k"));
        // An unknown key yields an empty string rather than null.
        assertEquals("", bridge.getExtra("missing"));
        assertEquals("{\"k\":\"v\"}", bridge.getAllExtra());
        org.json.JSONObject role = new org.json.JSONObject(bridge.getRole());
        assertEquals("r1", role.getString("role_id"));
        assertEquals(7, role.getInt("level"));

        // backGame finishes the activity at once, since it is asserted without idling the looper.
        bridge.backGame();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void statusOverlayShowsOrientationNoticeAndLoadError() {
        // portrait screen, landscape page
        WebViewActivity activity = open(toolbarConfig(Orientation.LANDSCAPE), URL);
        assertEquals(View.VISIBLE, view(activity, "frlMultiStatus").getVisibility());
        assertEquals(View.VISIBLE, view(activity, "linOrientation").getVisibility());
        assertEquals(View.GONE, view(activity, "linError").getVisibility());
        // The notice text is compared with the resource string, so the check holds in any locale.
        assertEquals(string(activity, "easy_web_not_allow_portrait"), ((TextView) view(activity, "tvStatus")).getText().toString());
        // The first activity is destroyed before the controller field is overwritten by the next
        // open.
        controller.destroy();

        activity = open(null, URL);
        WebView webView = activity.getWebView();
        // The request reports itself as main-frame, so the error counts against the page itself.
        // The overlay is checked only after pageFinished, the order in which a real WebView
        // reports a failed load.
        web(activity).getWebViewClient().onReceivedError(webView, mainFrameRequest(), new WebResourceError() {
            @Override
            public int getErrorCode() {
                return android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "host lookup";
            }
        });
        pageFinished(activity);
        assertEquals(View.VISIBLE, view(activity, "frlMultiStatus").getVisibility());
        assertEquals(View.VISIBLE, view(activity, "linError").getVisibility());
        assertEquals(View.GONE, view(activity, "linOrientation").getVisibility());

        // Reload hides both the overlay and the WebView until the next onPageFinished, which makes
        // the WebView visible again.
        view(activity, "btnReload").performClick();
        assertEquals(1, web(activity).getReloadInvocations());
        assertEquals(View.GONE, view(activity, "frlMultiStatus").getVisibility());
        assertEquals(View.GONE, webView.getVisibility());
        pageFinished(activity);
        assertEquals(View.VISIBLE, webView.getVisibility());
    }

    @Test
    public void fileChooserHandsPickedFilesOrNothingToThePage() {
        WebViewActivity activity = open(null, URL);
        List<Uri[]> received = new ArrayList<>();
        ValueCallback<Uri[]> callback = received::add;

        // Returning true means the activity takes over the callback and must answer it. The params
        // argument is null here, so the picker cannot rely on it.
        assertTrue(web(activity).getWebChromeClient().onShowFileChooser(activity.getWebView(), callback, null));
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals("*/*", pick.intent.getType());
        assertTrue(pick.intent.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // A result holding a single data Uri is passed on as a one-element array.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://files/1")));
        assertEquals(1, received.size());
        assertEquals(1, received.get(0).length);
        assertEquals("content://files/1", received.get(0)[0].toString());

        web(activity).getWebChromeClient().onShowFileChooser(activity.getWebView(), callback, null);
        pick = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled pick still answers the callback, with null, so the page is not left waiting.
        // The same callback object is reused, which is why received grows to two entries.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_CANCELED, null);
        assertEquals(2, received.size());
        assertNull(received.get(1));
    }

    @Test
    public void missingUrlClosesTheScreenAndOtherSchemesGoToApps() {
        // With no url the activity finishes during setup, before any page is loaded.
        WebViewActivity activity = open(toolbarConfig(Orientation.DEFAULT), null);
        assertTrue(activity.isFinishing());
        controller.destroy();

        activity = open(null, URL);
        // A non-web scheme is handed to other apps through ACTION_VIEW, and true tells the WebView
        // not to load it itself.
        boolean handled = web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.getWebView(),
                request(Uri.parse("weixin://dl/business")));
        assertTrue(handled);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("weixin://dl/business", intent.getDataString());
        // An https link returns false, so the WebView loads it in place.
        assertFalse(web(activity).getWebViewClient().shouldOverrideUrlLoading(activity.getWebView(),
                request(Uri.parse("https://page.dev.example/next"))));
    }

    @Test
    public void longPressSavesTheImageAndDownloadsAskFirstOffWifi() {
        WebViewActivity activity = open(null, URL);
        ConnectivityManager connectivity = activity.getSystemService(ConnectivityManager.class);
        // A connected TYPE_MOBILE network is what makes the later download ask before starting.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));

        // save image: storage needs no grant on this API level, the picture goes to DownloadManager
        web(activity).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, "http://page.dev.example/a.png"));
        // The hit test result is seeded first because the long-click handler reads it to find the
        // image URL; returning true consumes the press.
        assertTrue(web(activity).getOnLongClickListener().onLongClick(activity.getWebView()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work is posted, so the looper is idled before checking the toast
        // and the download request.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(activity, "easy_web_do_save"), ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = activity.getSystemService(DownloadManager.class);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertTrue(shadowOf(downloads).getRequest(0) != null); // Robolectric numbers downloads from 0
        // The broadcast carries id 0, the id Robolectric gave the request above, so the activity's
        // receiver matches it and shows the success toast.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0L));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(string(activity, "easy_web_save_picture_success"), ShadowToast.getTextOfLatestToast());

        // a download on mobile data asks first, with its size, then opens the browser
        web(activity).getDownloadListener().onDownloadStart("http://page.dev.example/f.zip", "", "", "application/zip", 2048);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(shadowOf(ask).getMessage().toString().contains("2.00KB"));
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Confirming does not download in-app; it opens the file URL in a browser with a BROWSABLE
        // VIEW intent.
        Intent browser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://page.dev.example/f.zip", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
    }

    private static String string(Activity activity, String name) {
        // Resolves the string by name, as view() does for ids.
        return activity.getString(activity.getResources().getIdentifier(name, "string", activity.getPackageName()));
    }

    private static WebResourceRequest mainFrameRequest() {
        return request(Uri.parse(URL));
    }

    private static WebResourceRequest request(final Uri uri) {
        // A fixed main-frame GET with no gesture, no redirect and null headers; only the Uri
        // varies between callers.
        return new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return uri;
            }

            @Override
            public boolean isForMainFrame() {
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return null;
            }
        };
    }
}
