package com.u17173.geed.download.executor;

import android.content.Context;

import com.u17173.geed.download.DownloadListener;
import com.u17173.geed.download.DownloadTask;

import java.io.File;

/**
 * 下载
 */
public interface DownloadExecutor {

    /**
     * 初始化
     */
    void init(Context context, String fileName, DownloadListener listener);

    /**
     * 开始下载
     */
    void start();

    /**
     * 暂停下载
     */
    void pause();

    /**
     * 清理下载标记
     */
    void clear();

    /**
     * 获取下载任务
     */
    DownloadTask getDownloadTask();

    /**
     * 获取下载文件
     */
    File getDownloadFile();

    /**
     * 清理监听
     */
    void clearListener();

    /**
     * 判断是否存在下载文件
     */
    boolean checkFileExit();

    /**
     * 检测空间是否足够，足够返回 true，否则返回 false
     */
    boolean checkFreeSpace(long totalSize);

}
