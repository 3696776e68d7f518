/*
 * Serves as the OK button of the save-image dialog: it requests write-storage permission from
 * PermissionHelper and passes a SavePictureRunnable that saves the pressed image.
 */
package com.u17173.web.page.host;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.webkit.WebView;

import com.u17173.web.util.PermissionHelper;

/**
 * 保存图片长按和按下后续事件处理
 */
class SavePictureListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    /**
     * Captured when the long press happens. Its extra, the image URL, is read only when the
     * runnable runs.
     */
    public final WebView.HitTestResult result;

    public SavePictureListener(Activity activity, WebView.HitTestResult result) {
        this.activity = activity;
        this.result = result;
    }


    @Override
    public void onClick(DialogInterface dialog, int which) {
        PermissionHelper.getInstance().requestPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, new SavePictureRunnable(this));
    }
}
