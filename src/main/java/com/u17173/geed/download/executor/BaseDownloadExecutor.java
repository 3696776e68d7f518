/*
 * Shared base for download executors. init stores the context, target file name and caller's
 * listener, and concrete executors call the helpers here around their own start, pause and clear.
 * checkUrlConnected probes a URL on a worker thread, answers through a DownloadEmitter with next
 * or reject, and records the content length as mTotalSize. getDownloadListener hands out one
 * lazily built wrapper that cancels the pending weak-network timer on most events and re-posts
 * each callback to the main thread, where it reaches mListener only if that is still set.
 * startCheckWeakNet and cancelWeakNetCheck share mWeakNetFuture, so onWeakNet fires only if no
 * cancelling event arrives within 10 seconds.
 */
package com.u17173.geed.download.executor;

import android.content.Context;
import android.os.Environment;
import android.webkit.URLUtil;

import com.u17173.game.operation.view.G17173Toast;
import com.u17173.geed.App;
import com.u17173.geed.R;
import com.u17173.geed.data.model.ApkInfo;
import com.u17173.geed.download.DownloadEmitter;
import com.u17173.geed.download.DownloadListener;
import com.u17173.geed.download.DownloadManager;
import com.u17173.geed.event.EventName;
import com.u17173.geed.event.EventTracker;
import com.u17173.geed.util.GeedLogger;
import com.u17173.geed.util.NotificationUtil;
import com.u17173.geed.util.StorageUtil;
import com.u17173.geed.util.ThreadPoolUtil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public abstract class BaseDownloadExecutor implements DownloadExecutor {

    /**
     * The caller's listener, set by init. The wrapper checks it on the main thread at delivery
     * time, so after clearListener nulls it, events are dropped without stopping the download.
     */
    private DownloadListener mListener;

    /**
     * Built on the first getDownloadListener call and reused afterwards, so all download code
     * feeds the same forwarding wrapper.
     */
    private DownloadListener mDelegateListener;

    public Context mContext;

    public String mFileName;

    /**
     * Byte count parsed from the content-length header in checkUrlConnected. When the header is
     * absent or not a number, the parse throws and the field keeps its earlier value, which is 0
     * before any successful parse.
     */
    public long mTotalSize;

    /**
     * Handle to the scheduled 10-second weak-network task. A null, cancelled or done handle means
     * no check is pending, which is the test startCheckWeakNet uses before scheduling.
     */
    private ScheduledFuture mWeakNetFuture;

    /**
     * getDownloadFile reads mFileName and checkFreeSpace reads mContext, so init has to run before
     * either of them.
     */
    @Override
    public void init(Context context, String fileName, DownloadListener listener) {
        mContext = context;
        mFileName = fileName;
        mListener = listener;
    }

    /**
     * 在工作线程中检测 Url 是否可以连接并且是有效的地址
     */
    public void checkUrlConnected(final String url, final boolean isSourceMain, final DownloadEmitter emitter) {
        // The request uses the blocking execute(), so it runs on a pool thread. The result reaches
        // the caller only through the emitter, on that pool thread and not on the main thread.
        ThreadPoolUtil.getInstance().cpu().execute(new Runnable() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                // Every error event from this check carries which URL failed, "main" or "backup",
                // taken from isSourceMain.
                params.put("source", isSourceMain ? "main" : "backup");
                try {
                    // A string with any other scheme, or with no scheme, is rejected here without
                    // a network request.
                    if (!(URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))) {
                        GeedLogger.d("Download error url: " + url);
                        emitter.reject();
                        params.put("errorMessage", "错误下载地址：" + url);
                        EventTracker.getInstance().trackKeyEvent(EventName.DOWNLOAD_APK_ERROR, params);
                    } else {
                        // GET 请求，连接、读、写超时均为 15 秒
                        Request request = new Request.Builder().url(url).get().build();
                        TimeUnit unit = TimeUnit.SECONDS;
                        Response response = new OkHttpClient.Builder()
                                .connectTimeout(15L, unit)
                                .readTimeout(15L, unit)
                                .writeTimeout(15L, unit)
                                .build()
                                .newCall(request)
                                .execute();

                        // The header may be missing. A null value makes Long.parseLong throw, and
                        // the empty catch leaves mTotalSize unchanged instead of failing the
                        // check.
                        String contentSize = response.header("content-length");
                        try {
                            mTotalSize = Long.parseLong(contentSize);
                        } catch (Exception ignored) {
                        }
                        // The status is read before close(). The body is never read, so closing it
                        // right away releases the connection.
                        int code = response.code();
                        response.close();
                        // Any status from 100 through 399 counts as reachable. For example, 200
                        // calls next, while 404 or 500 calls reject and logs "地址链接失败".
                        if (code >= 100 && code < 400) {
                            GeedLogger.d("Download url check connect success");
                            emitter.next();
                        } else {
                            GeedLogger.d("Download error connected fail");
                            emitter.reject();
                            params.put("errorMessage", "地址链接失败");
                            EventTracker.getInstance().trackKeyEvent(EventName.DOWNLOAD_APK_ERROR, params);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GeedLogger.d("Download error unknown error");
                    emitter.reject();
                    params.put("errorMessage", "未知错误: " + e.getMessage());
                    EventTracker.getInstance().trackKeyEvent(EventName.DOWNLOAD_APK_ERROR, params);
                }
            }
        });
    }


    /**
     * The path depends only on mFileName under the app's external Downloads directory, so the same
     * name always maps to the same file, including across restarts.
     */
    @Override
    public File getDownloadFile() {
        return new File(App.getInstance().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), mFileName);
    }

    @Override
    public boolean checkFreeSpace(long totalSize) {
        // On failure, false is returned at once, and the toast, error event and timer cancel run
        // later on the main thread. The caller has to stop on false itself. Cancelling the timer
        // keeps a weak-network tip from following the out-of-space message.
        boolean spaceSuccess = StorageUtil.checkFreeSpace(totalSize);
        if (!spaceSuccess) {
            ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                @Override
                public void run() {
                    String msg = mContext.getString(R.string.no_free_space);
                    G17173Toast.getInstance().showFail(msg);

                    Map<String, String> params = new HashMap<>();
                    params.put("errorMessage", msg);
                    EventTracker.getInstance().trackKeyEvent(EventName.DOWNLOAD_APK_ERROR, params);
                    // 取消弱网检测
                    cancelWeakNetCheck();
                }
            });
        }
        return spaceSuccess;
    }

    @Override
    public void clearListener() {
        mListener = null;
    }

    /**
     * Returns true when the download file is present. When the file is missing, the subclass's
     * clear() is posted to the main thread so its download marks are reset, and false returns
     * before clear has run.
     */
    public boolean isExitDownloadFile() {
        File file = getDownloadFile();
        if (!file.exists()) {
            ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                @Override
                public void run() {
                    clear();
                }
            });
            return false;
        }
        return true;
    }

    /**
     * 获取主备下载链接转发的下载监听
     */
    public DownloadListener getDownloadListener() {
        // Events may come from any thread. Each method below re-posts to the main thread and reads
        // mListener only when the posted task runs.
        if (mDelegateListener == null) {
            mDelegateListener = new DownloadListener() {

                @Override
                public void onInit() {
                    ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onInit();
                            }
                        }
                    });
                }

                // The timer is cancelled while the user decides about mobile data, so the wait for
                // that choice is not reported as a weak network.
                @Override
                public void onMobileNetworkTip(final DownloadEmitter emitter) {
                    // 取消弱网检测
                    cancelWeakNetCheck();
                    ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onMobileNetworkTip(emitter);
                            }
                        }
                    });
                }

                @Override
                public void onDownloadUrlError() {
                    // 取消弱网检测
                    cancelWeakNetCheck();
                    ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onDownloadUrlError();
                            }
                        }
                    });
                }

                // Progress shows that data is flowing, so each update cancels the timer, and
                // startCheckWeakNet must be called again to watch for the next stall. The
                // notification is sent even when mListener is null, so the notification bar keeps
                // showing progress after the caller detaches.
                @Override
                public void onProgress(final int progress) {
                    // 取消弱网检测
                    cancelWeakNetCheck();
                    ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                        @Override
                        public void run() {
                            // 下载进度发送通知栏通知
                            NotificationUtil.sendDownloadProgressNotification(App.getInstance(), progress);

                            if (mListener != null) {
                                mListener.onProgress(progress);
                            }
                        }
                    });
                }

                // This does not cancel the timer, because the timer's own task calls it. That task
                // is done afterwards, so startCheckWeakNet can schedule a new one.
                @Override
                public void onWeakNet() {
                    ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onWeakNet();
                            }
                        }
                    });
                }

                @Override
                public void onStop() {
                    // 取消弱网检测
                    cancelWeakNetCheck();
                    ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onStop();
                            }
                        }
                    });
                }

                @Override
                public void onSuccess(final String fileName) {
                    // 取消弱网检测
                    cancelWeakNetCheck();
                    ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.onSuccess(fileName);
                            }
                        }
                    });
                }

                // The timer is cancelled before control passes to the backup source. The call then
                // goes on to the caller's listener on the main thread.
                @Override
                public void switchBackupExecute(final Context context, final ApkInfo apkInfo, final String fileName, final DownloadListener listener) {
                    // 取消弱网检测
                    cancelWeakNetCheck();
                    ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                mListener.switchBackupExecute(context, apkInfo, fileName, mListener);
                            }
                        }
                    });
                }

            };
        }
        return mDelegateListener;
    }

    /**
     * 取消弱网检测
     */
    public void cancelWeakNetCheck() {
        // cancel(true) also interrupts the task if it is running. Clearing the field lets the next
        // startCheckWeakNet schedule afresh, and calling this again when nothing is pending does
        // nothing.
        if (mWeakNetFuture != null && !mWeakNetFuture.isCancelled()) {
            mWeakNetFuture.cancel(true);
            mWeakNetFuture = null;
        }
    }

    /**
     * 开始弱网检测
     */
    public void startCheckWeakNet() {
        // Only one timer runs at a time, and a pending one is left alone. For example, starting at
        // 0 s and again at 5 s still fires at 10 s, not at 15 s.
        if (mWeakNetFuture == null || mWeakNetFuture.isCancelled() || mWeakNetFuture.isDone()) {
            // 开始弱网检测
            mWeakNetFuture = ThreadPoolUtil.getInstance().scheduled().schedule(new Runnable() {
                @Override
                public void run() {
                    // 回传网络较弱提示
                    getDownloadListener().onWeakNet();
                }
            }, 10, TimeUnit.SECONDS);
        }
    }

    /**
     * 获取下载的 apk 数据
     */
    public ApkInfo getApkInfo() {
        // The info comes from the DownloadManager singleton rather than a field, so every executor
        // sees the same current apk.
        return DownloadManager.getInstance().getDownloadApkInfo();
    }

}
