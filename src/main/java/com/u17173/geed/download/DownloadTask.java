package com.u17173.geed.download;

/**
 * 下载任务实体。
 */
public class DownloadTask {
    // 当前下载进度
    public int progress;

    // 下载状态
    public Status status;

    public enum Status {
        Running,    // 下载中
        Pause,      // 暂停
        Complete,   // 完成
        Fail        // 下载失败
    }


}
