/*
 * Lazily builds one shared set of executors: fixed CPU and IO thread pools, a scheduled pool, and
 * a main-thread executor that posts to the main Looper. Callers reach them through getInstance()
 * and pick one by workload. executeEasyTask routes an EasyTask either to the main thread or to the
 * CPU pool, depending on its isUITask flag. The CPU and IO pools name their threads through
 * GeedThreadFactory.
 */
package com.u17173.geed.util;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.u17173.geed.data.model.EasyTask;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtil {
    private static ThreadPoolUtil sInstance;

    private final Executor mCPUExecutor;
    private final Executor mIOExecutor;
    private final ScheduledExecutorService mScheduledExecutor;
    private final MainThreadExecutor mMainExecutor;

    private ThreadPoolUtil() {
        // cc sizes both the CPU pool and the scheduled pool; with 8 cores each gets 9 threads,
        // while the IO pool gets 8*2+1 = 17.
        int cc=Runtime.getRuntime().availableProcessors() + 1;
        mCPUExecutor = Executors.newFixedThreadPool(cc,new GeedThreadFactory("Pool-CPU"));
        mIOExecutor = Executors.newFixedThreadPool(Runtime.getRuntime().availableProcessors() * 2 + 1,new GeedThreadFactory("Pool-IO"));
        mScheduledExecutor = Executors.newScheduledThreadPool(cc);
        mMainExecutor = new MainThreadExecutor();
    }

    public static ThreadPoolUtil getInstance() {
        if (sInstance == null) {
            synchronized (ThreadPoolUtil.class.getName()) {
                if (sInstance == null) {
                    sInstance = new ThreadPoolUtil();
                }
            }
        }
        return sInstance;
    }

    /**
     * cpu密集型
     */
    public Executor cpu() {
        return mCPUExecutor;
    }

    public void executeEasyTask(EasyTask task) {
        // A null task is dropped silently.
        if (task == null)
            return;
        // UI tasks are queued on the main Looper; all other tasks go to the CPU pool, never the IO
        // pool.
        if (task.isUITask()) {
            main().execute(task);
        } else {
            cpu().execute(task);
        }
    }

    /**
     * IO密集型
     */
    public Executor io() {
        return mIOExecutor;
    }

    public MainThreadExecutor main() {
        return mMainExecutor;
    }

    public ScheduledExecutorService scheduled() {
        return mScheduledExecutor;
    }

    public static class MainThreadExecutor {

        /**
         * Bound to the main Looper, so execute() only queues the runnable, and it runs later on
         * the UI thread, even when called from that thread.
         */
        private final Handler mHandler = new Handler(Looper.getMainLooper());

        public void execute(Runnable runnable) {
            mHandler.post(runnable);
        }
    }

    public static class GeedThreadFactory implements ThreadFactory{
        private final String name;
        /**
         * Each factory counts its own threads from 1, giving names such as "Pool-IO-1-" and then
         * "Pool-IO-2-", trailing dash included.
         */
        private final AtomicInteger mCount = new AtomicInteger(1);

        public GeedThreadFactory(String name) {
            this.name = name;
        }

        @Override
        public Thread newThread(@NonNull Runnable r) {
            return new Thread(r,name + "-" + mCount.getAndIncrement()+ "-");
        }
    }
}
