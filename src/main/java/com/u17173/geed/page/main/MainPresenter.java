/*
 * Drives the main game screen. It picks the main button state and user info from install state,
 * login state, the config's download window and opening time, and the view's download task. It
 * also schedules re-checks for the download start and the service opening, handles daily check-in
 * and the event-day calendar, inserts calendar reminders, and reports the install once. init posts
 * all state checks to the main thread. Each scheduled task calls init again after it fires, first
 * refreshing the config when the download manager reports an empty main/backup URL. Every UI
 * change goes through mView, and the two ScheduledFuture fields are replaced on each reschedule.
 */
package com.u17173.geed.page.main;

import com.u17173.android.did.DeviceIdFetcher;
import com.u17173.easy.common.EasyMainThread;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.geed.App;
import com.u17173.geed.ConfigCentre;
import com.u17173.geed.R;
import com.u17173.geed.UserCentre;
import com.u17173.geed.data.GeedDataManager;
import com.u17173.geed.data.model.CheckIn;
import com.u17173.geed.data.model.CheckInResult;
import com.u17173.geed.data.model.GameConfig;
import com.u17173.geed.data.model.GameDict;
import com.u17173.geed.data.model.GeedConfig;
import com.u17173.geed.data.model.Result;
import com.u17173.geed.data.model.TipData;
import com.u17173.geed.download.DownloadManager;
import com.u17173.geed.download.DownloadTask;
import com.u17173.geed.event.EventTracker;
import com.u17173.geed.util.CalendarUtil;
import com.u17173.geed.util.ExceptionConverterUtil;
import com.u17173.geed.util.GeedLogger;
import com.u17173.geed.util.PackageUtil;
import com.u17173.geed.util.StoreUtil;
import com.u17173.geed.util.ThreadPoolUtil;
import com.u17173.geed.util.TimeUtil;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.http.util.StringUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class MainPresenter implements MainContract.Presenter {

    /**
     * Preference flag set to true only after a non-failed install report; once it is true,
     * reportInstall never contacts the server again.
     */
    public static final String REPORT_INSTALL_SUCCESS = "report_install_success";
    /**
     * Preference key holding the server-day string of the last calendar permission request, so the
     * request is made at most once per day.
     */
    public static final String PERMISSION_REQUEST_DAY = "permission_request_day";
    public static final String GAME_FILE_NAME = "game.apk";

    /**
     * One static lock shared by both calendar-insert tasks, so their delete-then-add sequences on
     * worker threads cannot interleave.
     */
    private static final Object LOCK_CALENDAR_INSERT = new Object();

    /**
     * Pending re-check at the download begin time; scheduleDownload cancels and replaces it on
     * every init.
     */
    private ScheduledFuture mDownloadScheduled;
    /**
     * Pending re-check at the service opening time; scheduleOpenService cancels and replaces it on
     * every init.
     */
    private ScheduledFuture mOpenServiceScheduled;

    /**
     * Receives every UI update, including those made from network callbacks and from work that
     * init posts back to the main thread.
     */
    private final MainContract.View mView;

    public MainPresenter(MainContract.View view) {
        mView = view;
    }

    /**
     * Calls the view's backgroundDownload only when the game is not installed and one of two cases
     * holds: the service is open and a paused or running task exists, or the service is not open,
     * the user is logged in and now is inside the configured download window.
     */
    private void checkBackgroundDownload() {
        if (isInstalled()) {
            return;
        }

        // After opening, only an existing paused or running task leads to backgroundDownload; with
        // no such task nothing happens here.
        if (isOpenService()) {
            GeedLogger.d("checkBackgroundDownload isOpenService");
            if (!exitDownloadTask()) {
                return;
            }
        } else {
            GeedLogger.d("checkBackgroundDownload not open service");

            // 是否已经登录
            if (!isLogin()) {
                GeedLogger.d("checkBackgroundDownload not login");
                return;
            }

            // 是否在开启下载的时间段内
            GameConfig gameConfig = ConfigCentre.getInstance().getConfig().gameConfig;
            // With no game config there is no download window to test, so nothing is downloaded.
            if (gameConfig == null) {
                return;
            }

            if (!TimeUtil.isTimeInRang(gameConfig.downloadBeginTime, gameConfig.downloadEndTime)) {
                GeedLogger.d("checkBackgroundDownload not in time rang" +
                        ", config.downloadBeginTime=" + gameConfig.downloadBeginTime +
                        ", config.downloadEndTime=" + gameConfig.downloadEndTime);
                return;
            }
        }

        mView.backgroundDownload();
    }

    /**
     * Shows exactly one button state. Installed comes first. If the service is open, login is not
     * required: an existing file gives install, a paused or running task gives its progress, and
     * anything else gives download. Before opening, a logged-in user inside the window gets the
     * same three-way choice. A logged-in user outside the window gets the logged view, and a
     * logged-out user gets the no-login view.
     */
    private void checkMainBtnView() {
        if (isInstalled()) {
            mView.showInstalledView();
        } else {
            if (isOpenService()) {
                // 已开服状态
                if (isFileExit()) {
                    mView.showGotoInstallView();
                } else {
                    if (exitDownloadTask()) {
                        mView.showExitDownload(mView.getDownloadTask());
                    } else {
                        mView.showDownloadView();
                    }
                }
            } else {
                if (isLogin()) {
                    // 已登录，判断是否在开启下载的时间段内
                    GameConfig gameConfig = ConfigCentre.getInstance().getConfig().gameConfig;
                    // A missing game config counts as outside the download window.
                    boolean isCanDownload = gameConfig != null && TimeUtil.isTimeInRang(gameConfig.downloadBeginTime, gameConfig.downloadEndTime);
                    if (isCanDownload) {
                        if (isFileExit()) {
                            mView.showGotoInstallView();
                        } else {
                            if (exitDownloadTask()) {
                                mView.showExitDownload(mView.getDownloadTask());
                            } else {
                                mView.showDownloadView();
                            }
                        }
                    } else {
                        // 已登录但不在下载时间段内
                        mView.showLoggedView();
                    }
                } else {
                    // 未登录
                    mView.showNoLoginView();
                }
            }
        }
    }

    /**
     * Any record whose createTime is today shows the done state and stops the scan; a null or
     * empty list falls through to the to-check-in state.
     */
    private void checkTodayCheckIn(List<CheckIn> checkIns) {
        if (checkIns != null) {
            for (CheckIn checkIn : checkIns) {
                if (TimeUtil.isToday(checkIn.createTime)) {
                    mView.showCheckInDoneView();
                    return;
                }
            }
        }

        mView.showToCheckInView();
    }

    /**
     * Builds a separate Calendar set to the given instant; the time of day is kept as given.
     */
    private Calendar dateToCalendarDay(Date date) {
        Calendar calendar = (Calendar) Calendar.getInstance().clone();
        calendar.setTime(date);
        return calendar;
    }

    /**
     * Returns true only for a task in Pause or Running. A null task or any other status counts as
     * no task, so the button offers a fresh download.
     */
    private boolean exitDownloadTask() {
        DownloadTask downloadTask = mView.getDownloadTask();
        if (downloadTask == null) {
            return false;
        }

        // 有异常状态完当作不存在处理
        if (downloadTask.status == DownloadTask.Status.Pause ||
                downloadTask.status == DownloadTask.Status.Running) {
            return true;
        }

        return false;
    }

    /**
     * 检查文件是否已经存在
     */
    private boolean isFileExit() {
        return mView.isDownloadFileExit();
    }

    /**
     * 手机账号是否已经登录
     */
    private boolean isLogin() {
        return UserCentre.getInstance().isLogin();
    }

    /**
     * 在主线程刷新界面状态并重新预定定时检查
     */
    @Override
    public void init() {
        // Posting to the main thread lets the scheduler threads and config callbacks call init.
        // View updates run first, then the background download check and the permission check.
        // Rescheduling runs last and cancels any earlier pending futures.
        EasyMainThread.getInstance().post(new Runnable() {
            @Override
            public void run() {
                GeedLogger.d("checkMainBtnView");
                checkMainBtnView();

                GeedLogger.d("showUserInfo");
                showUserInfo();

                GeedLogger.d("checkBackgroundDownload");
                checkBackgroundDownload();

                GeedLogger.d("checkCalendarPermission");
                checkCalendarPermission();

                GeedLogger.d("scheduleDownload");
                // init runs serially on the main thread and each schedule call cancels its
                // previous future, so at most one pending check of each kind survives.
                scheduleDownload();

                GeedLogger.d("scheduleOpenService");
                scheduleOpenService();
            }
        });
    }

    /**
     * 判断日期是否和开启服务在同一天
     */
    private boolean isOpenDay(Date day, String oldDate) {
        // Parses the opening time and compares only the calendar day, so different times on the
        // same day still match.
        Date openDay = TimeUtil.timeToDate(oldDate);
        return TimeUtil.isSameDay(day, openDay);
    }

    /**
     * 是否已开启服务
     */
    private boolean isOpenService() {
        GameConfig gameConfig = ConfigCentre.getInstance().getConfig().gameConfig;
        if (gameConfig == null) {
            return false;
        }
        // The service counts as open once openServiceTime is before now; a missing game config
        // counts as not open.
        return TimeUtil.isTimeBeforeNow(gameConfig.openServiceTime);
    }

    /**
     * 定时提醒开始下载
     */
    private void scheduleDownload() {
        // 如果已经设置了通知，那么就先把通知取消掉，重新预定就的定时
        if (mDownloadScheduled != null && !mDownloadScheduled.isCancelled()) {
            // Cancelling before rescheduling keeps a repeated init from leaving two pending
            // checks; true also interrupts a check that is already running.
            mDownloadScheduled.cancel(true);
            mDownloadScheduled = null;
        }

        // 开服的前提下，不需要进行通知逻辑，也不需要进行配置表的更新
        boolean isOpenService = isOpenService();
        if (isOpenService) {
            return;
        }

        GameConfig gameConfig = ConfigCentre.getInstance().getConfig().gameConfig;
        if (gameConfig == null) {
            return;
        }

        // 如果现在已经过了开始下载的时间，那么就不会添加定时逻辑
        if (TimeUtil.isTimeBeforeNow(gameConfig.downloadBeginTime)) {
            return;
        }

        // 还剩多少秒开始下载
        long waitingSeconds = TimeUtil.getTimeMills(gameConfig.downloadBeginTime) / 1000 - TimeUtil.getServerTime();

        // 时间发生异常？
        if (waitingSeconds <= 0) {
            return;
        }

        GeedLogger.d("Download will start after " + waitingSeconds + " seconds");
        // Runs on the shared scheduled pool, not the main thread; init posts its work back to the
        // main thread itself.
        mDownloadScheduled = ThreadPoolUtil.getInstance().scheduled().schedule(new Runnable() {
            @Override
            public void run() {
                GeedLogger.d("Download start schedule check");
                // If no main/backup download URL is known yet, the config is refreshed first. If
                // the URL is still empty afterwards, the error is tracked and the view is asked to
                // refresh the config instead of rerunning init.
                if (DownloadManager.sInstance.isMainBackupUrlEmpty()) {
                    ConfigCentre.getInstance().refreshConfig(new ConfigCentre.ConfigTask<String>() {

                        @Override
                        public boolean isUITask() {
                            // Returning true marks the refresh callback as a UI task, since it
                            // touches mView and calls init.
                            return true;
                        }

                        @Override
                        public void runWithParams(String error) {
                            if (DownloadManager.getInstance().isMainBackupUrlEmpty()) {
                                GeedLogger.d("Download start schedule check fail");
                                Map<String, String> params = new HashMap<>(1);
                                params.put("errorMessage", error);
                                EventTracker.getInstance().trackKeyEvent("schedule_pre_download_refresh_config_error", params);
                                mView.needRefreshConfig();
                            } else {
                                GeedLogger.d("Download start schedule check success");
                                init();
                            }
                        }
                    });
                } else {
                    GeedLogger.d("Download start schedule check right now");
                    init();
                }
            }
        }, waitingSeconds + 10, TimeUnit.SECONDS);
    }

    /**
     * 预定开启服务事件
     */
    private void scheduleOpenService() {
        // 如果已经设置了开启通知，那么就先把开启通知取消掉，重新预定就的定时
        if (mOpenServiceScheduled != null && !mOpenServiceScheduled.isCancelled()) {
            mOpenServiceScheduled.cancel(true);
            mOpenServiceScheduled = null;
        }

        // 开服之后不再需要进行开服提醒和配置表更新
        boolean isOpenService = isOpenService();
        if (isOpenService) {
            return;
        }

        GameConfig gameConfig = ConfigCentre.getInstance().getConfig().gameConfig;
        if (gameConfig == null) {
            return;
        }

        // 还剩多少时间开服
        long waitingSeconds = TimeUtil.getTimeMills(gameConfig.openServiceTime) / 1000 - TimeUtil.getServerTime();

        // 开服时间发生异常
        if (waitingSeconds <= 0) {
            return;
        }

        GeedLogger.d("Service will open after " + waitingSeconds + " seconds");
        mOpenServiceScheduled = ThreadPoolUtil.getInstance().scheduled().schedule(new Runnable() {
            @Override
            public void run() {
                GeedLogger.d("Service open schedule check");
                if (DownloadManager.getInstance().isMainBackupUrlEmpty()) {
                    ConfigCentre.getInstance().refreshConfig(new ConfigCentre.ConfigTask<String>() {

                        @Override
                        public boolean isUITask() {
                            return true;
                        }

                        @Override
                        public void runWithParams(String error) {
                            // Same refresh-then-recheck flow as the download schedule; a
                            // still-empty URL is tracked under its own event name.
                            if (DownloadManager.sInstance.isMainBackupUrlEmpty()) {
                                GeedLogger.d("Service open schedule check fail");
                                Map<String, String> params = new HashMap<>(1);
                                params.put("errorMessage", error);
                                EventTracker.getInstance().trackKeyEvent("schedule_open_service_refresh_config_error", params);
                                mView.needRefreshConfig();
                            } else {
                                GeedLogger.d("Service open schedule check success");
                                init();
                            }
                        }
                    });
                } else {
                    GeedLogger.d("Service open schedule check right now");
                    init();
                }
            }
        }, waitingSeconds + 10, TimeUnit.SECONDS);
    }

    /**
     * Builds four day lists for the view's calendar: the opening day, the download days minus the
     * opening day, the check-in activity days, and the user's signed days. A missing game config
     * leaves the calendar untouched.
     */
    private void setupEventDays(List<CheckIn> checkIns) {
        GameConfig gameConfig = ConfigCentre.getInstance().getConfig().gameConfig;
        if (gameConfig == null) {
            return;
        }

        // 开服
        List<Calendar> openServiceDays = new ArrayList<>();
        openServiceDays.add(dateToCalendarDay(TimeUtil.timeToDate(gameConfig.openServiceTime)));

        // 下载
        List<Calendar> downloadDays = new ArrayList<>();
        Date downloadDate = TimeUtil.timeToDate(gameConfig.downloadBeginTime);
        // Steps 24 hours at a time from the begin instant and stops once the next instant passes
        // the end. For example, a begin at 10:00 on day 1 and an end at 09:00 on day 3 add days 1
        // and 2; day 3 at 10:00 is past the end.
        while (downloadDate != null) {
            // 需要去除开启服务的那天
            boolean result = isOpenDay(downloadDate, gameConfig.openServiceTime);
            if (!result) {
                downloadDays.add(dateToCalendarDay(downloadDate));
            }

            // Mutating downloadDate is harmless to entries already added, because Calendar.setTime
            // copies the instant.
            downloadDate.setTime(downloadDate.getTime() + 1000 * 60 * 60 * 24);
            if (downloadDate.getTime() > TimeUtil.timeToDate(gameConfig.downloadEndTime).getTime()) {
                downloadDate = null;
            }
        }

        // 活动
        List<Calendar> checkInDays = new ArrayList<>();
        // 结束点
        checkInDays.add(dateToCalendarDay(TimeUtil.timeToDate(gameConfig.checkInEndTime)));
        // 中间点
        Date checkInDate = TimeUtil.timeToDate(gameConfig.checkInBeginTime);
        while (checkInDate != null) {
            checkInDays.add(dateToCalendarDay(checkInDate));
            checkInDate.setTime(checkInDate.getTime() + 1000 * 60 * 60 * 24);
            if (checkInDate.getTime() > TimeUtil.timeToDate(gameConfig.checkInEndTime).getTime()) {
                checkInDate = null;
            }
        }

        // 签到
        List<Calendar> signDays = new ArrayList<>();
        // A null list of records gives an empty signed-day list.
        if (checkIns != null) {
            for (CheckIn checkIn : checkIns) {
                signDays.add(dateToCalendarDay(TimeUtil.timeToDate(checkIn.createTime)));
            }
        }

        // Each tip is passed next to its own day list.
        mView.setupEventDays(openServiceDays, gameConfig.openServiceTip, downloadDays,
                gameConfig.downloadTip, signDays, checkInDays);
    }

    /**
     * Logged-out users see opening info once the service is open and the no-login info before
     * that; logged-in users always see the logged info.
     */
    private void showUserInfo() {
        if (!UserCentre.getInstance().isLogin()) {
            if (isOpenService()) {
                mView.showOpenServiceInfo();
            } else {
                mView.showNoLoginInfo();
            }
            // 未登录，直接跳过
            return;
        }

        mView.showLoggedInfo();
    }

    /**
     * Requests calendar permission only before opening, while at least one calendar time is still
     * ahead, for a logged-in user, when the config centre allows it, and at most once per day.
     */
    public void checkCalendarPermission() {
        // 已经开服不进行请求
        if (isOpenService()) {
            return;
        }

        GameDict gameDict = ConfigCentre.getInstance().getConfig().gameDict;
        if (gameDict == null) {
            return;
        }

        // 如果已经超过下载时间和开服时间
        boolean gap = TimeUtil.isTimeBeforeNow(gameDict.DOWNLOAD_CALENDAR_TIME) && TimeUtil.isTimeBeforeNow(gameDict.OPEN_SERVER_CALENDAR_TIME);
        if (gap) {
            return;
        }

        // 未登录不能申请
        if (!UserCentre.getInstance().isLogin()) {
            return;
        }

        if (!ConfigCentre.getInstance().isAllowRequestCalendar()) {
            return;
        }

        // 今天还没有进行过相关的提醒
        String timeStr = StoreUtil.getSp().getString(PERMISSION_REQUEST_DAY, "2019-04-21 12:03:52");
        if (!TimeUtil.isToday(timeStr)) {
            mView.requestCalendarPermission();
            // The server day is stored right after asking, whatever the user answers, so the next
            // ask waits for another day.
            StoreUtil.getSp().edit().putString(PERMISSION_REQUEST_DAY, TimeUtil.getTodayServerStr()).apply();
        }
    }

    @Override
    public void checkIn() {
        // A missing game config makes a check-in tap do nothing.
        GameConfig gameConfig = ConfigCentre.getInstance().getConfig().gameConfig;
        if (gameConfig == null) {
            return;
        }

        // 活动还未开放，点击签到提示用户
        if (TimeUtil.isTimeAfterNow(gameConfig.checkInBeginTime)) {
            // Before the activity begins, only a toast is shown and no request is sent.
            G17173Toast.getInstance().showFail(App.getInstance().getString(R.string.check_in_do_not_start));
            return;
        }

        // 今天过了活动时间，提示点击查看活动
        if (TimeUtil.isTimeBeforeNow(gameConfig.checkInEndTime)) {
            // After the activity ends, the view shows an end tip with the award page URL instead
            // of calling the server.
            mView.showCheckInEndTip(gameConfig.activeAwardWinPageUrl);
            return;
        }

        mView.showLoading(App.getInstance().getString(R.string.do_check));
        GeedDataManager.getInstance().getGeedService().checkIn(new ResponseCallback<Result<TipData>>() {
            @Override
            public void onSuccess(Response<Result<TipData>> response) {
                // Loading is hidden first on both result branches, so the UI never stays blocked.
                mView.hideLoading();

                if (response.getModel().isFail()) {
                    // 异常处理
                    Throwable throwable = ExceptionConverterUtil.convert(response);
                    Error error = DataServiceExceptionHandler.handle(throwable, true, false);
                    Map<String, String> params = new HashMap<>();
                    params.put("errorMessage", error.errorMessage);
                    params.put("errorCode", error.errorCode + "");
                    EventTracker.getInstance().trackKeyEvent("check_in_fail", params);
                    G17173Toast.getInstance().showFail(ExceptionConverterUtil.getMessage(throwable));

                    // An invalid token logs out without reloading the list; any other failure
                    // reloads it to show the real state.
                    if (response.getModel().isTokenInvalid()) {
                        // token： 已失效。
                        mView.onLogout();
                    } else {
                        loadCheckInList();
                    }
                } else {
                    mView.showAwardTip(response.getModel().data, "award_check_in");
                    mView.showCheckInDoneView();
                    loadCheckInList();

                    EventTracker.getInstance().trackKeyEvent("check_in_success", null);

                    // 签到统计
                    EventTracker.getInstance().trackReYun("event_10", null);
                    // 本设备首次签到
                    String key = DeviceIdFetcher.getDid(App.getInstance()) + "_check_in";
                    // The key is per device, and its default of true means a key never written
                    // counts as the first check-in; it is set to false right after tracking.
                    boolean value = StoreUtil.getSp().getBoolean(key, true);
                    if (value) {
                        EventTracker.getInstance().trackReYun("event_13", null);
                        StoreUtil.getSp().edit().putBoolean(key, false).apply();
                    }
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                mView.hideLoading();

                // Even on a transport failure the check-in may have reached the server, so the
                // list is reloaded to show the real state.
                Error error = DataServiceExceptionHandler.handle(throwable, true, true);
                // 可能签到失败，没有签到可能，如果失败的话就重新获取
                loadCheckInList();

                Map<String, String> params = new HashMap<>();
                params.put("errorMessage", error.errorMessage);
                params.put("errorCode", error.errorCode + "");
                EventTracker.getInstance().trackKeyEvent("check_in_fail", params);
            }
        });
    }

    @Override
    public void doInsertCalendarTip() {
        // Final so both worker runnables can capture the same config snapshot.
        final GameDict config = ConfigCentre.getInstance().getConfig().gameDict;
        if (config == null) {
            return;
        }

        // Each reminder is inserted only while its time is still in the future.
        if (TimeUtil.isTimeAfterNow(config.DOWNLOAD_CALENDAR_TIME)) {
            ThreadPoolUtil.getInstance().cpu().execute(new Runnable() {
                @Override
                public void run() {
                    // Holding the shared lock keeps the delete and add of one reminder from mixing
                    // with the other reminder's.
                    synchronized (LOCK_CALENDAR_INSERT) {
                        String title = config.DOWNLOAD_CALENDAR;
                        // An empty title skips the reminder, since events are found and deleted by
                        // title.
                        if (StringUtil.isEmpty(title)) {
                            return;
                        }

                        long beginTime = TimeUtil.getTimeMills(config.DOWNLOAD_CALENDAR_TIME);
                        // Deleting by title before adding means repeated calls leave a single
                        // event rather than duplicates.
                        CalendarUtil.deleteCalendarEvent(App.getInstance(), title);
                        CalendarUtil.addCalendarEvent(App.getInstance(), title, beginTime, 0);
                    }
                }
            });
        }

        if (TimeUtil.isTimeAfterNow(config.OPEN_SERVER_CALENDAR_TIME)) {
            ThreadPoolUtil.getInstance().cpu().execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (LOCK_CALENDAR_INSERT) {
                        // Same delete-then-add steps as the download reminder, using the opening
                        // title and time.
                        String title = config.OPEN_SERVER_CALENDAR;
                        if (StringUtil.isEmpty(title)) {
                            return;
                        }

                        long beginTime = TimeUtil.getTimeMills(config.OPEN_SERVER_CALENDAR_TIME);
                        CalendarUtil.deleteCalendarEvent(App.getInstance(), title);
                        CalendarUtil.addCalendarEvent(App.getInstance(), title, beginTime, 0);
                    }
                }
            });
        }

    }

    /**
     * 检查游戏是否已经安装
     */
    public boolean isInstalled() {
        // A null config counts as not installed; otherwise the config's package name is looked up.
        GeedConfig config = ConfigCentre.getInstance().getConfig();
        if (config == null) {
            return false;
        }

        return PackageUtil.isPackageInstalled(App.getInstance(), config.packageName);
    }

    @Override
    public void loadCheckInList() {
        // Logged-out users get the to-check-in button and a calendar without signed days, and no
        // request is sent.
        if (!UserCentre.getInstance().isLogin()) {
            // 签到按钮显示未签到状态
            mView.showToCheckInView();
            // 清除签到标记
            setupEventDays(new ArrayList<CheckIn>());
            return;
        }

        GeedDataManager.getInstance().getGeedService().getCheckInInfo(new ResponseCallback<CheckInResult>() {

            @Override
            public void onSuccess(Response<CheckInResult> response) {
                // Both updates accept a null list, so a response with no data resets the button
                // and clears the signed days.
                checkTodayCheckIn(response.getModel().data);
                setupEventDays(response.getModel().data);

                // The token check runs after the UI updates, so the calendar still shows the data
                // returned before the logout.
                if (response.getModel().isTokenInvalid()) {
                    // The toast appears only when the server sent a message; the logout happens
                    // either way.
                    if (StringUtil.isNotEmpty(response.getModel().message)) {
                        GeedLogger.d("Load CheckIn list error, token is invalid~");
                        G17173Toast.getInstance().showFail(response.getModel().message);
                    }
                    mView.onLogout();
                }
            }

            @Override
            public void onFail(Throwable throwable) {
                // Failures are tracked, but no toast is shown.
                Error error = DataServiceExceptionHandler.handle(throwable, false, false);
                Map<String, String> params = new HashMap<>(2);
                params.put("errorCode", error.errorCode + "");
                params.put("errorMessage", error.errorMessage);
                EventTracker.getInstance().trackKeyEvent("load_checked_list_error", params);

                // Clears the signed marks but leaves the check-in button in its current state.
                setupEventDays(new ArrayList<CheckIn>());
            }
        });
    }

    /**
     * 通知服务器，游戏已经安装
     */
    @Override
    public void reportInstall() {
        // Reports only for a logged-in user with the game installed and the success flag still
        // unset.
        if (!UserCentre.getInstance().isLogin()) {
            return;
        }

        if (!isInstalled()) {
            return;
        }

        // 每个游戏只领取一次
        boolean rewardSuccess = StoreUtil.getSp().getBoolean(REPORT_INSTALL_SUCCESS, false);
        // Once the flag is set, no further reports are sent from this device.
        if (rewardSuccess) {
            return;
        }

        GeedDataManager.getInstance().getGeedService().reportInstall(new ResponseCallback<Result<TipData>>() {
            @Override
            public void onSuccess(Response<Result<TipData>> response) {
                // An invalid token logs out and stops here; the award tip is shown only on success.
                if (response.getModel().isTokenInvalid()) {
                    mView.onLogout();
                    return;
                }

                // Only a non-failed result sets the flag, so a failed result lets a later call try
                // again.
                if (!response.getModel().isFail()) {
                    StoreUtil.getSp().edit().putBoolean(REPORT_INSTALL_SUCCESS, true).apply();
                    // The award tip comes after the flag is saved, so a repeat call cannot show it
                    // twice.
                    mView.showAwardTip(response.getModel().data, "award_install");
                }
            }

            // A transport failure leaves the flag unset, so the next reportInstall call sends the
            // report again.
            @Override
            public void onFail(Throwable throwable) {
            }
        });
    }
}
