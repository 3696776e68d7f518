/*
 * Enforces play limits for the logged-in user. Guests whose online time runs out are asked to log
 * in and verify; underage users are blocked when their time is used up or the current time is
 * outside their allowed hours; users below the suitable age are always blocked. Online durations
 * come from EasyOnline, either once through fetchOnlineDuration or through onTime heartbeats, and
 * are kept in two fields that are compared with the user's allowPlayDuration * 60. onTime only
 * checks after startTiming has run, and it stops checking once a limit dialog has been recorded in
 * limitShown. The check methods that show a block also call logoutOnlineIfNeed.
 */
package com.u17173.game.operation.user.limit;

import android.app.Activity;
import android.os.Bundle;

import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyApp;
import com.u17173.easy.common.EasyRequest;
import com.u17173.easy.common.time.EasyServerTime;
import com.u17173.easy.online.EasyOnline;
import com.u17173.easy.online.GameDurationListener;
import com.u17173.easy.online.GameTimeListener;
import com.u17173.game.operation.DialogManager;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.ServerTime;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.page.UserDialog;
import com.u17173.game.operation.util.EasyOnlineUtil;
import com.u17173.game.operation.util.TimeUtil;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * 认证系统游戏时间限制.
 * <ul>
 *     <li>1. 游客累计时长到后弹窗要求登录认证。</li>
 *     <li>2. 未成年用户时长到或不在可玩时段时弹窗阻止游戏。</li>
 *     <li>3. 非适龄用户弹窗阻止游戏。</li>
 * </ul>
 */

public class GameTimeLimiter implements GameTimeListener {

    /**
     * Created on the first getInstance call.
     */
    private static GameTimeLimiter instance;

    /**
     * Holds what the last checkLimit call returned; while true, onTime skips both the duration
     * update and the check. Cleared by startTiming.
     */
    private boolean limitShown;
    /**
     * Compared with allowPlayDuration * 60 for underage users, for example 90 gives a threshold of
     * 5400.
     */
    private long underageDuration;
    private long anonymousDuration;
    /**
     * Set by startTiming, cleared by reset; onTime does nothing past the server time sync while it
     * is false.
     */
    private boolean running;

    private GameTimeLimiter() {

    }

    public static GameTimeLimiter getInstance() {
        if (instance == null) {
            instance = new GameTimeLimiter();
        }

        return instance;
    }

    private Map<String, String> buildTrackParams() {
        // 统计上报参数
        String time = TimeUtil.getTime();

        // Without a logged-in user, uid and age are sent as empty strings.
        String uid = "", age = "";
        User user = UserManager.getInstance().getUser();
        if (user != null) {
            uid = user.id;
            age = "" + user.age;
        }
        Map<String, String> params = new HashMap<>(3);
        params.put("uid", uid);
        params.put("age", age);
        params.put("time", time);
        return params;
    }

    /**
     * 显示未成年时间限制弹窗.
     */
    private void showUnderageTip(String tip) {
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        // With no alive activity nothing is tracked or shown, yet the caller checkUnderage still
        // logs the user out and returns true.
        if (activity == null) {
            return;
        }

        // 统计：未成年时长到了
        EventTracker.getInstance().track(activity, "未成年时长到了", buildTrackParams());
        // Other dialogs are closed first, so the limit dialog is the one on screen.
        DialogManager.getInstance().dismissAll();
        UnderageDurationLimitDialog.create(activity, tip).show();
    }

    /**
     * 显示游客时间限制弹窗.
     */
    private void showVisitorLimit() {
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return;
        }

        // 统计：游客时长到了
        EventTracker.getInstance().track(activity, "游客时长到了", buildTrackParams());

        DialogManager.getInstance().dismissAll();
        Bundle bundle = new Bundle();
        bundle.putString("source", "limit");
        // Opens UserDialog with page code 13 and source "limit"; it is made non-cancelable so the
        // back key cannot close it.
        UserDialog dialog = UserDialog.create(activity, 13, bundle);
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * 同步服务器时间.
     */
    private void syncServerTime() {
        // EasyServerTime calls request() when it syncs, and the server reply is passed back to it
        // through onSuccess or onError.
        EasyServerTime.getInstance().sync(new EasyRequest() {
            @Override
            public void request() {
                DataManager.getInstance().getConfigService().getServerTime(new ResponseCallback<Result<ServerTime>>() {
                    @Override
                    public void onFail(Throwable throwable) {
                        // The flag tells EasyServerTime whether the failure was a connection
                        // error.
                        EasyServerTime.getInstance().onError(DataServiceExceptionHandler.isConnectException(throwable));
                    }

                    @Override
                    public void onSuccess(Response<Result<ServerTime>> response) {
                        EasyServerTime.getInstance().onSuccess(response.getModel().data.timestamp);
                    }
                });
            }
        });
    }

    /**
     * limitShown is left as it is; startTiming clears it when timing starts again.
     */
    public void reset() {
        running = false;
        underageDuration = 0;
        anonymousDuration = 0;
    }

    /**
     * The listener, which may be null, is called once on every path: when EasyOnline is
     * unavailable, after an error, and after the durations are stored. user must be non-null
     * unless EasyOnline is unavailable; on error the stored durations keep their old values.
     */
    public void fetchOnlineDuration(final User user, final LimitCompleteListener listener) {
        if (EasyOnlineUtil.unavailable()) {
            if (listener != null) {
                listener.onComplete();
            }
            return;
        }

        EasyOnline.getInstance().getGameDuration(user.id, new GameDurationListener() {
            @Override
            public void onError(Throwable throwable) {
                if (listener != null) {
                    listener.onComplete();
                }

                Error error = DataServiceExceptionHandler.handle(throwable, false, false);
                EventTracker.getInstance().trackError("登录时_获取在线时长失败", error);
            }

            @Override
            public void onSuccess(long underage, long anonymous) {
                underageDuration = underage;
                anonymousDuration = anonymous;
                // The durations are stored before the listener runs, so a limit check made in
                // onComplete sees the fetched values.
                if (listener != null) {
                    listener.onComplete();
                }
            }
        });
    }

    public boolean isAnonymousLimitReached(User user) {
        // 只在线时长作为计算依据.
        return anonymousDuration >= (user.allowPlayDuration * 60L);
    }

    public void showUnderageBan(String tip) {
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return;
        }

        // 统计：未成年宵禁
        EventTracker.getInstance().track(activity, "未成年宵禁", buildTrackParams());
        DialogManager.getInstance().dismissAll();
        UnderageTimeRangeLimitDialog.create(activity, tip).show();
    }

    /**
     * 未实名用户时长限制检查，弹窗并返回是否显示了限制弹窗.
     *
     * @return true:显示了限制弹窗；false:无限制不弹窗
     */
    public boolean checkUnderageLimit() {
        // 没有可用的 Activity 时不弹窗.
        if (EasyActivity.getInstance().getAliveActivity() == null) {
            return false;
        }

        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return false;
        }

        // 认证用户不受限制。
        if (user.isRealName()) {
            return false;
        }

        // 是否未认证满时长
        if (isAnonymousLimitReached(user)) {
            showVisitorLimit();
            // 限制后顶下线。
            EasyOnlineUtil.logoutOnlineIfNeed();
            return true;
        }

        return false;
    }

    /**
     * 未成年限制是否满足.
     *
     * @param user 用户信息
     * @return false:没限制；true:已限制
     */
    public boolean isUnderageLimitReached(User user) {
        // 只在线时长作为计算依据.
        return underageDuration >= (user.allowPlayDuration * 60L);
    }

    /**
     * 按当前用户类型检查限制，记录并返回是否显示了限制弹窗.
     */
    public boolean checkLimit() {
        // The order matters: a guest only gets the guest check, and unsuitable age is checked
        // before underage. A user who matches none of the branches leaves limitShown unchanged,
        // and that old value is returned.
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return false;
        }

        if (user.isAnonymous()) {
            // 游客只检查游客限制.
            limitShown = checkUnderageLimit();
        } else if (user.isUnSuitableAge()) {
            // 非适龄。
            limitShown = checkUnsuitableAge();
        } else if (user.isUnderage()) {
            // 未成年。
            limitShown = checkUnderage();
        }

        return limitShown;
    }

    /**
     * 用户是否达到游戏时长限制.
     *
     * @param user 用户信息
     * @return false:没达到；true:已达到
     */
    public boolean needsTimeLimit(User user) {
        // 不能玩。
        if (!user.isAllowPlay()) {
            return true;
        }

        // 不能在游戏时段玩
        if (!inPlayTimeRange()) {
            return true;
        }

        // 游戏时长是否已满。
        return isUnderageLimitReached(user);
    }

    /**
     * 显示非适龄限制弹窗。
     */
    public void showUnsuitableAgeDialog() {
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return;
        }

        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        // 统计上报参数
        Map<String, String> params = buildTrackParams();
        // Adds the configured suitable age to the usual uid, age and time parameters.
        params.put("suitable_age", "" + G17173.getInstance().getServerConfig().suitableAge);

        // 统计：防沉迷_非适龄弹窗限制
        EventTracker.getInstance().track(activity, "防沉迷_非适龄弹窗限制", params);

        DialogManager.getInstance().dismissAll();
        SuitableAgeLimitDialog.create(activity).show();
    }

    /**
     * Cloud and downloader modes are never limited; otherwise only guests, underage users and
     * users below the suitable age need limiting.
     */
    public boolean needsLimit() {
        // 云模式不限制时长.
        if (G17173.getInstance().getInitConfig().isCloudMode()) {
            return false;
        }

        // 下载器模式不限制时长.
        if (G17173.getInstance().getInitConfig().isDownloaderMode()) {
            return false;
        }

        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return false;
        }

        if (user.isAnonymous()) {
            return true;
        }

        if (user.isUnderage()) {
            return true;
        }

        if (user.isUnSuitableAge()) {
            return true;
        }

        return false;
    }

    /**
     * Without a user nothing changes, so a later onTime call keeps skipping the checks.
     */
    public void startTiming() {
        // 未登录不计时
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        // 游戏启动计时。
        running = true;

        // 重置限制弹出检测。
        limitShown = false;
    }

    public boolean inPlayTimeRange() {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            // With no user the time counts as in range, so no ban follows from it.
            return true;
        }

        // 用户是否在可玩的时间段。
        return TimeUtil.inTimeRange(TimeUtil.getCurrentServerTimeDate(), user.allowPlayStartTime, user.allowPlayEndTime);
    }

    /**
     * 游戏是否达到时长限制，未成年用户不在游戏时间由 inPlayTimeRange 处理.
     *
     * @return false:没达到；true:已达到
     */
    public boolean isLimitReached() {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return false;
        }

        // 游客。
        if (user.isAnonymous()) {
            // 只在线时长作为计算依据.
            return isAnonymousLimitReached(user);
        }

        // 未成年
        if (user.isUnderage()) {
            // 只在线时长作为计算依据.
            return isUnderageLimitReached(user);
        }

        return false;
    }

    /**
     * Unlike isLimitReached, this also counts users below the suitable age and bans by time
     * window. A user who is neither a guest nor an adult falls through to needsTimeLimit, so an
     * underage user at 23:00 outside a 20:00–21:00 window is limited even with no time used.
     */
    public boolean isLimited() {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return false;
        }

        // 游客认证时长到了。
        if (user.isAnonymous()) {
            return isAnonymousLimitReached(user);
        }

        // 未满适龄直接限制
        if (user.isUnSuitableAge()) {
            return true;
        }

        // 成人不限制时长.
        if (user.isAdultAge()) {
            return false;
        }

        return needsTimeLimit(user);
    }

    /**
     * Always blocks with a dialog and logout unless isSuitableAge is true; it does not look at the
     * user's age group itself.
     */
    public boolean checkUnsuitableAge() {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return false;
        }

        // 适龄无限制。
        if (user.isSuitableAge()) {
            return false;
        }

        showUnsuitableAgeDialog();

        // 限制后顶下线。
        EasyOnlineUtil.logoutOnlineIfNeed();
        return true;
    }

    public boolean checkUnderage() {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return false;
        }

        if (!user.isUnderage()) {
            return false;
        }

        // 不能玩或者不在可玩时间
        if (!user.isAllowPlay() || !inPlayTimeRange()) {
            showUnderageBan(user.underageTimeRangeLimitTip);
        } else {
            // 没超时。
            if (!isUnderageLimitReached(user)) {
                return false;
            }

            showUnderageTip(user.underageDurationLimitTip);
        }

        // 限制后顶下线。
        EasyOnlineUtil.logoutOnlineIfNeed();
        return true;
    }

    /**
     * Tracked against the application context, since no activity may be alive when a heartbeat
     * fails.
     */
    @Override
    public void onError(String type, Throwable error) {
        String msg = error.getMessage();
        Map<String, String> params = new HashMap<>(2);
        params.put("timing", type);
        params.put("errorMessage", msg);
        EventTracker.getInstance().track(EasyApp.getInstance().getApp(), "心跳上报失败", params);
    }

    @Override
    public void onTime(String timing, long underageDuration, long anonymousDuration) {
        if (G17173Logger.getInstance().isDebug()) {
            G17173Logger.getInstance().d("GameTimeLimiter", "onTime:timing=" + timing + ", underageDuration=" + underageDuration + ", anonymousDuration=" + anonymousDuration);
        }

        // 同步服务器时间.
        if (timing.equals("6")) {
            syncServerTime();
        }

        // 未登录。
        if (UserManager.getInstance().getUser() == null) {
            return;
        }

        // 没启动计时。
        if (!running) {
            return;
        }

        // 已弹出限制，不再检查。
        if (limitShown) {
            return;
        }

        // 统计在线时长.
        this.underageDuration = underageDuration;
        this.anonymousDuration = anonymousDuration;

        checkLimit();
    }

    /**
     * Tells the caller of fetchOnlineDuration that the fetch has finished, whether it succeeded or
     * not.
     */
    public interface LimitCompleteListener {

        void onComplete();
    }

}
