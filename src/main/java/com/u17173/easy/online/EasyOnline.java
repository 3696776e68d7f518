/*
 * Tracks one player's online session and reports play duration to a server. init creates the
 * single instance, which loads the JSON config, sets up OnlineDataManager and subscribes to the
 * shared timer; timer ticks of type 1, 2 and 3 send the start, heartbeat and periodic reports.
 * onLogin, onEnterGame and onLogout set or clear the identity fields and each sends its own
 * report. Every report goes through reportDuration, which packs the current fields with
 * buildRequest and sends them with the heartbeat call. It then stores the returned day and total
 * durations and passes them to the registered listeners.
 */
package com.u17173.easy.online;

import android.app.Application;

import com.u17173.easy.common.EaseTimerObserver;
import com.u17173.easy.common.EasyAppLifecycle;
import com.u17173.easy.common.EasyInitConfig;
import com.u17173.easy.common.EasyRandom;
import com.u17173.easy.common.EasyTimerSubject;
import com.u17173.easy.online.data.OnlineDataManager;
import com.u17173.easy.online.data.model.DataWrapper;
import com.u17173.easy.online.data.model.DurationInfo;
import com.u17173.easy.online.data.model.UpgradeInfo;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;

import java.util.ArrayList;

public class EasyOnline {

    /**
     * Stays null until init runs, so getInstance returns null before that.
     */
    public static EasyOnline instance;

    public final InitConfig initConfig;
    public final Application application;
    public String userId; // 用户id
    public String zoneId; // 区id
    public String roleId; // 角色id
    public String sessionId; // 随机串
    public String antiAddictionInfo; // 防沉迷相关的信息
    /**
     * Also reset to -1 on logout and whenever updateRealNameInfo gets verified false.
     */
    public int age = -1; // 年龄，-1表示未实名
    public long dayDuration; // 日时长
    public long totalDuration; // 总时长
    public boolean loggedIn;
    /**
     * addTimeListener keeps this list free of nulls and duplicates; listeners are notified in the
     * order they were added.
     */
    public ArrayList<GameTimeListener> timeListeners = new ArrayList<>(3);
    public String thirdId; // 第三方用户id

    public EasyOnline(Application application, String userAgentBase, String thirdId) {
        this.application = application;
        this.initConfig = EasyInitConfig.loadInitConfig(application, "easyonline_init_config.json", InitConfig.class);
        this.thirdId = thirdId;
        // Must run before any report, because reportDuration reaches the service through
        // OnlineDataManager.getInstance().
        OnlineDataManager.init(application, initConfig, userAgentBase);
        EasyAppLifecycle.init(application);
        EasyAppLifecycle.getInstance().add(EasyTimerSubject.getInstance());
        EasyTimerSubject.getInstance().addObserver(new EaseTimerObserver() {
            @Override
            public void notifyOnTime(int type, long dayDuration, long totalDuration) {
                // Any other timer type is ignored.
                switch (type) {
                    case 1:
                        reportStart();
                        break;
                    case 2:
                        reportHeartbeat();
                        break;
                    case 3:
                        reportPeriodic();
                        break;
                }
            }
        });
    }

    public static EasyOnline getInstance() {
        return instance;
    }

    /**
     * Synchronized with an early return, so repeated calls keep the first instance and ignore
     * their arguments.
     */
    public static synchronized void init(Application application, String userAgentBase, String thirdId) {
        if (instance != null) {
            return;
        }
        instance = new EasyOnline(application, userAgentBase, thirdId);
    }

    /**
     * 打包请求参数
     */
    public final UpgradeInfo buildRequest(String type) {
        // The values are read at call time. A report built before onLogout clears the fields still
        // carries the old ids. HttpOnlineService.heartbeat reads these same fields back under the
        // server's parameter names.
        UpgradeInfo upgradeInfo = new UpgradeInfo();
        upgradeInfo.packageName = userId; // packageName字段存放userId
        upgradeInfo.url = zoneId; // url字段存放zoneId
        upgradeInfo.md5 = roleId; // md5字段存放roleId
        upgradeInfo.description = sessionId; // description字段存放sessionId
        upgradeInfo.title = type; // title字段存放uploadType
        upgradeInfo.fileSize = antiAddictionInfo; // fileSize字段存放防沉迷相关的信息
        upgradeInfo.versionCode = age; // versionCode字段存放年龄
        upgradeInfo.signature = thirdId; // signature字段存放thirdId
        return upgradeInfo;
    }

    /**
     * 上报心跳包
     */
    public final void reportHeartbeat() {
        // Upload type codes as sent by this class: onLogin "1", reportStart "2", onEnterGame "3",
        // onLogout "4", reportHeartbeat "5", reportPeriodic "6".
        String uploadType = "5";
        reportDuration(uploadType);
    }

    /**
     * 添加时长监听
     *
     * @param gameTimeListener GameTimeListener
     */
    public void addTimeListener(GameTimeListener gameTimeListener) {
        if (gameTimeListener == null) {
            return;
        }
        // contains compares with equals, so a listener that equals one already present is not
        // added.
        if (timeListeners.contains(gameTimeListener)) {
            return;
        }
        timeListeners.add(gameTimeListener);
    }

    /**
     * 定时上报时长
     */
    public final void reportPeriodic() {
        String uploadType = "6";
        reportDuration(uploadType);
    }

    /**
     * 上报时长
     */
    public final void reportDuration(final String uploadType) {
        UpgradeInfo upgradeInfo = buildRequest(uploadType);
        OnlineDataManager.getInstance().getService().heartbeat(upgradeInfo, new ResponseCallback<DataWrapper>() {
            @Override
            public void onFail(Throwable t) {
                // Even on failure each listener first gets onTime with the last known durations,
                // then onError, so every report produces an onTime call.
                for (GameTimeListener gameTimeListener: timeListeners) {
                    gameTimeListener.onTime(uploadType, dayDuration, totalDuration);
                }

                for (GameTimeListener gameTimeListener: timeListeners) {
                    gameTimeListener.onError(uploadType, t);
                }

                // The logout report zeroes the durations only after listeners have seen the final
                // values; the failure path does the same.
                if (uploadType.equals("4")) {
                    // 登出时
                    dayDuration = 0;
                    totalDuration = 0;
                }
            }

            @Override
            public void onSuccess(Response<DataWrapper> response) {
                DataWrapper data = response.getModel();
                // If the response has no model or no data, the previous durations are kept and
                // passed to listeners unchanged.
                if (data != null && data.data != null) {
                    dayDuration = data.data.dayDuration;
                    totalDuration = data.data.totalDuration;
                }
                for (GameTimeListener gameTimeListener: timeListeners) {
                    gameTimeListener.onTime(uploadType, dayDuration, totalDuration);
                }
                if (uploadType.equals("4")) {
                    // 登出时
                    dayDuration = 0;
                    totalDuration = 0;
                }
            }
        });
    }

    /**
     * 玩家开始游戏上报
     */
    public final void reportStart() {
        String uploadType = "2";
        reportDuration(uploadType);
    }

    /**
     * 清除游戏时长
     */
    public void cleanGameDuration(String packageName) {
        // Both outcomes are ignored; the caller gets no result.
        OnlineDataManager.getInstance().getService().clean(packageName, new ResponseCallback() {
            @Override
            public void onFail(Throwable t) {

            }

            @Override
            public void onSuccess(Response response) {

            }
        });
    }

    /**
     * 获取游戏时长
     */
    public void getGameDuration(String packageName, final GameDurationListener gameDurationListener) {
        OnlineDataManager.getInstance().getService().getDuration(packageName, new ResponseCallback<DataWrapper>() {
            @Override
            public void onFail(Throwable t) {
                if (gameDurationListener != null) {
                    gameDurationListener.onError(t);
                }
            }

            @Override
            public void onSuccess(Response<DataWrapper> response) {
                // Start at zero, so if the model or its data is null the catch below leaves zeros
                // and the listener still gets onSuccess.
                long dayDuration = 0;
                long totalDuration = 0;
                try {
                    DurationInfo downgrade = response.getModel().data;
                    dayDuration = downgrade.dayDuration;
                    totalDuration = downgrade.totalDuration;
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                // The listener is optional; with null, the result is dropped.
                if (gameDurationListener != null) {
                    gameDurationListener.onSuccess(dayDuration, totalDuration);
                }
            }
        });
    }

    /**
     * 获取配置
     *
     * @return initConfig 配置
     */
    public InitConfig getInitConfig() {
        return initConfig;
    }

    /**
     * 是否已登录
     * @return true 已登录 false 未登录
     */
    public boolean isLogin() {
        return loggedIn;
    }

    /**
     * 用户进入游戏
     *
     * @param zoneId 区id
     * @param roleId 角色id
     */
    public void onEnterGame(String zoneId, String roleId) {
        this.zoneId = zoneId;
        this.roleId = roleId;
        String uploadType = "3";
        reportDuration(uploadType);
    }

    /**
     * 用户登录
     *
     * @param userId             用户id
     * @param antiAddictionInfo  防沉迷相关的信息
     * @param verified           是否实名
     * @param age                年龄
     */
    public void onLogin(String userId, String antiAddictionInfo, boolean verified, int age) {
        // The fields are set before reportDuration because buildRequest reads them. Each login
        // gets a fresh sessionId.
        loggedIn = true;
        this.userId = userId;
        sessionId = EasyRandom.create32Random(application);
        updateRealNameInfo(verified, age, antiAddictionInfo);
        String uploadType = "1";
        reportDuration(uploadType);
        // The timer starts only after the login report is queued, using the configured
        // heartBeatPeriod.
        EasyTimerSubject.getInstance().startTimer(initConfig.heartBeatPeriod);
    }

    /**
     * 用户退出
     *
     */
    public void onLogout() {
        loggedIn = false;
        String uploadType = "4";
        // Sent before the fields below are cleared, so the logout report still carries the user,
        // zone, role and session ids.
        reportDuration(uploadType);
        // Cancelling the timer stops further start, heartbeat and periodic reports after logout.
        EasyTimerSubject.getInstance().cancelTimer();
        userId = null;
        zoneId = null;
        roleId = null;
        sessionId = null;
        antiAddictionInfo = null;
        age = -1;
    }

    /**
     * 删除时长监听
     *
     * @param gameTimeListener GameTimeListener
     */
    public void removeTimeListener(GameTimeListener gameTimeListener) {
        timeListeners.remove(gameTimeListener);
    }

    /**
     * 用户更新实名信息
     * @param verified           是否实名
     * @param age                年龄
     * @param antiAddictionInfo  防沉迷相关的信息
     */
    public void updateRealNameInfo(boolean verified, int age, String antiAddictionInfo) {
        if (verified) {
            // When verified is false, any age passed in is discarded and -1 is stored.
            this.age = age;
        } else {
            this.age = -1;
        }
        this.antiAddictionInfo = antiAddictionInfo;
    }

}
