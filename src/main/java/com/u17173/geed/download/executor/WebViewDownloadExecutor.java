/*
 * Fallback executor that hands the download to an external browser. start shows a failure toast,
 * tracks a start event and opens an ACTION_VIEW intent for the apk URL. pause and clear do
 * nothing, and there is no task and no existing file to report, because the bytes never pass
 * through the app.
 */
package com.u17173.geed.download.executor;

import android.content.Intent;
import android.net.Uri;

import com.u17173.game.operation.view.G17173Toast;
import com.u17173.geed.App;
import com.u17173.geed.data.model.ApkInfo;
import com.u17173.geed.download.DownloadTask;
import com.u17173.geed.event.EventName;
import com.u17173.geed.event.EventTracker;
import com.u17173.http.util.StringUtil;

/**
 * 通过外部浏览器进行下载
 */
public class WebViewDownloadExecutor extends BaseDownloadExecutor {

    @Override
    public void start() {
        G17173Toast.getInstance().showFail("下载失败，尝试通过外部浏览器进行下载");
        try {
            EventTracker.getInstance().trackKeyEvent(EventName.BROWSER_DOWNLOAD_START, null);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // The activity is started from the application instance, not from an Activity, which
            // requires FLAG_ACTIVITY_NEW_TASK.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            ApkInfo downloadApkInfo = getApkInfo();
            // The main url is used when it is non-empty, and backUrl otherwise.
            intent.setData(Uri.parse(StringUtil.isNotEmpty(downloadApkInfo.url) ? downloadApkInfo.url : downloadApkInfo.backUrl));
            App.getInstance().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            EventTracker.getInstance().trackKeyEvent(EventName.BROWSER_DOWNLOAD_ERROR, null);
            G17173Toast.getInstance().showFail("尝试通过外部浏览器下载失败");
        }
    }

    @Override
    public void pause() {

    }

    @Override
    public void clear() {

    }

    @Override
    public DownloadTask getDownloadTask() {
        return null;
    }

    @Override
    public boolean checkFileExit() {
        return false;
    }

}
