/*
 * Keeps the login result as a raw JSON string, cached in mLoginResult and persisted in shared
 * preferences under KEY_USER_INFO, and reads the authorization token out of it on demand. isLogin
 * needs both a user from UserManager and a non-empty token, and getMobile builds on that check.
 * notifyLogin calls the login service at most once per server day, then chains a possible
 * first-login calendar dialog, an award tip and finally download.next(), so the caller's flow
 * continues on success and on failure. logout clears the cache and both stored keys.
 */
package com.u17173.geed;

import android.app.Activity;

import com.u17173.game.operation.data.model.LoginResult;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.user.UserManager;
import com.u17173.geed.data.GeedDataManager;
import com.u17173.geed.data.model.EasyTask;
import com.u17173.geed.data.model.GameConfig;
import com.u17173.geed.data.model.Result;
import com.u17173.geed.data.model.TipData;
import com.u17173.geed.download.DownloadEmitter;
import com.u17173.geed.event.EventTracker;
import com.u17173.geed.util.AwardTipUtil;
import com.u17173.geed.util.StoreUtil;
import com.u17173.geed.util.ThreadPoolUtil;
import com.u17173.geed.util.TimeUtil;
import com.u17173.geed.view.GeedCalendarTipDialog;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.http.util.StringUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class UserCentre {
    private static final String KEY_USER_INFO = "user_info";
    private static final String KEY_NOTIFY_LOGIN_DAY = "notify_login_day";
    private static UserCentre sInstance;
    /**
     * Null after logout and an empty string when nothing was stored; in both cases getToken
     * returns "", so isLogin is false.
     */
    private String mLoginResult;

    private UserCentre() {
        // The stored result is read once here; later updates go through saveLoginToken or logout,
        // which keep this field and the preferences in step.
        mLoginResult = StoreUtil.getSp().getString(KEY_USER_INFO, "");
    }

    public static UserCentre getInstance() {
        if (sInstance == null) {
            synchronized (UserCentre.class) {
                if (sInstance == null) {
                    sInstance = new UserCentre();
                }
            }
        }
        return sInstance;
    }

    public String getMobile() {
        if (!isLogin()) {
            return "";
        }
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return "";
        }
        return user.mobile;
    }

    public String getToken() {
        if (mLoginResult == null) {
            return "";
        }
        try {
            // Parsing an empty or malformed string throws, and the catch below turns that into an
            // empty token; optString also gives "" when the key is absent.
            JSONObject jsonObject = new JSONObject(mLoginResult);
            return jsonObject.optString("authorization");
        } catch (Exception e) {
        }
        return "";
    }

    public boolean isLogin() {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return false;
        }
        return mLoginResult != null && StringUtil.isNotEmpty(getToken());
    }

    public void logout() {
        mLoginResult = null;
        StoreUtil.getSp().edit().remove(KEY_USER_INFO).apply();
        StoreUtil.getSp().edit().remove(KEY_NOTIFY_LOGIN_DAY).apply();
    }

    /**
     * 后台请求登录接口，成功后解析接口返回结果，按需弹出欢迎弹窗和奖励提示。
     *
     * @param activity  在 Activity 上显示弹窗。
     * @param download 流程结束后回调 next()。
     */
    public void notifyLogin(final Activity activity, final DownloadEmitter download) {
        // Holds the server-day string written after a successful request; when it names today, the
        // network call is skipped and the caller's flow moves on at once.
        String notifyLoginDay = StoreUtil.getSp().getString(KEY_NOTIFY_LOGIN_DAY, "");
        if (StringUtil.isNotEmpty(notifyLoginDay) && TimeUtil.isToday(notifyLoginDay)) {
            if (download != null) {
                download.next();
            }
            return;
        }
        GeedDataManager.getInstance().getGeedService().login(new ResponseCallback<Result<TipData>>() {
            @Override
            public void onSuccess(Response<Result<TipData>> response) {
                if (!response.getModel().isFail()) {
                    GameConfig gameConfig = ConfigCentre.getInstance().getConfig().gameConfig;
                    // Inside the check-in window the day is recorded only when the response
                    // carries a tip, so another call the same day asks again; outside the window
                    // any non-failed response marks the day as done.
                    if (gameConfig != null && TimeUtil.isTimeInRang(gameConfig.checkInBeginTime, gameConfig.checkInEndTime)) {
                        TipData data = response.getModel().data;
                        if (data != null && data.tip != null) {
                            StoreUtil.getSp().edit().putString(KEY_NOTIFY_LOGIN_DAY, TimeUtil.getTodayServerStr()).apply();
                        }
                    } else {
                        StoreUtil.getSp().edit().putString(KEY_NOTIFY_LOGIN_DAY, TimeUtil.getTodayServerStr()).apply();
                    }
                    com.u17173.game.operation.event.EventTracker.getInstance().trackEnterZone("9999", "下载服");
                }
                // Runs even when the model reports failure; only a transport failure in onFail
                // skips the dialog and award tip.
                showWelcomeDialogIfNeed(activity, new EasyTask() {
                    @Override
                    public void run() {
                        if (activity != null) {
                            AwardTipUtil.showAwardTip(activity, response.getModel().data, "award_login");
                        }
                        if (download != null) {
                            download.next();
                        }
                    }

                    @Override
                    public boolean isUITask() {
                        return true;
                    }
                });
            }

            @Override
            public void onFail(Throwable throwable) {
                if (download != null) {
                    download.next();
                }
            }
        });
    }

    /**
     * 重新刷新 token
     *
     * @param token 新的 authorization
     */
    public void refreshLoginToken(String token) {
        // With no stored result there is nothing to patch, so the new token is dropped. Example:
        // {"authorization":"a","x":1} becomes {"authorization":"b","x":1}, with other fields kept.
        if (mLoginResult == null) {
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(mLoginResult);
            jsonObject.put("authorization", token);
            saveLoginToken(new LoginResult(jsonObject.toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 存储登录结果到本地。
     *
     * @param loginResult 登录结果。
     */
    public void saveLoginToken(LoginResult loginResult) {
        if (loginResult == null) {
            return;
        }
        // Replaces the cache before persisting, so getToken sees the new value at once, while
        // apply writes to disk asynchronously.
        mLoginResult = loginResult.getResult();
        StoreUtil.getSp().edit().putString(KEY_USER_INFO, mLoginResult).apply();
    }

    /**
     * Every path, early exit or dialog button, hands nextTask to the thread pool exactly once, so
     * notifyLogin's chain always reaches download.next().
     */
    private static void showWelcomeDialogIfNeed(Activity activity, final EasyTask nextTask) {
        // With a null activity, no dialog is shown and nextTask runs directly.
        if (activity == null) {
            ThreadPoolUtil.getInstance().executeEasyTask(nextTask);
            return;
        }
        GameConfig gameConfig = ConfigCentre.getInstance().getConfig().gameConfig;
        if (gameConfig == null) {
            ThreadPoolUtil.getInstance().executeEasyTask(nextTask);
            return;
        }
        // Once the service opening time has passed, no welcome dialog is shown.
        if (TimeUtil.isTimeBeforeNow(gameConfig.openServiceTime)) {
            ThreadPoolUtil.getInstance().executeEasyTask(nextTask);
            return;
        }
        boolean isFirstLogin = StoreUtil.getSp().getBoolean("is_first_login", true);
        if (!isFirstLogin) {
            ThreadPoolUtil.getInstance().executeEasyTask(nextTask);
            return;
        }
        EventTracker.getInstance().trackKeyEvent("game_reservation_success", null);
        // The flag is cleared before the dialog opens, so it is shown at most once, even if the
        // dialog is never answered.
        StoreUtil.getSp().edit().putBoolean("is_first_login", false).apply();
        GeedCalendarTipDialog.show(activity, new DownloadEmitter() {
            @Override
            public void next() {
                // The user's choice in the dialog decides whether later calendar requests are
                // allowed; either way the chain continues.
                ConfigCentre.getInstance().setAllowRequestCalendar(true);
                ThreadPoolUtil.getInstance().executeEasyTask(nextTask);
            }

            @Override
            public void reject() {
                ConfigCentre.getInstance().setAllowRequestCalendar(false);
                ThreadPoolUtil.getInstance().executeEasyTask(nextTask);
            }
        });
    }
}
