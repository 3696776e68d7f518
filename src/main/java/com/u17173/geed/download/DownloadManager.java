/*
 * Process-wide holder for the two download executors, each created lazily on first request, and a
 * source of package info taken from the central config. getDownloadApkInfo never returns null and
 * turns null url and backUrl into empty strings, so callers can test them without null checks. The
 * two isMainBackupUrlEmpty overloads tell whether neither URL is set, either for the current
 * config or for a given one. clearListener forwards to whichever executors already exist.
 */
package com.u17173.geed.download;

import com.u17173.geed.ConfigCentre;
import com.u17173.geed.data.model.ApkInfo;
import com.u17173.geed.data.model.GeedConfig;
import com.u17173.geed.download.executor.AriaDownloadExecutor;
import com.u17173.geed.download.executor.BaseDownloadExecutor;
import com.u17173.geed.download.executor.DownloadExecutor;
import com.u17173.geed.download.executor.WebViewDownloadExecutor;
import com.u17173.http.util.StringUtil;

/**
 * 下载管理器，负责管理下载器。
 */
public class DownloadManager {

    private AriaDownloadExecutor mAria;
    private WebViewDownloadExecutor mWeb;

    private DownloadManager() {
    }

    // 双重校验锁实现单例
    public static DownloadManager getInstance() {
        // Null is checked again inside the lock, so two threads that both saw null still create
        // only one instance.
        if (sInstance == null) {
            synchronized (DownloadManager.class.getName()) {
                if (sInstance == null) {
                    sInstance = new DownloadManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * Executors that were never requested are skipped, so clearing does not create them.
     */
    public void clearListener() {
        if (mAria != null) {
            mAria.clearListener();
        }
        if (mWeb != null) {
            mWeb.clearListener();
        }
    }

    /**
     * Created on first call without locking; later calls return the same executor.
     */
    public DownloadExecutor getAriaDownloadExecutor() {
        if (mAria == null) {
            mAria = new AriaDownloadExecutor();
        }
        return mAria;
    }

    public DownloadExecutor getWebDownloadExecutor() {
        if (mWeb == null) {
            mWeb = new WebViewDownloadExecutor();
        }
        return mWeb;
    }

    /**
     * A null config, or one without apk info, yields a new ApkInfo. Either way url and backUrl
     * come back non-null: a missing url becomes "" and a missing backUrl becomes "".
     */
    public ApkInfo getDownloadApkInfo() {
        ApkInfo info = null;
        GeedConfig config = ConfigCentre.getInstance().getConfig();
        if (config != null && config.getApkInfo() != null) {
            info = config.getApkInfo();
        }

        if (info == null) {
            info = new ApkInfo();
        }

        if (info.url == null) {
            info.url = "";
        }

        if (info.backUrl == null) {
            info.backUrl = "";
        }
        return info;
    }

    public boolean isMainBackupUrlEmpty() {
        ApkInfo info = getDownloadApkInfo();
        return StringUtil.isEmpty(info.url) && StringUtil.isEmpty(info.backUrl);
    }

    /**
     * Reads the given config instead of the central one; a null config or null apk info counts as
     * empty.
     */
    public boolean isMainBackupUrlEmpty(GeedConfig config) {
        if (config == null) {
            return true;
        }
        ApkInfo info = config.getApkInfo();
        if (info == null) {
            return true;
        }
        return StringUtil.isEmpty(info.url) && StringUtil.isEmpty(info.backUrl);
    }

    public static DownloadManager sInstance;


}
