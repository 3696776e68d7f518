/*
 * Downloads the package through Aria, falling back from the main URL to the backup URL and then to
 * a web executor. start() checks for a finished file, network, mobile-data consent and the URLs.
 * It then probes the main URL and then the backup for reachability, and calls internalDownload,
 * which resumes a matching task or creates a new one under LOCK. Aria events come back through
 * onRunning, onFail, onComplete and onStop, which report to the DownloadListener. onFail counts
 * consecutive failures per source to move from main to backup to the web executor. mIsInitChecking
 * keeps start() runs from overlapping, and shared preferences hold the package md5 to detect a
 * replaced package.
 */
package com.u17173.geed.download.executor;

import android.content.Context;

import com.arialyy.annotations.Download;
import com.arialyy.aria.core.Aria;
import com.arialyy.aria.core.download.DownloadEntity;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.geed.ConfigCentre;
import com.u17173.geed.R;
import com.u17173.geed.download.DownloadEmitter;
import com.u17173.geed.download.DownloadListener;
import com.u17173.geed.download.DownloadManager;
import com.u17173.geed.download.DownloadTask;
import com.u17173.geed.event.EventTracker;
import com.u17173.geed.util.GeedLogger;
import com.u17173.geed.util.NetWorkUtil;
import com.u17173.geed.util.StoreUtil;
import com.u17173.geed.util.ThreadPoolUtil;
import com.u17173.http.util.StringUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 利用Aria框架完成下载。
 */
public class AriaDownloadExecutor extends BaseDownloadExecutor {

    /**
     * Shared-preferences key holding the md5 that was current when the task was created;
     * internalDownload compares it with the config's md5 to tell whether an existing task still
     * belongs to the same package.
     */
    private static final String DOWNLOAD_FILE_MD5 = "download_file_md5";

    // 下载任务检查与创建的互斥锁
    private static final Object LOCK = new Object();
    /**
     * Consecutive failure counts per source; onRunning and init reset both, and onFail switches
     * source when one reaches 3.
     */
    private int mMainErrorCount = 0;
    private int mBackupErrorCount = 0;

    /**
     * Which URL the current task uses; it picks the retry branch in onFail and fills the "source"
     * field of tracked events.
     */
    private boolean mIsSourceMain = true;
    /**
     * Set while a start() run is checking URLs or creating a task, so a second start() returns at
     * once; every exit path that ends the run clears it.
     */
    private boolean mIsInitChecking = false;

    @Override
    public void pause() {
        cancelWeakNetCheck();
        Aria.download(this)
                .stopAllTask();
    }

    @Override
    public void start() {
        // LOCK is also held by internalDownload; Java monitors are reentrant, so start() called
        // from inside internalDownload does not block on it.
        synchronized (LOCK) {
            // Weak-network monitoring starts before the guard; each failing check below cancels it
            // before returning.
            startCheckWeakNet();
            if (mIsInitChecking) {
                return;
            } else {
                mIsInitChecking = true;
            }
            // A finished download for either URL is reported as success straight away, without any
            // network work.
            if (checkFileExit()) {
                getDownloadListener().onSuccess(getDownloadFile().getAbsolutePath());
                // 是否已经下载过了
                mIsInitChecking = false;
                cancelWeakNetCheck();
                return;
            }
            // 轻度网络监测
            if (!NetWorkUtil.isNetworkAvailable(mContext)) {
                // No network: show a toast and end this attempt, leaving nothing scheduled to
                // retry.
                G17173Toast.getInstance().showFail(mContext.getString(R.string.network_not_available));
                mIsInitChecking = false;
                cancelWeakNetCheck();
                return;
            }
            // On mobile data without stored consent this attempt ends and the listener is asked.
            // next() stores consent and calls start() again, which then passes this check;
            // reject() leaves the flow stopped.
            if (NetWorkUtil.isMobile(mContext)) {
                // 移动网络需用户确认后才下载
                if (!ConfigCentre.getInstance().isAllowMobileNetDownload()) {
                    mIsInitChecking = false;
                    cancelWeakNetCheck();
                    getDownloadListener().onMobileNetworkTip(new DownloadEmitter() {
                        @Override
                        public void next() {
                            ConfigCentre.getInstance().allowMobileNetDownload(true);
                            start();
                        }

                        @Override
                        public void reject() {
                            // 暂不处理
                        }
                    });
                    return;
                }
            }
            // 主、备地址均为空
            if (StringUtil.isEmpty(getApkInfo().url)
                    && StringUtil.isEmpty(getApkInfo().backUrl)) {

                // With neither URL set, the error is tracked and reported through
                // onDownloadUrlError instead of probing.
                Map<String, String> map = new HashMap<>();
                map.put("errorMessage", "主、备地址都为空");
                EventTracker.getInstance().trackKeyEvent("download_apk_error", map);

                mIsInitChecking = false;
                cancelWeakNetCheck();
                getDownloadListener().onDownloadUrlError();
                return;
            }
            // Probe chain: if the main URL is reachable, download from it; otherwise probe the
            // backup and download from it. If both are unreachable, hand the job to the listener's
            // backup executor with the file name.
            GeedLogger.d("Download url check start");
            // 监测主地址
            checkUrlConnected(getApkInfo().url, true, new DownloadEmitter() {
                @Override
                public void next() {
                    mIsSourceMain = true;
                    internalDownload(getApkInfo().url);
                }

                @Override
                public void reject() {
                    // 监测备地址
                    checkUrlConnected(getApkInfo().backUrl, false, new DownloadEmitter() {
                        @Override
                        public void next() {
                            mIsSourceMain = false;
                            internalDownload(getApkInfo().backUrl);
                        }

                        @Override
                        public void reject() {
                            // No internalDownload runs on this path, so the guard flag has to be
                            // cleared here.
                            mIsInitChecking = false;
                            // 切换到网页下载器
                            getDownloadListener().switchBackupExecute(
                                    mContext, getApkInfo(), mFileName, null);
                        }
                    });
                }
            });
            return;
        }
    }

    /**
     * Any progress event resets both failure counters, so only failures with no progress in
     * between count toward the limit of 3.
     */
    @Download.onTaskRunning
    public void onRunning(com.arialyy.aria.core.task.DownloadTask task) {
        this.mMainErrorCount = 0;
        this.mBackupErrorCount = 0;
        int percent = task.getPercent();
        if (percent <= 100) {
            getDownloadListener().onProgress(percent);
            // 磁盘空间不足暂停下载
            long freeSpace = task.getFileSize() * (100 - task.getPercent()) / 100;
            if (!checkFreeSpace(freeSpace)) {
                pause();
            }
        } else { // 进度超过100，清除任务后延时重试
            // A percent above 100 is treated as a broken task: clear() drops the file and tasks.
            // After 2 seconds onFail runs on the main executor, which sends the job into the
            // normal retry flow.
            clear();
            ThreadPoolUtil.getInstance().scheduled().schedule(new Runnable() {
                @Override
                public void run() {
                    ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                        @Override
                        public void run() {
                            onFail(task, new IllegalStateException("下载进度异常，清除异常任务重新下载"));
                        }
                    });
                }
            }, 2, TimeUnit.SECONDS);
        }
        cancelWeakNetCheck();
    }

    /**
     * Retry flow, e.g. with no progress between failures: main failures 1–3 each raise
     * mMainErrorCount and call start() again. The 4th sees 3, removes all tasks and moves to
     * backup as backup failure 1. Backup failures 2–3 retry the backup URL. The next one resets
     * both counters and the source and hands off to the web executor.
     */
    @Download.onTaskFail
    public void onFail(com.arialyy.aria.core.task.DownloadTask task, Exception e) {
        cancelWeakNetCheck();
        // A null exception is replaced so the message used in logging and tracking below is never
        // taken from null.
        if (e == null) {
            e = new IllegalStateException("检查下载任务信息失败, 任务创建失败并进行重试");
        }
        GeedLogger.d("Download fail: " + e.getMessage());

        Map<String, String> map = new HashMap<>(2);
        map.put("source", mIsSourceMain ? "main" : "backup");
        map.put("errorMessage", e.getMessage());
        EventTracker.getInstance().trackKeyEvent("download_apk_error", map);

        // Once either source has reached 3 failures, all Aria tasks are removed before switching
        // source or executor.
        if (this.mMainErrorCount >= 3
                || this.mBackupErrorCount >= 3) {
            Aria.download(this).removeAllTask(true);
        }

        // 主地址失败未满3次时重试主地址，否则切换备用地址
        if (!mIsSourceMain || mMainErrorCount >= 3) {
            // 切换到备份继续下载
            if (mBackupErrorCount < 3) {
                mBackupErrorCount += 1;
                mIsSourceMain = false;
                internalDownload(getApkInfo().backUrl);
                GeedLogger.d("Download backup source fail " + mBackupErrorCount);
            } else {
                // 无法进行下载，切换到网页下载器
                mIsSourceMain = true;
                // Counters and source are reset so a later start() begins again from the main URL
                // with zero failures; the web executor gets the full file path.
                this.mMainErrorCount = 0;
                this.mBackupErrorCount = 0;
                getDownloadListener().switchBackupExecute(
                        mContext, getApkInfo(), getDownloadFile().getAbsolutePath(), null);
                GeedLogger.d("Switch to browser download");
                return;
            }
        } else {
            // A main retry goes through start(), so the main URL is probed again and may fall to
            // the backup from there.
            if (this.mMainErrorCount < 3) {
                mMainErrorCount += 1;
                start();
                GeedLogger.d("Download main source fail " + mMainErrorCount);
            }
        }
    }

    @Download.onTaskComplete
    public void onComplete(com.arialyy.aria.core.task.DownloadTask task) {
        cancelWeakNetCheck();
        if (task == null) {
            return;
        }
        // Completions for any URL other than the current main or backup are ignored.
        if (task.getKey().equals(getApkInfo().url)
                || task.getKey().equals(getApkInfo().backUrl)) {
            // 校验下载文件
            if (isExitDownloadFile()) {
                Map<String, String> map = new HashMap<>(1);
                map.put("source", mIsSourceMain ? "main" : "backup");
                EventTracker.getInstance().trackKeyEvent("download_apk_success", map);

                // Reports the task's own file path; the success event was timed from task creation
                // in internalDownload.
                getDownloadListener().onSuccess(task.getFilePath());
            } else {
                // onFail tracks download_apk_error with the source and this message.
                onFail(task, new IllegalStateException("download apk not exit"));
            }
        }
    }

    @Download.onTaskStop
    public void onStop(com.arialyy.aria.core.task.DownloadTask task) {
        cancelWeakNetCheck();
        getDownloadListener().onStop();
    }

    /**
     * Posted to the main executor, so the body runs later and not on the caller's stack.
     * Everything inside is done under LOCK so that checking for a task and creating or resuming it
     * happen as one step.
     */
    private void internalDownload(final String url) {
        ThreadPoolUtil.getInstance().main().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (LOCK) { // 创建新任务或者继续任务，独占执行
                    if (Aria.download(this).taskExists(url)) {
                        // 校验是否存在替换包（没有 md5 时存下的是空串）
                        String md5 = DownloadManager.getInstance().getDownloadApkInfo().md5;
                        // A null md5 in config compares as empty. When the stored md5 matches, the
                        // existing task is the same package and is resumed; when it differs, the
                        // old file is dropped and everything starts over.
                        if (StoreUtil.getSp().getString(DOWNLOAD_FILE_MD5, "").equalsIgnoreCase(md5 == null ? "" : md5)) {
                            List<DownloadEntity> allNotCompleteTask = Aria.download(this).getDownloadEntity(url);
                            // 进行继续下载
                            if (allNotCompleteTask != null) {
                                GeedLogger.d("Download resume task list size: " + allNotCompleteTask.size());
                                // 恢复不在下载中（状态 4）的任务
                                Iterator<DownloadEntity> iterator = allNotCompleteTask.iterator();
                                while (iterator.hasNext()) {
                                    DownloadEntity entity = iterator.next();
                                    if (entity != null) {
                                        // Entities in state 4 are left alone, as that is the state
                                        // mapped to running in getDownloadTask; every other entity
                                        // is resumed.
                                        if (4 != entity.getState()) {
                                            Aria.download(this)
                                                    .load(entity.getId())
                                                    .ignoreCheckPermissions()
                                                    .resume(false);
                                            GeedLogger.d("Download resume exit task");
                                        }
                                    }
                                }
                            }
                        } else {
                            GeedLogger.d("Download task md5 changed");
                            // The flag is cleared first so the nested start() is not turned away
                            // by its own guard; LOCK is reentrant, so that call does not block
                            // here.
                            clear();
                            mIsInitChecking = false;
                            start();
                            return;
                        }
                    } else {
                        // Not enough room for mTotalSize ends the attempt without any listener
                        // callback.
                        if (!checkFreeSpace(mTotalSize)) {
                            GeedLogger.d("Download error free space not enough");
                            mIsInitChecking = false;
                            return;
                        }
                        // Order matters: the listener is told, old tasks are removed so only this
                        // one remains, the task is created at the target file path, and only then
                        // is the md5 stored for the next comparison.
                        getDownloadListener().onInit();
                        Aria.download(this).removeAllTask(true);
                        Aria.download(this)
                                .load(url)
                                .setFilePath(getDownloadFile().getAbsolutePath())
                                .ignoreCheckPermissions()
                                .create();
                        StoreUtil.getSp().edit().putString(DOWNLOAD_FILE_MD5,
                                DownloadManager.getInstance().getDownloadApkInfo().md5)
                                .apply();
                        GeedLogger.d("Download create new task");

                        Map<String, String> map = new HashMap<>(1);
                        map.put("source", mIsSourceMain ? "main" : "backup");
                        EventTracker.getInstance().trackKeyEvent("download_apk_start", map);

                        EventTracker.getInstance().timeEvent("download_apk_success");
                    }
                    // Reached after both resume and creation, which lets the next start() run.
                    mIsInitChecking = false;
                }
            }
        });
    }

    @Override
    public void clear() {
        cancelWeakNetCheck();
        ThreadPoolUtil.getInstance().io().execute(new Runnable() {
            @Override
            public void run() {
                getDownloadFile().delete();
            }
        });
        Aria.download(this).removeAllTask(true);
    }

    @Override
    public boolean checkFileExit() {
        // 检查下载任务是否存在
        boolean isTaskExit = Aria.download(this).taskExists(getApkInfo().url) || Aria.download(this).taskExists(getApkInfo().backUrl);
        if (!isTaskExit) {
            return false;
        }
        // 在已完成任务中查找当前地址
        List<DownloadEntity> allCompleteTaskList = Aria.download(this).getAllCompleteTask();
        if (allCompleteTaskList == null) {
            return false;
        }
        for (DownloadEntity entity : allCompleteTaskList) {
            if (entity.getUrl().equals(getApkInfo().url)
                    || entity.getUrl().equals(getApkInfo().backUrl)) {
                return isExitDownloadFile();
            }
        }
        return false;
    }

    @Override
    public void init(Context context, String fileName, DownloadListener listener) {
        this.mMainErrorCount = 0;
        this.mBackupErrorCount = 0;
        // 注册下载事件监听
        Aria.download(this)
                .register();
        super.init(context, fileName, listener);
    }

    @Override
    public DownloadTask getDownloadTask() {
        DownloadTask task = null;
        // 检查下载任务是否存在
        boolean isTaskExit = Aria.download(this).taskExists(getApkInfo().url) || Aria.download(this).taskExists(getApkInfo().backUrl);
        if (isTaskExit) {
            // 查找主地址或备地址对应的下载实体
            DownloadEntity downloadEntity = null;
            List<DownloadEntity> allEntity = Aria.download(this).getDownloadEntity(getApkInfo().url);
            if (allEntity != null && allEntity.size() > 0) {
                downloadEntity = allEntity.get(0);
            }
            if (downloadEntity == null) {
                allEntity = Aria.download(this).getDownloadEntity(getApkInfo().backUrl);
                if (allEntity != null && allEntity.size() > 0) {
                    downloadEntity = allEntity.get(0);
                }
            }
            if (downloadEntity != null) {
                task = new DownloadTask();
                task.progress = downloadEntity.getPercent();
                switch (downloadEntity.getState()) {
                    // STATE_FAIL
                    case 0: {
                        task.status = DownloadTask.Status.Fail;
                        break;
                    }
                    // STATE_COMPLETE
                    case 1: {
                        task.status = DownloadTask.Status.Complete;
                        break;
                    }
                    // STATE_STOP
                    case 2: {
                        task.status = DownloadTask.Status.Pause;
                        break;
                    }
                    // STATE_RUNNING
                    case 4: {
                        task.status = DownloadTask.Status.Running;
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        return task;
    }
}
