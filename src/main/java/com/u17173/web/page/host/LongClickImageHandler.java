/*
 * Handles a long press on an image in the host WebView by offering to save it to the public
 * Pictures folder through DownloadManager. onLongClick checks the hit-test type and shows one of
 * two dialogs. If write-storage permission is recorded as denied, the dialog offers the app
 * settings screen. Otherwise its OK button goes through SavePictureListener and
 * SavePictureRunnable to saveImage after the permission request. The enqueued download id is kept
 * in a static field, and onDownloadComplete shows the success toast only for that same id.
 */
package com.u17173.web.page.host;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.webkit.URLUtil;
import android.webkit.WebView;

import com.u17173.web.util.NetworkUtil2;
import com.u17173.web.util.PermissionHelper;
import com.u17173.web.util.ResourceUtil;
import com.u17173.web.util.ToastUtil;

/**
 * @about 长按图片处理
 */
public class LongClickImageHandler {

    /**
     * Marks that no download is pending.
     */
    public static final long NO_DOWNLOAD_MANAGER_ID = -1;

    /**
     * Static, so only the most recently enqueued download is remembered. A second save replaces
     * the first id.
     */
    private static long downloadId = NO_DOWNLOAD_MANAGER_ID;


    public static void onDownloadComplete(Activity activity, long id) {
        if (id == NO_DOWNLOAD_MANAGER_ID) {
            return;
        }

        // Completions of other downloads, or of a replaced one, are ignored.
        if (downloadId != id) {
            return;
        }

        ToastUtil.showToast(activity, ResourceUtil.getString2(activity, "easy_web_save_picture_success"));
        // Reset so that a repeated completion for the same id shows no second toast.
        downloadId = NO_DOWNLOAD_MANAGER_ID;
    }


    /**
     * 长按图片
     */
    public static boolean onLongClick(final WebHost host) {
        Activity activity = host.getActivity();
        if (activity == null) {
            // Without an Activity the long press is not consumed, so the WebView's default
            // handling runs.
            return false;
        }
        final WebView.HitTestResult result = host.getWebView().getHitTestResult();
        // Plain images and images inside links both count. The image URL is later read from this
        // hit result's extra.
        boolean isImageType = (result.getType() == WebView.HitTestResult.IMAGE_TYPE || result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE);
        if (isImageType) {
            AlertDialog.Builder builder = null;
            DialogInterface.OnClickListener negativeListener = null;
            //是否存在需要再次跳转到设置界面的权限
            if (PermissionHelper.getInstance().isPermissionDenied(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                builder = new AlertDialog.Builder(activity)
                        .setTitle(ResourceUtil.getString2(activity, "easy_web_to_setting"))
                        .setMessage(ResourceUtil.getString2(activity, "easy_web_external_show_permission_rationale"))
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                openAppSettings(host.getActivity());
                            }
                        });
                negativeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };

            } else {
                builder = new AlertDialog.Builder(activity)
                        .setTitle(ResourceUtil.getString2(activity, "easy_web_save_picture_title"))
                        .setMessage(ResourceUtil.getString2(activity, "easy_web_save_picture_to_album"))
                        .setPositiveButton(android.R.string.ok, new SavePictureListener(activity, result));
                negativeListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                };
            }
            // Both branches share one cancel button that only dismisses the dialog.
            builder.setNegativeButton(android.R.string.cancel, negativeListener)
                    .show();
        }
        // True only for images, which tells the WebView the long press was handled.
        return isImageType;
    }

    /**
     * @about 通过downloadManager下载图片到指定目录
     */
    static void saveImage(final Activity activity, final String url) {
        downloadImage(activity, url);
    }

    /**
     * 保存图片
     */
    private static void downloadImage(Activity activity, String url) {
        if (activity == null) {
            return;
        }

        try {
            // The network check comes before anything is queued, so offline taps only show a
            // toast.
            if (!NetworkUtil2.isNetworkAvailable(activity)) {
                ToastUtil.showToast(activity, ResourceUtil.getString2(activity, "easy_web_network_not_available"));
                return;
            }


            String tips;
            // URLs that URLUtil rejects never reach DownloadManager and show the invalid-URL toast
            // instead.
            if (URLUtil.isValidUrl(url)) {
                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                request.allowScanningByMediaScanner();
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                // The file name is guessed from the URL alone, with no content disposition or MIME
                // type.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, URLUtil.guessFileName(url, null, null));
                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                DownloadManager downloadManager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
                // The id is stored so onDownloadComplete can match it later.
                downloadId = downloadManager.enqueue(request);

                tips = "easy_web_do_save";
            } else {
                tips = "easy_web_save_picture_fail_by_invalid_url";
            }
            ToastUtil.showToast(activity, ResourceUtil.getString2(activity, tips));

        } catch (Exception e) {
            // Any exception while building or enqueuing the request ends in the generic failure
            // toast.
            ToastUtil.showToast(activity, ResourceUtil.getString2(activity, "easy_web_save_picture_fail"));
        }
    }

    /**
     * @about 跳到App的设置界面
     */
    private static void openAppSettings(Context context) {
        try {
            Intent mIntent = new Intent();
            mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
            // The package: URI selects this app's own details page.
            mIntent.setData(Uri.parse("package:" + context.getPackageName()));//跳转到app详情界面
            context.startActivity(mIntent);
        } catch (Exception e) {
            ToastUtil.showToast(context, e.getMessage());
        }
    }
}
