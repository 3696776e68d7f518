/*
 * Callbacks through which a download executor reports progress and outcome, hands the job to a
 * backup executor, and asks before downloading over mobile data through a DownloadEmitter.
 */
package com.u17173.geed.download;

import android.content.Context;

import com.u17173.geed.data.model.ApkInfo;

/**
 * 下载监听器
 */
public interface DownloadListener {

    void onProgress(int progress);

    void onStop();

    void onSuccess(String filePath);

    void onInit();

    void onWeakNet();

    void onDownloadUrlError();

    void switchBackupExecute(
            Context context, ApkInfo info, String absolutePath, DownloadListener listener);

    void onMobileNetworkTip(DownloadEmitter emitter);
}
