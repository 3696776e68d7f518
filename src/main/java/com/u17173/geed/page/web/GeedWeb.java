/*
 * Opens a URL in WebViewActivity, passing it as the "url" intent extra.
 */
package com.u17173.geed.page.web;

import android.app.Activity;
import android.content.Intent;

import com.u17173.web.page.WebViewActivity;

/**
 * 打开网页（活动页、我的奖励）
 */
public class GeedWeb {

    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, WebViewActivity.class);
        intent.putExtra("url", url);
        // No intent flags are set, so the page joins the calling activity's task.
        activity.startActivity(intent);
    }
}
