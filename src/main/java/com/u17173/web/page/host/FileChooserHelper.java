/*
 * Passes a WebView file-input request to the system content picker and returns the picked URIs to
 * the page. onShowFileChooser stores the WebView callback and starts an ACTION_GET_CONTENT
 * activity for result. The owning Activity must forward its onActivityResult here: request code
 * 100001 with RESULT_OK delivers URIs, and any other result answers null. Every path that answers
 * the callback also clears it, so a later request starts clean.
 */
package com.u17173.web.page.host;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * @about 文件选择处理
 */
public class FileChooserHelper {

    /**
     * The callback of the request in progress. It is null when nothing is waiting.
     */
    private ValueCallback<Uri[]> filePathCallback;

    private Activity activity;

    public FileChooserHelper(Activity activity) {
        this.activity = activity;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // With no pending request every result is ignored. With one pending, a result carrying a
        // different request code still cancels it.
        if (filePathCallback == null) {
            return;
        }

        if (requestCode == 100001 && resultCode == Activity.RESULT_OK) {
            deliverResult(data);
        } else {
            cancelCallback();
        }
    }

    /**
     * 打开文件选择
     */
    public void onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
        // A new request replaces any earlier callback without answering it.
        this.filePathCallback = filePathCallback;
        launchChooser(fileChooserParams);
    }

    public void release() {
        if (activity != null) {
            activity = null;
        }

        if (filePathCallback != null) {
            // Answering null tells the WebView the selection was cancelled, so the page isn't left
            // waiting.
            filePathCallback.onReceiveValue(null);
            filePathCallback = null;
        }
    }

    private void launchChooser(WebChromeClient.FileChooserParams params) {
        try {
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("*/*");
            i.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            // Below API 21 no picker is started and the page gets null at once.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // This request code must match the check in onActivityResult.
                activity.startActivityForResult(i, 100001);
            } else {
                cancelCallback();
            }
        } catch (ActivityNotFoundException e) {
            cancelCallback();
        }
    }

    private void deliverResult(Intent intent) {
        Uri[] results = null;
        if (intent != null) {
            String dataString = intent.getDataString();
            ClipData clipData = intent.getClipData();
            // Multiple picks arrive in ClipData, and a single pick may arrive only as the data
            // URI. The data URI is used when ClipData gave nothing. With no intent, or neither
            // source, results stays null and the page sees a cancel.
            if (clipData != null) { // checking multiple files selected or not
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    results[i] = clipData.getItemAt(i).getUri();
                }
            }
            if (dataString != null && (results == null || results.length <= 0)) {
                results = new Uri[]{Uri.parse(dataString)};
            }
        }
        filePathCallback.onReceiveValue(results);
        filePathCallback = null;
    }

    private void cancelCallback() {
        if (filePathCallback == null) {
            return;
        }
        filePathCallback.onReceiveValue(null);
        filePathCallback = null;
    }
}
