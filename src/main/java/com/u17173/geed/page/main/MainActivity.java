/*
 * Main screen of the launcher app, acting as the view side of MainContract: it switches the main
 * button between reserve, download, install and open states, shows download progress, verifies the
 * downloaded APK by MD5, handles login and logout, and drives the daily check-in and
 * calendar-permission flows. MainPresenter decides which state to show after each init() call, and
 * the download executor reports back through the DownloadListener built in initDownloadExecutor.
 * Delayed work (auto login, config refresh retries, logout) runs on ThreadPoolUtil's scheduled
 * executor and hops to the main executor before touching views or the SDK. Several flags persist
 * in StoreUtil's SharedPreferences so they outlive the Activity.
 */
package com.u17173.geed.page.main;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.Button;
import android.widget.TextView;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.util.InitCompleteTrigger;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.view.ConfirmDialog;
import com.u17173.game.operation.view.G17173ProgressDialog;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.geed.BaseMainActivity;
import com.u17173.geed.ConfigCentre;
import com.u17173.geed.MediaCentre;
import com.u17173.geed.R;
import com.u17173.geed.UserCentre;
import com.u17173.geed.data.model.ApkInfo;
import com.u17173.geed.data.model.GeedConfig;
import com.u17173.geed.data.model.TipData;
import com.u17173.geed.download.DownloadEmitter;
import com.u17173.geed.download.DownloadListener;
import com.u17173.geed.download.DownloadManager;
import com.u17173.geed.download.DownloadTask;
import com.u17173.geed.download.executor.DownloadExecutor;
import com.u17173.geed.event.EventTracker;
import com.u17173.geed.page.web.GeedWeb;
import com.u17173.geed.util.AwardTipUtil;
import com.u17173.geed.util.DisplayUtil;
import com.u17173.geed.util.GeedInstaller;
import com.u17173.geed.util.GeedLogger;
import com.u17173.geed.util.MD5Utils;
import com.u17173.geed.util.NetWorkUtil;
import com.u17173.geed.util.NotificationUtil;
import com.u17173.geed.util.PackageUtil;
import com.u17173.geed.util.StoreUtil;
import com.u17173.geed.util.ThreadPoolUtil;
import com.u17173.geed.util.TimeUtil;
import com.u17173.geed.view.GeedDialog;
import com.u17173.http.util.StringUtil;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MainActivity extends BaseMainActivity implements MainContract.View {

    /**
     * Intent extra read by gotoSettingNotification during onCreate; when it is true the
     * notification settings screen is opened.
     */
    public static final String GO_TO_SETTING_NOTIFICATION = "go_to_setting_notification";
    /**
     * SharedPreferences key set to true after a calendar permission denial or a guide-dialog
     * cancel; while it is true, requestCalendarPermission shows the guide dialog instead of the
     * system request.
     */
    public static final String NEED_CALENDAR_PERMISSION_GUIDE = "need_calendar_permission_guide";
    /**
     * SharedPreferences key that makes onLoginStatusChanged reload presenter data only on the
     * first change after a logout; onLogout writes it back to false.
     */
    public static final String IS_REFRESH_TOKEN = "is_refresh_token";
    /**
     * SharedPreferences key caching a passed MD5 check, so verifyFileMD5 skips rehashing; the
     * listener's onInit removes it so each new download is verified again.
     */
    public static final String FILE_MD5_RESULT = "file_md5_result";
    /**
     * Intent extra checked in onNewIntent; when true it runs onLogout.
     */
    public static final String IS_LOGOUT = "is_logout";
    private DownloadListener mDownloadListener;
    private G17173ProgressDialog mDialogLoading;
    private Dialog mDialogMobileNetTip;
    private MainPresenter mPresenter;
    /**
     * One-second delayed auto-login task from doLoginIfNeed; each call cancels the previous one
     * before scheduling a new one.
     */
    private ScheduledFuture mHunterLoginFuture;
    private Dialog mDialogCalendarGuide;
    /**
     * Pending retry from needRefreshConfig; at most one is pending because every call cancels the
     * previous future first.
     */
    private ScheduledFuture mRefreshConfigFuture;
    /**
     * Task that reruns doLoginIfNeed just after the next day starts; rescheduled on every
     * doLoginIfNeed call and cancelled in onDestroy.
     */
    private ScheduledFuture mNextDayLoginFuture;
    /**
     * Limits automatic installation to once per download run: onSuccess clears it before
     * installing, and every onProgress sets it back to true.
     */
    private boolean mIsFirstDownloadSuccess = true;
    /**
     * True while an MD5 hash is being computed; volatile because the IO thread clears it while the
     * main thread reads it in verifyFileMD5 and the install button.
     */
    private volatile boolean mIsVerifyFileMD5 = false;
    /**
     * Set by onResumeFromBackground and only cleared inside switchBackupExecute, together with
     * mIsSwitchBrowserDownload.
     */
    private boolean mIsBackFromBackground = false;
    /**
     * Becomes true once the web download executor has been started as a fallback.
     */
    private boolean mIsSwitchBrowserDownload = false;
    /**
     * Number of config refreshes that completed through needRefreshConfig; it caps retries at 30
     * and lengthens the retry delay.
     */
    private int mRefreshConfigCount = 0;

    /**
     * Resets the executor's task state before removing the APK, then deletes the file on the IO
     * pool so the main thread does not block; a failed delete is ignored and the file stays.
     */
    private void clearApk() {
        getDownloadExecutor().clear();
        final File file = getDownloadExecutor().getDownloadFile();
        // Nothing is scheduled when the file is already gone, for example when clearApk runs
        // twice.
        if (file.exists()) {
            ThreadPoolUtil.getInstance().io().execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        file.delete();
                    } catch (Exception ignore) {

                    }
                }
            });
        }
    }

    /**
     * Dismisses the mobile-network dialog if it is showing and drops the reference, so repeated
     * calls do nothing until a new dialog is created; showMobileNetTips calls this first so only
     * one such dialog exists.
     */
    private void dismissMobileNetTip() {
        if (mDialogMobileNetTip == null) {
            return;
        }
        if (mDialogMobileNetTip.isShowing()) {
            mDialogMobileNetTip.dismiss();
        }
        mDialogMobileNetTip = null;
    }

    /**
     * Does nothing for a logged-out user. Otherwise it schedules an SDK login one second later and
     * a rerun of itself just after the next day starts, so the auto login repeats daily while the
     * Activity lives. If the SDK is not initialised yet, it waits for the init-complete callback
     * and tries again.
     */
    private void doLoginIfNeed() {
        if (!UserCentre.getInstance().isLogin()) {
            return;
        }
        if (G17173.getInstance().isInit()) {
            // Cancelling the previous future keeps repeated callers (onCreate,
            // onResumeFromBackground and the daily rerun) from stacking several pending logins.
            if (mHunterLoginFuture != null && !mHunterLoginFuture.isCancelled()) {
                mHunterLoginFuture.cancel(true);
            }
            ScheduledExecutorService scheduled = ThreadPoolUtil.getInstance().scheduled();
            Runnable task = new Runnable() {
                @Override
                public void run() {
                    // The scheduled pool thread posts to the main executor because login is given
                    // the Activity and may show UI.
                    ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                        @Override
                        public void run() {
                            GeedLogger.d("Hunter auto login!");
                            G17173.getInstance().login(MainActivity.this);
                        }
                    });
                }
            };
            mHunterLoginFuture = scheduled.schedule(task, 1, TimeUnit.SECONDS);
            // Re-run the auto login at 00:01 of the next (server) day
            final Calendar calendar = Calendar.getInstance();
            // The date is built from server epoch seconds but split into days in the device's
            // default time zone. Example: server time at 15:30:20 on day D becomes 15:30:20 on
            // D+1, then 00:01:20 on D+1; seconds and milliseconds are left unchanged.
            calendar.setTimeInMillis(TimeUtil.getServerTime() * 1000L + 24 * 60 * 60 * 1000L);
            calendar.set(Calendar.HOUR_OF_DAY, 0);
            calendar.set(Calendar.MINUTE, 1);
            // Delay in seconds from the current server time to the target; in the example above it
            // is 8 h 31 min, 30510 seconds.
            long time = calendar.getTimeInMillis() / 1000 - TimeUtil.getServerTime();
            if (mNextDayLoginFuture != null && !mNextDayLoginFuture.isCancelled()) {
                mNextDayLoginFuture.cancel(true);
            }
            mNextDayLoginFuture = ThreadPoolUtil.getInstance().scheduled().schedule(new Runnable() {
                @Override
                public void run() {
                    ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                        @Override
                        public void run() {
                            // Calling doLoginIfNeed again both logs in and schedules the following
                            // day's rerun, which keeps the cycle going.
                            MainActivity.this.doLoginIfNeed();
                        }
                    });
                }
            }, time, TimeUnit.SECONDS);
        } else {
            // Deferred path: once SDK init completes, the whole check runs again, including the
            // login state test.
            InitCompleteTrigger.getInstance().addListener(new InitCompleteTrigger.InitCompleteListener() {
                @Override
                public void onComplete() {
                    doLoginIfNeed();
                }
            });
        }
    }

    /**
     * Every download action in this Activity goes through this single executor, so pause, start,
     * clear and file checks all act on the same task.
     */
    private DownloadExecutor getDownloadExecutor() {
        return DownloadManager.getInstance().getAriaDownloadExecutor();
    }

    /**
     * Only the intent that created the Activity is checked; intents delivered later reach
     * onNewIntent instead.
     */
    private void gotoSettingNotification() {
        Intent intent = getIntent();
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra(GO_TO_SETTING_NOTIFICATION, false)) {
            NotificationUtil.gotoSettingNotification(this);
        }
    }

    /**
     * Builds the listener that turns executor events into UI changes and registers it with the
     * executor under the file name "game.apk". This must run before anything starts the download,
     * or no progress, stop or success callbacks reach the screen.
     */
    private void initDownloadExecutor() {
        mDownloadListener = new DownloadListener() {
            @Override
            public void onDownloadUrlError() {
                // A bad download URL starts the config refresh retry cycle, which re-inits the
                // presenter once new config arrives.
                needRefreshConfig();
            }

            @Override
            public void onInit() {
                // A new download is starting, so a cached MD5 pass from an earlier file must not
                // carry over.
                StoreUtil.getSp().edit().remove(FILE_MD5_RESULT).apply();
            }

            @Override
            public void onMobileNetworkTip(DownloadEmitter emitter) {
                showMobileNetTips(emitter);
            }

            @Override
            public void onProgress(int progress) {
                setupProgressView(progress, false);
                showOrHideBackLauncher(true);
                // Each progress event re-arms automatic installation for when this run finishes.
                mIsFirstDownloadSuccess = true;
                GeedLogger.d("Progress: " + progress);
            }

            @Override
            public void onStop() {
                // Pause path: hides the back-to-launcher control, posts a paused notification and
                // changes only the status icon to resume; resuming goes through startDownload so
                // the network checks run again.
                showOrHideBackLauncher(false);
                NotificationUtil.sendDownloadPauseNotification(MainActivity.this);
                mProgressContainer.setVisibility(View.VISIBLE);
                mIvDownloadStatus.setImageResource(R.mipmap.ic_download_pause);
                mIvDownloadStatus.setOnClickListener(new OnSafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        EventTracker.getInstance().trackKeyEvent("download_apk_resume", null);
                        startDownload();
                    }
                });
            }

            @Override
            public void onSuccess(final String fileName) {
                GeedLogger.d("File path :" + fileName);
                NotificationUtil.sendDownloadCompletedNotification(MainActivity.this);
                showOrHideBackLauncher(false);
                // The APK's expected hash comes from DownloadManager's current ApkInfo; an empty
                // hash or a cached pass skips hashing and goes straight to next().
                verifyFileMD5(fileName, DownloadManager.getInstance().getDownloadApkInfo().md5, new DownloadEmitter() {
                    @Override
                    public void next() {
                        // The install button is shown even when the app is in the background, so
                        // the user can still install by tapping later.
                        showGotoInstallView();
                        if (ConfigCentre.getInstance().isInBackground()) {
                            GeedLogger.d("Download install give up because app was in background");
                            return;
                        }
                        // Installs automatically only once per run: a second success callback
                        // without progress in between only refreshes the install view.
                        if (mIsFirstDownloadSuccess) {
                            mIsFirstDownloadSuccess = false;
                            mPresenter.init();
                            GeedInstaller.getInstance().install(fileName);
                        }
                    }

                    @Override
                    public void reject() {
                        // Mismatch: the executor state is cleared and the screen goes back to the
                        // download button, so the next tap downloads again.
                        getDownloadExecutor().clear();
                        showDownloadView();
                        G17173Toast.getInstance().showFail(getString(R.string.check_file_md5_fail));
                    }
                });
            }

            @Override
            public void onWeakNet() {
                G17173Toast.getInstance().showFail(getString(R.string.network_weak));
            }

            @Override
            public void switchBackupExecute(Context context, ApkInfo apkInfo, String fileName, DownloadListener downloadListener) {
                // The first fallback request after returning from the background, while the
                // browser download is already in use, just consumes both flags and starts nothing.
                if (mIsBackFromBackground && mIsSwitchBrowserDownload) {
                    mIsBackFromBackground = false;
                    mIsSwitchBrowserDownload = false;
                    return;
                }
                // Fresh config is fetched first so the main and backup URLs checked below are
                // current; isUITask returning true asks for the callback to run as UI work.
                ConfigCentre.getInstance().refreshConfig(new ConfigCentre.ConfigTask<String>() {
                    @Override
                    public void runWithParams(String msg) {
                        // With both URLs still empty the error message from the refresh is tracked
                        // and the backoff retry begins.
                        if (DownloadManager.sInstance.isMainBackupUrlEmpty()) {
                            GeedLogger.d("Switch web download fail");
                            Map<String, String> data = new HashMap<>(1);
                            data.put("errorMessage", msg);
                            EventTracker.getInstance().trackKeyEvent("browser_download_error", data);
                            needRefreshConfig();
                        } else {
                            // The web executor takes over the download, and the flag remembers
                            // this for the background-return check above.
                            DownloadManager.getInstance().getWebDownloadExecutor().start();
                            mIsSwitchBrowserDownload = true;
                        }
                    }

                    @Override
                    public boolean isUITask() {
                        return true;
                    }
                });
            }
        };
        DownloadManager.getInstance().getAriaDownloadExecutor().init(this, "game.apk", mDownloadListener);
    }

    /**
     * Shows the progress bar and points both the container and the status icon at one listener.
     * When isPause is false a tap pauses and redraws the paused state; when it is true a tap
     * resumes through startDownload.
     */
    private void setupProgressView(final int progress, boolean isPause) {
        mProgressContainer.setVisibility(View.VISIBLE);
        mDownloadProgress.setProgress(progress);
        mTvDownloadProgress.setText(isPause ?
                getString(R.string.download_pause_progress, progress) :
                getString(R.string.download_progress, progress));
        if (!isPause) {
            mIvDownloadStatus.setImageResource(R.mipmap.ic_download_start);
            // The listener keeps the progress value from when it was built. Example: set at 42
            // then tapped, the paused label shows 42 even if the real progress has moved on since.
            OnSafeClickListener clickListener = new OnSafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    EventTracker.getInstance().trackKeyEvent("download_apk_pause", null);
                    getDownloadExecutor().pause();
                    setupProgressView(progress, true);
                }
            };
            mProgressContainer.setOnClickListener(clickListener);
            mIvDownloadStatus.setOnClickListener(clickListener);
        } else {
            OnSafeClickListener clickListener = new OnSafeClickListener() {
                @Override
                public void onSafeClick(View v) {
                    EventTracker.getInstance().trackKeyEvent("download_apk_resume", null);
                    startDownload();
                }
            };
            mIvDownloadStatus.setImageResource(R.mipmap.ic_download_pause);
            mProgressContainer.setOnClickListener(clickListener);
            mIvDownloadStatus.setOnClickListener(clickListener);
        }
    }

    /**
     * Shows the dialog that asks before downloading over mobile data. When the app is in the
     * background it returns without calling the emitter, so the download keeps whatever state the
     * caller left it in.
     */
    private void showMobileNetTips(final DownloadEmitter downloadEmitter) {
        dismissMobileNetTip();
        if (ConfigCentre.getInstance().isInBackground()) {
            GeedLogger.d("Show mobile net tip give up because app was in background");
            return;
        }
        EventTracker.getInstance().trackKeyEvent("download_apk_by_mobile_net_tip", null);
        // Layout style 2 is the ConfirmDialog variant with both a cancel and an action button,
        // which are filled in below.
        mDialogMobileNetTip = ConfirmDialog.newInstance(this, new ConfirmDialog.DialogController() {
            @Override
            public int getLayoutStyle() {
                return 2;
            }

            @Override
            public void onInitView(final Dialog dialog, TextView tvMessage, Button btnAction, Button btnCancel) {
                tvMessage.setText(getString(R.string.mobile_download_tip));
                btnCancel.setText(getString(R.string.do_not_download));
                btnCancel.setOnClickListener(new OnSafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        dialog.dismiss();
                        // Each button dismisses the dialog before calling the emitter, so the
                        // emitter's callbacks run with the dialog already closed.
                        downloadEmitter.reject();
                        EventTracker.getInstance().trackKeyEvent("download_apk_by_mobile_net_reject", null);
                    }
                });
                btnAction.setText(getString(R.string.continue_download));
                btnAction.setOnClickListener(new OnSafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        dialog.dismiss();
                        downloadEmitter.next();
                        EventTracker.getInstance().trackKeyEvent("download_apk_by_mobile_net_continue", null);
                    }
                });
            }
        });
        mDialogMobileNetTip.show();
    }

    /**
     * Starts or resumes the download only with a network connection. On mobile data, if the user
     * has not allowed mobile downloads and the file is not already present, it pauses and asks
     * first; otherwise it starts directly and clears download notifications.
     */
    private void startDownload() {
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            G17173Toast.getInstance().showFail(getString(R.string.network_not_available));
            return;
        }

        // 蜂窝网络下、未允许流量下载且文件尚不存在时，先暂停并提示用户确认
        if (NetWorkUtil.isMobile(this)
                && !ConfigCentre.getInstance().isAllowMobileNetDownload()
                && !isDownloadFileExit()) {
            // Pausing first stops a running download from using mobile data while the confirmation
            // dialog is open.
            getDownloadExecutor().pause();
            showMobileNetTips(new DownloadEmitter() {
                @Override
                public void next() {
                    G17173Toast.getInstance().showSuccess(getString(R.string.downloading));
                    // The allowance is stored in ConfigCentre, so later startDownload calls skip
                    // the dialog until onCreate resets it to false.
                    ConfigCentre.getInstance().allowMobileNetDownload(true);
                    getDownloadExecutor().start();
                    NotificationUtil.clear(MainActivity.this);
                }

                @Override
                public void reject() {

                }
            });
        } else {
            // Reached on Wi-Fi, when mobile downloads are already allowed, or when the file
            // already exists.
            getDownloadExecutor().start();
            NotificationUtil.clear(this);
        }
    }

    /**
     * Hashes the file on the IO pool and reports next() or reject() on the main thread. A cached
     * pass or an empty expected MD5 counts as a match without hashing, and a null emitter only
     * updates the cache.
     */
    private void verifyFileMD5(final String file, final String md5, final DownloadEmitter emitter) {
        // A call made while a check is already running returns without ever calling its emitter;
        // for example, a second success callback during hashing is dropped.
        if (mIsVerifyFileMD5) {
            return;
        }
        mIsVerifyFileMD5 = true;
        GeedLogger.d("Start verify file md5");
        ThreadPoolUtil.getInstance().io().execute(new Runnable() {
            @Override
            public void run() {
                // The cached pass is only written after a real match, and onInit removes it when a
                // new download starts.
                if (StoreUtil.getSp().getBoolean(FILE_MD5_RESULT, false) || StringUtil.isEmpty(md5)) {
                    GeedLogger.d("File md5 pass");
                    ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                        @Override
                        public void run() {
                            if (emitter != null) {
                                emitter.next();
                            }
                        }
                    });
                } else {
                    EventTracker.getInstance().trackKeyEvent("apk_md5_verify_start", null);
                    String fileMD5 = MD5Utils.getMD5(new File(file));
                    // The comparison ignores hex letter case, and a null result from MD5Utils
                    // counts as a mismatch.
                    if (fileMD5 != null && fileMD5.equalsIgnoreCase(md5)) {
                        EventTracker.getInstance().trackKeyEvent("apk_md5_verify_success", null);
                        // Caching the pass lets a later tap on the install button skip rehashing
                        // the same file.
                        StoreUtil.getSp().edit().putBoolean(FILE_MD5_RESULT, true).apply();
                        GeedLogger.d("File md5 check correct");
                        ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (emitter != null) {
                                    emitter.next();
                                }
                            }
                        });
                    } else {
                        EventTracker.getInstance().trackKeyEvent("apk_md5_verify_error", null);
                        ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                            @Override
                            public void run() {
                                if (emitter != null) {
                                    emitter.reject();
                                }
                            }
                        });
                        GeedLogger.d("File md5 invalid");
                    }
                }
                // The flag is cleared on the IO thread after the result is posted, so the
                // main-thread callback can run before the flag is false again.
                mIsVerifyFileMD5 = false;
            }
        });
    }

    /**
     * Presenter-triggered automatic download: with both URLs empty it tracks the error and starts
     * the config refresh retries instead of downloading.
     */
    @Override
    public void backgroundDownload() {
        GeedLogger.d("Start auto download");
        if (DownloadManager.sInstance.isMainBackupUrlEmpty()) {
            GeedLogger.d("Download url empty");
            Map<String, String> data = new HashMap<>(1);
            data.put("errorMessage", "开始自动下载出错：主备地址都为空");
            EventTracker.getInstance().trackKeyEvent("download_apk_error", data);
            needRefreshConfig();
        } else {
            startDownload();
        }
    }

    /**
     * Re-inits the presenter, then reports the install only when the game package is found; both
     * outcomes are tracked.
     */
    @Override
    public void checkGameInstalled() {
        mPresenter.init();
        if (mPresenter.isInstalled()) {
            mPresenter.reportInstall();
            EventTracker.getInstance().trackKeyEvent("install_apk_success", null);
        } else {
            EventTracker.getInstance().trackKeyEvent("install_apk_error", null);
        }
    }

    /**
     * Without a network the download is paused and the presenter is left as it is. When the
     * connection is not mobile, any open mobile-data dialog is closed before the presenter
     * refreshes.
     */
    @Override
    public void checkNetwork() {
        if (!NetWorkUtil.isNetworkAvailable(this)) {
            getDownloadExecutor().pause();
            return;
        }
        if (!NetWorkUtil.isMobile(this)) {
            dismissMobileNetTip();
        }
        mPresenter.init();
    }

    @Override
    public DownloadTask getDownloadTask() {
        return getDownloadExecutor().getDownloadTask();
    }

    /**
     * The reference is cleared only when the dialog was showing; a dialog that is no longer
     * showing stays referenced until showLoading replaces it.
     */
    @Override
    public void hideLoading() {
        if (mDialogLoading != null && mDialogLoading.isShowing()) {
            mDialogLoading.dismiss();
            mDialogLoading = null;
        }
    }

    /**
     * Delegates to the executor's file check; startDownload uses it to skip the mobile-data dialog
     * when the file already exists.
     */
    @Override
    public boolean isDownloadFileExit() {
        return getDownloadExecutor().checkFileExit();
    }

    /**
     * Schedules a config refresh followed by presenter init, with a delay of count * 10 + 1
     * seconds: 1 s for the first retry, 11 s for the second, 291 s for the thirtieth. Once 30
     * refreshes have completed, calls stop scheduling.
     */
    @Override
    public void needRefreshConfig() {
        if (mRefreshConfigFuture != null && !mRefreshConfigFuture.isCancelled()) {
            mRefreshConfigFuture.cancel(true);
        }
        // The pending future is cancelled before this cap check, so calls at the cap also drop any
        // retry still waiting.
        if (mRefreshConfigCount >= 30) {
            return;
        }
        GeedLogger.d("Refresh config will start " + mRefreshConfigCount * 5L + " seconds");
        mRefreshConfigFuture = ThreadPoolUtil.getInstance().scheduled().schedule(new Runnable() {
            @Override
            public void run() {
                ConfigCentre.getInstance().refreshConfig(new ConfigCentre.ConfigTask<String>() {
                    @Override
                    public void runWithParams(String param) {
                        // The counter rises only when the refresh callback arrives, so a refresh
                        // that never calls back does not lengthen the next delay.
                        mRefreshConfigCount++;
                        mPresenter.init();
                    }

                    @Override
                    public boolean isUITask() {
                        return true;
                    }
                });
            }
        }, mRefreshConfigCount * 10L + 1L, TimeUnit.SECONDS);
    }

    /**
     * Setup order: the presenter must exist before any init call, and the listener must be
     * registered before init, which can lead to backgroundDownload or showExitDownload starting
     * the download.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gotoSettingNotification();
        doLoginIfNeed();
        mPresenter = new MainPresenter(this);
        initDownloadExecutor();
        showToCheckInView();
        mPresenter.init();
        mPresenter.loadCheckInList();
        mPresenter.reportInstall();
        // The calendar tip is inserted only when permission was granted earlier; no permission
        // prompt is shown at startup.
        if (XXPermissions.isGranted(this, Permission.Group.CALENDAR)) {
            mPresenter.doInsertCalendarTip();
        }
        // Every new Activity instance asks again before downloading over mobile data.
        ConfigCentre.getInstance().allowMobileNetDownload(false);
        NotificationUtil.clear(this);
    }

    /**
     * Detaches the download listener from DownloadManager and cancels the config retry and
     * next-day login futures, so they cannot call back into the destroyed Activity.
     */
    @Override
    public void onDestroy() {
        DownloadManager.getInstance().clearListener();
        mDownloadListener = null;
        if (mRefreshConfigFuture != null && !mRefreshConfigFuture.isCancelled()) {
            mRefreshConfigFuture.cancel(true);
            mRefreshConfigFuture = null;
        }
        if (mNextDayLoginFuture != null && !mNextDayLoginFuture.isCancelled()) {
            mNextDayLoginFuture.cancel(true);
            mNextDayLoginFuture = null;
        }
        super.onDestroy();
    }

    @Override
    public void onGlobalConfigChanged() {
        mPresenter.init();
    }

    /**
     * The calendar permission check runs on every change, but the data reload runs only once until
     * onLogout clears the stored flag.
     */
    @Override
    public void onLoginStatusChanged() {
        mPresenter.checkCalendarPermission();
        if (StoreUtil.getSp().getBoolean(IS_REFRESH_TOKEN, false)) {
            return;
        }
        StoreUtil.getSp().edit().putBoolean(IS_REFRESH_TOKEN, true).apply();
        mPresenter.init();
        mPresenter.loadCheckInList();
        mPresenter.reportInstall();
    }

    /**
     * Clears the refresh flag and pauses the download. If UserCentre still reports a login, the
     * logout runs one second later on the main thread; otherwise the SDK logout and presenter init
     * are posted at once. The SDK logout runs only when UserManager holds a user.
     */
    @Override
    public void onLogout() {
        StoreUtil.getSp().edit().putBoolean(IS_REFRESH_TOKEN, false).apply();
        getDownloadExecutor().pause();
        if (UserCentre.getInstance().isLogin()) {
            ThreadPoolUtil.getInstance().scheduled().schedule(new Runnable() {
                @Override
                public void run() {
                    ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                        @Override
                        public void run() {
                            UserCentre.getInstance().logout();
                            if (UserManager.getInstance().getUser() != null) {
                                G17173.getInstance().logout(MainActivity.this);
                            }
                            mPresenter.init();
                        }
                    });
                }
            }, 1, TimeUnit.SECONDS);
        } else {
            ThreadPoolUtil.getInstance().main().execute(new Runnable() {
                @Override
                public void run() {
                    if (UserManager.getInstance().getUser() != null) {
                        G17173.getInstance().logout(MainActivity.this);
                    }
                    mPresenter.init();
                }
            });
        }
    }

    /**
     * Each extra is checked on its own, so one intent can resume the download, log out and refresh
     * the install state, in that order.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent == null) {
            return;
        }
        if (intent.getBooleanExtra("KEY_DOWNLOAD_RESUME", false)) {
            GeedLogger.d("Start resume download");
            startDownload();
        }
        if (intent.getBooleanExtra(IS_LOGOUT, false)) {
            onLogout();
        }
        if (intent.getBooleanExtra("KEY_DOWNLOAD_INSTALL", false)) {
            mPresenter.init();
        }
    }

    /**
     * The flag set here lets switchBackupExecute skip its next request if the browser download is
     * already in use; login, presenter state and install reporting are then refreshed.
     */
    @Override
    public void onResumeFromBackground() {
        mIsBackFromBackground = true;
        doLoginIfNeed();
        mPresenter.init();
        mPresenter.reportInstall();
    }

    /**
     * Already granted: inserts the calendar tip. After an earlier denial it shows a guide dialog
     * once and then either opens the settings screen or asks again. Otherwise it makes the system
     * request, and a denial sets the guide flag for next time.
     */
    @Override
    public void requestCalendarPermission() {
        final String[] groups = Permission.Group.CALENDAR;
        // 检查当前是否已被授权
        if (XXPermissions.isGranted(MainActivity.this, groups)) {
            mPresenter.doInsertCalendarTip();
            return;
        }

        // 之前申请被拒绝过，先展示引导弹窗
        if (StoreUtil.getSp().getBoolean(NEED_CALENDAR_PERMISSION_GUIDE, false)) {
            EventTracker.getInstance().trackKeyEvent("calendar_permission_guide_show", null);
            // A guide dialog that is already showing is reused, so repeated calls do not stack
            // dialogs.
            if (mDialogCalendarGuide == null || !mDialogCalendarGuide.isShowing()) {
                mDialogCalendarGuide = ConfirmDialog.newInstance(this, new ConfirmDialog.DialogController() {
                    @Override
                    public int getLayoutStyle() {
                        return 2;
                    }

                    @Override
                    public void onInitView(final Dialog dialog, TextView tvMessage, Button btnAction, Button btnCancel) {
                        tvMessage.setText(getString(R.string.calendar_permission_request_tip));
                        btnAction.setText(getString(android.R.string.ok));
                        btnAction.setOnClickListener(new OnSafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                dialog.dismiss();
                                mDialogCalendarGuide = null;
                                StoreUtil.getSp().edit().putBoolean(NEED_CALENDAR_PERMISSION_GUIDE, false).apply();
                                // The guide flag is already false here, so the recursive call goes
                                // straight to the system request; a permanent denial instead opens
                                // the app's permission settings.
                                if (XXPermissions.isPermanentDenied(MainActivity.this, groups)) {
                                    XXPermissions.startPermissionActivity(MainActivity.this);
                                } else {
                                    requestCalendarPermission();
                                }
                                EventTracker.getInstance().trackKeyEvent("calendar_permission_guide_sure_click", null);
                            }
                        });
                        btnCancel.setText(getString(android.R.string.cancel));
                        btnCancel.setOnClickListener(new OnSafeClickListener() {
                            @Override
                            public void onSafeClick(View v) {
                                dialog.dismiss();
                                mDialogCalendarGuide = null;
                                StoreUtil.getSp().edit().putBoolean(NEED_CALENDAR_PERMISSION_GUIDE, true).apply();
                                EventTracker.getInstance().trackKeyEvent("calendar_permission_guide_cancel_click", null);
                            }
                        });
                    }

                });
                // The dialog cannot be dismissed without a button, so one of the two handlers
                // always sets the guide flag.
                mDialogCalendarGuide.setCancelable(false);
                mDialogCalendarGuide.show();
            }
        } else {
            EventTracker.getInstance().trackKeyEvent("calendar_permission_request_start", null);
            XXPermissions.with(MainActivity.this)
                    .permission(groups)
                    .request(new OnPermissionCallback() {
                        @Override
                        public void onGranted(List<String> permissions, boolean all) {
                            mPresenter.doInsertCalendarTip();
                            EventTracker.getInstance().trackKeyEvent("calendar_permission_request_success", null);
                            EventTracker.getInstance().trackReYun("event_14", null);
                        }

                        @Override
                        public void onDenied(List<String> permissions, boolean never) {
                            // The interface's default onDenied runs first, then the denial is
                            // tracked and the guide flag is set.
                            OnPermissionCallback.super.onDenied(permissions, never);
                            EventTracker.getInstance().trackKeyEvent("calendar_permission_request_error", null);
                            StoreUtil.getSp().edit().putBoolean(NEED_CALENDAR_PERMISSION_GUIDE, true).apply();
                        }
                    });
        }
    }

    @Override
    public void setupEventDays(List<Calendar> totalCheckInDays, String currentMonthCheckInCount, List<Calendar> continuousArray,
                               String totalCheckInContinuous, List<Calendar> monthCalendarAddSchedule, List<Calendar> monthCalendarCancelSchedule) {
        // Check-in data from the presenter goes straight to the calendar adapter with no changes.
        mAdapter.setupDays(totalCheckInDays, currentMonthCheckInCount, continuousArray,
                totalCheckInContinuous, monthCalendarAddSchedule, monthCalendarCancelSchedule);
    }

    @Override
    public void showAwardTip(TipData awardInfo, String toast) {
        AwardTipUtil.showAwardTip(this, awardInfo, toast);
    }

    /**
     * Shows the checked-in look, removes the click handler so check-in cannot run again, hides the
     * dot and stops the pulse started by showToCheckInView.
     */
    @Override
    public void showCheckInDoneView() {
        mBtnCheckIn.setText(getString(R.string.check_in_done));
        mVBtnCheckInBg.setBackgroundResource(R.mipmap.btn_checked_in);
        mBtnCheckIn.setTextColor(Color.parseColor("#F7FAFF"));
        mBtnCheckIn.setOnClickListener(null);
        mVCheckDot.setVisibility(View.GONE);
        mBtnCheckIn.clearAnimation();
    }

    @Override
    public void showCheckInEndTip(final String awardUrl) {
        // Alert whose button opens the award page at awardUrl in GeedWeb; the style creator only
        // recolours the message text.
        new GeedDialog.Alert()
                .setTitle(getString(R.string.check_in_end))
                .setMessage(getString(R.string.check_in_end_tip))
                .setAlert(getString(R.string.my_award))
                .setStyleCreator(new GeedDialog.StyleCreator() {
                    @Override
                    public void onCustom(GeedDialog dialog) {
                        ((TextView) dialog.findViewById(R.id.tvMessage)).setTextColor(Color.parseColor("#8A5D1D"));
                    }
                })
                .setListener(new OnSafeClickListener() {
                    @Override
                    public void onSafeClick(View v) {
                        GeedWeb.start(MainActivity.this, awardUrl);
                    }
                })
                .show(MainActivity.this);
    }

    /**
     * Hides progress and turns the main button into a download button. Empty URLs give a toast and
     * a config refresh whose result is only logged, so the user has to tap again after new URLs
     * arrive.
     */
    @Override
    public void showDownloadView() {
        mProgressContainer.setVisibility(View.GONE);
        mBtnMain.setBackgroundResource(R.drawable.btn_download);
        mBtnMain.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                GeedLogger.d("Click download");
                if (DownloadManager.sInstance.isMainBackupUrlEmpty()) {
                    GeedLogger.d("Download url empty");
                    G17173Toast.getInstance().showSuccess(getString(R.string.download_url_error));
                    Map<String, String> data = new HashMap<>(1);
                    data.put("errorMessage", "点击下载出错：主备地址都为空");
                    EventTracker.getInstance().trackKeyEvent("download_apk_error", data);
                    ConfigCentre.getInstance().refreshConfig(new ConfigCentre.ConfigTask<String>() {
                        @Override
                        public void runWithParams(String param) {
                            GeedLogger.d("Click download refresh config result: " + param);
                            GeedLogger.d("Download url is Empty: " + DownloadManager.getInstance().isMainBackupUrlEmpty());
                        }
                    });
                } else {
                    // The downloading toast appears only on Wi-Fi because on mobile data
                    // startDownload may show the confirmation dialog instead.
                    if (NetWorkUtil.isWiFi(MainActivity.this)) {
                        G17173Toast.getInstance().showSuccess(getString(R.string.downloading));
                    }
                    startDownload();
                }
            }
        });
    }

    /**
     * Restores a download left over from an earlier session: Running redraws progress, Pause draws
     * the paused state and resumes only on Wi-Fi, and other statuses or a null task change
     * nothing.
     */
    @Override
    public void showExitDownload(DownloadTask task) {
        if (task == null) {
            return;
        }
        if (task.status == DownloadTask.Status.Running) {
            setupProgressView(task.progress, false);
        } else if (task.status == DownloadTask.Status.Pause) {
            setupProgressView(task.progress, true);
            if (NetWorkUtil.isWiFi(this)) {
                GeedLogger.d("Start exit download");
                startDownload();
            }
        }
    }

    /**
     * Turns the main button into an install button. A tap re-checks that the file exists and its
     * MD5 before installing; a missing file clears the executor and lets the presenter choose the
     * state again.
     */
    @Override
    public void showGotoInstallView() {
        mProgressContainer.setVisibility(View.GONE);
        mBtnMain.setBackgroundResource(R.drawable.btn_install);
        mBtnMain.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                GeedLogger.d("goto install");
                final File file = getDownloadExecutor().getDownloadFile();
                if (!file.exists()) {
                    getDownloadExecutor().clear();
                    mPresenter.init();
                    return;
                }
                // While another check is running, a toast is shown instead of starting a second
                // verification, which would otherwise be dropped.
                if (mIsVerifyFileMD5) {
                    G17173Toast.getInstance().showFail(getString(R.string.check_file_md5));
                } else {
                    final ProgressDialog dialog = new ProgressDialog(MainActivity.this);
                    dialog.setMessage(getString(R.string.check_file_md5));
                    dialog.show();
                    // The progress dialog is closed in both outcomes; a cached pass makes this
                    // almost instant.
                    verifyFileMD5(file.getAbsolutePath(), DownloadManager.getInstance().getDownloadApkInfo().md5, new DownloadEmitter() {
                        @Override
                        public void next() {
                            dialog.dismiss();
                            GeedInstaller.getInstance().install(file.getAbsolutePath());
                        }

                        @Override
                        public void reject() {
                            dialog.dismiss();
                            getDownloadExecutor().clear();
                            showDownloadView();
                            G17173Toast.getInstance().showFail(getString(R.string.check_file_md5_fail));
                        }
                    });
                }
            }
        });
    }

    /**
     * Turns the main button into an open-game button. It launches the package named in the current
     * config and stops media playback, and does nothing if no config has loaded yet.
     */
    @Override
    public void showInstalledView() {
        EventTracker.getInstance().trackKeyEvent("install_apk_success", null);
        mProgressContainer.setVisibility(View.GONE);
        mBtnMain.setBackgroundResource(R.drawable.btn_open);
        mBtnMain.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                GeedLogger.d("installed");
                GeedConfig config = ConfigCentre.getInstance().getConfig();
                if (config == null) {
                    return;
                }
                PackageUtil.startPackage(MainActivity.this, config.packageName);
                EventTracker.getInstance().trackKeyEvent("game_launch_click", null);
                MediaCentre.getInstance().stop();
            }
        });
        // Once the game is installed the downloaded APK is no longer needed, so the executor state
        // and file are removed.
        clearApk();
    }

    @Override
    public void showLoading(String text) {
        // A dialog that is still showing is reused and only its text is updated; otherwise a new
        // one is created.
        if (mDialogLoading == null || !mDialogLoading.isShowing()) {
            mDialogLoading = new G17173ProgressDialog(this);
        }
        mDialogLoading.setMessage(text);
        mDialogLoading.show();
    }

    @Override
    public void showLoggedInfo() {
        mTvUserInfo.setText(getString(R.string.user_info, UserCentre.getInstance().getMobile()));
    }

    /**
     * Reserved state: the main button only shows a tip dialog and starts nothing.
     */
    @Override
    public void showLoggedView() {
        mProgressContainer.setVisibility(View.GONE);
        mBtnMain.setBackgroundResource(R.drawable.btn_reseve_success);
        mBtnMain.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                new GeedDialog.Tip()
                        .setMessage(getString(R.string.reserved_tip))
                        .show(MainActivity.this);
            }
        });
    }

    @Override
    public void showNoLoginInfo() {
        mTvUserInfo.setText(getString(R.string.do_login_to_win_award));
    }

    /**
     * Not-reserved state: a tap goes through doTaskWithLoginCheck before the SDK login is started.
     */
    @Override
    public void showNoLoginView() {
        mProgressContainer.setVisibility(View.GONE);
        mBtnMain.setBackgroundResource(R.drawable.btn_reseve_init);
        mBtnMain.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                GeedLogger.d("no login");
                doTaskWithLoginCheck(new Runnable() {
                    @Override
                    public void run() {
                        G17173.getInstance().login(MainActivity.this);
                    }
                });
            }
        });
    }

    @Override
    public void showOpenServiceInfo() {
        mTvUserInfo.setText("");
    }

    /**
     * Sets the pending check-in look and click handler, then starts a pulse on the button. The
     * click runs through doTaskWithLoginCheck and asks the presenter to check in.
     */
    @Override
    public void showToCheckInView() {
        mBtnCheckIn.setText(getString(R.string.check_in));
        mVBtnCheckInBg.setBackgroundResource(R.mipmap.btn_to_check_in);
        mBtnCheckIn.setTextColor(Color.WHITE);
        mBtnCheckIn.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View v) {
                doTaskWithLoginCheck(new Runnable() {
                    @Override
                    public void run() {
                        EventTracker.getInstance().trackKeyEvent("check_in_click", null);
                        mPresenter.checkIn();
                    }
                });
            }
        });
        mVCheckDot.setVisibility(View.VISIBLE);
        // Scales from 100% to 90% around the centre of a 74 x 30 dp area; at density 3 that pivot
        // is 111 px by 45 px.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0F, 0.9F, 1.0F, 0.9F, DisplayUtil.convertDpToPx(this, 74) / 2f, DisplayUtil.convertDpToPx(this, 30) / 2f);
        scaleAnimation.setFillAfter(false);
        // The animation restarts from full size each cycle, runs every 600 ms without end, and
        // stops only on clearAnimation in showCheckInDoneView.
        scaleAnimation.setFillBefore(true);
        scaleAnimation.setRepeatMode(Animation.RESTART);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        scaleAnimation.setDuration(600);
        mBtnCheckIn.startAnimation(scaleAnimation);
    }
}
