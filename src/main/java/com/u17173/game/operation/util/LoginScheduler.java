/*
 * Coordinates login and logout across the SDK singletons. login runs after pre-login: it shows a
 * progress dialog, asks G17173 to check the user limit, then sets the auth header and saves the
 * user. After that it stops on a play-time limit, shows an underage tip first, or goes straight to
 * handleLoginSuccess. handleLoginSuccess reports the result, sets the logged-in flag, queries
 * first login, tracks events and schedules the welcome dialog. The logout paths reset the limiter,
 * dialogs and one-click login before cleanLoginInfo clears stored data, the user and the flags.
 */
package com.u17173.game.operation.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import com.geetest.onelogin.OneLoginHelper;
import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyApp;
import com.u17173.easy.common.EasyMainThread;
import com.u17173.easy.common.EasyString;
import com.u17173.game.operation.DialogManager;
import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.Env;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.data.model.FirstLogin;
import com.u17173.game.operation.data.model.LoginResult;
import com.u17173.game.operation.data.model.LoginResultParams;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.onelogin.OneLoginManager;
import com.u17173.game.operation.plugin.cloud.MicroPlugin;
import com.u17173.game.operation.plugin.cloud.model.Request;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.limit.GameTimeLimiter;
import com.u17173.game.operation.user.limit.UnderageLoginTipDialog;
import com.u17173.game.operation.user.page.login.welcome.WelcomeDialog;
import com.u17173.game.operation.view.G17173ProgressDialog;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.json.exception.ModelConvertException;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录业务调度器
 * <p/>
 * 对登录、登出等进行统一调度
 */
public class LoginScheduler {

    /**
     * Public entry point that runs the full success sequence for the current UserManager user.
     */
    public static void onLoginComplete() {
        handleLoginSuccess();
    }

    /**
     * 调用登录回传接口，传递用户信息
     */
    private static void sendLoginResult(User user) {
        // The payload combines the user token, the user agent and the init appId. If the
        // conversion fails, the trace is printed and the success notification is skipped with
        // nothing else reported.
        try {
            LoginResultParams resultParams =
                    new LoginResultParams(user.token, UserAgent.getInstance().getValue(), G17173.getInstance().getInitConfig().appId);
            LoginResult result = new LoginResult(resultParams.toJson());
            G17173.getInstance().notifyLoginSuccess(result);
        } catch (ModelConvertException e) {
            e.printStackTrace();
        }
    }

    public static void showWelcomeAfterLogin() {
        showWelcomeDialog();
    }

    private static void requestFirstLogin(final User user) {
        // Asynchronous, and failures are ignored. For example, a value of 1 tracks a
        // register-success event for this user, while 0 tracks nothing.
        DataManager.getInstance().getUserService().getFirstLogin(new ResponseCallback<Result<FirstLogin>>() {
            @Override
            public void onSuccess(Response<Result<FirstLogin>> response) {
                FirstLogin firstLogin = response.getModel().data;
                G17173Logger.getInstance().d("G17173", "first login get success: " + firstLogin.value);
                if (firstLogin.value > 0) {
                    // 首次登录时上报注册成功事件
                    EventTracker.getInstance().trackRegisterSuccess(user.id);
                }
            }

            @Override
            public void onFail(Throwable e) {

            }
        });
    }

    /**
     * With no current user it returns before anything is reported or tracked. The result
     * notification is sent before the logged-in flag is set.
     */
    private static void handleLoginSuccess() {
        User user = UserManager.getInstance().getUser();
        if (user == null) {
            return;
        }

        // Micro mode reports through MicroPlugin instead of the LoginResult notification; exactly
        // one of the two is used.
        if (G17173.getInstance().getInitConfig().isMicroMode()) {
            // 云游模式通过 micro_login 回传登录成功
            MicroPlugin.getInstance().notifyLoginSuccess(user);
        } else {
            sendLoginResult(user);
        }

        G17173.getInstance().afterLoginNotify();

        G17173.getInstance().setLogin(true);

        requestFirstLogin(user);
        EventTracker.getInstance().trackLoginSuccess(user.id);

        // Show welcome
        if (!G17173.getInstance().getInitConfig().isDownloaderMode()) {
            // Waits 500 ms on the main thread and is skipped in downloader mode. The activity is
            // resolved only when the task runs.
            EasyMainThread.getInstance().postDelay(new Runnable() {
                @Override
                public void run() {
                    showWelcomeAfterLogin();
                }
            }, 500);
        }
    }

    /**
     * All steps share one try block, so an exception stops the later steps. For example, if
     * DataManager.logout throws, the user is not cleaned and the flag stays set. The error is only
     * printed.
     */
    public static void cleanLoginInfo() {
        G17173Logger.getInstance().d("G17173", "invoke cleanLoginInfo");
        try {
            DataManager.getInstance().logout();
            UserManager.getInstance().cleanUser();
            EventTracker.getInstance().trackLogoutSuccess();
            G17173.getInstance().setLogin(false);
            G17173.getInstance().setRoleInfo(null);

            Activity currentActivity = EasyActivity.getInstance().getAliveActivity();
            if (currentActivity != null) {
                G17173.getInstance().hideFloatMenu(currentActivity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A shorter path that only sends the login result and sets the flag, with no first-login
     * query, success tracking or welcome dialog.
     */
    public static void cloudLogin(User user) {
        sendLoginResult(user);
        G17173.getInstance().setLogin(true);
    }

    /**
     * Without a live activity, neither the welcome event nor the dialog happens.
     */
    private static void showWelcomeDialog() {
        Activity currentActivity = EasyActivity.getInstance().getAliveActivity();
        if (currentActivity == null) {
            return;
        }
        EventTracker.getInstance().track("欢迎浮窗_显示");
        WelcomeDialog.create(currentActivity).show();
    }

    public static void login(final User loginUser) {
        EventTracker.getInstance().track("预登录成功");

        // Save anonymous or underage user to history
        if (loginUser.isAnonymous() || loginUser.isUnderage()) {
            UserManager.getInstance().saveHistoryUser(loginUser);
        }

        // 显示等待弹框
        final G17173ProgressDialog progressDialog;
        // With no live activity, login stops here and the limit check never runs, even though the
        // history save above has already happened.
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return;
        }
        // The progress dialog is skipped in the DEV environment. Holding null lets the callback
        // check before dismissing it.
        if (G17173.getInstance().getInitConfig().getEnv() != Env.DEV) {
            progressDialog = new G17173ProgressDialog(activity);
            progressDialog.setMessage(ResUtil.getString(activity, "g17173_user_loading"));
            progressDialog.show();
        } else {
            progressDialog = null;
        }

        // 检查用户防沉迷
        G17173.getInstance().checkUserLimit(new G17173.UserCallback() {
            @Override
            public void onComplete(User user) {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                // Uses the user now held by UserManager, not the callback argument. A missing user
                // or an empty token ends the flow after the dialog is dismissed.
                final User userWithLimit = UserManager.getInstance().getUser();
                if (userWithLimit == null || EasyString.isEmpty(userWithLimit.token)) {
                    G17173Logger.getInstance().d("G17173", "login scheduler find user is null!!!");
                    return;
                }

                // 设置token到request的header
                DataManager.getInstance().setAuthorization(userWithLimit.token);

                // 保存登录用户
                UserManager.getInstance().saveHistoryUser(userWithLimit);

                // Both conditions must hold. The login is then tracked with uid, real-name status
                // and age, and the flow returns without onLoginComplete, so no success is
                // reported.
                if (GameTimeLimiter.getInstance().needsLimit() && GameTimeLimiter.getInstance().isLimited()) {
                    // 有防沉迷限制
                    Map<String, String> extra = new HashMap<>();
                    extra.put("uid", userWithLimit.id);
                    extra.put("isRealName", userWithLimit.isRealName() + "");
                    extra.put("age", userWithLimit.age + "");
                    EventTracker.getInstance().track(EasyApp.getInstance().getApp(), "防沉迷_登录被限制", extra);
                    return;
                }

                // Whether the user is underage comes from the original loginUser. Completion waits
                // until the tip dialog is dismissed, and if no activity is alive it never runs.
                if (loginUser.isUnderage()) {
                    Activity activity = EasyActivity.getInstance().getAliveActivity();
                    if (activity == null) {
                        return;
                    }
                    Dialog dialog = UnderageLoginTipDialog.create(activity, userWithLimit.underageLoginTip);
                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            onLoginComplete();
                        }
                    });
                    dialog.show();
                } else {
                    onLoginComplete();
                }
            }
        });

        // Runs right after the limit check starts, without waiting for its callback.
        RoleInfoUtil.uploadRoleInfoCache();
    }

    /**
     * Only clears local login state; no logout notification is sent.
     */
    public static void loginFail() {
        G17173Logger.getInstance().d("G17173", "invoke loginFail");
        cleanLoginInfo();
    }

    /**
     * The logout notification goes out only after local cleanup. Micro mode additionally sends a
     * "micro_logout" request.
     */
    public static void logout() {
        G17173Logger.getInstance().d("G17173", "invoke logout");
        logoutWithoutNotify();
        //notify logout success
        G17173.getInstance().notifyLogoutSuccess();

        if(G17173.getInstance().getInitConfig().isMicroMode()){
            Request request = new Request();
            request.action = "micro_logout";
            MicroPlugin.getInstance().send(request);
        }
    }

    /**
     * Order: reset the limiter if needed, log out online status, dismiss and then forget all
     * dialogs, reset the scan-start status, cancel any pending one-click login, re-initialise it
     * and preload a token, and finally clear login info.
     */
    public static void logoutWithoutNotify() {
        G17173Logger.getInstance().d("G17173", "invoke logoutWithoutNotify");
        if(GameTimeLimiter.getInstance().needsLimit()){
            // 重置防沉迷状态
            GameTimeLimiter.getInstance().reset();
        }
        EasyOnlineUtil.logoutOnlineIfNeed();
        DialogManager.getInstance().dismissAll();
        // 清除弹框记录
        DialogManager.getInstance().clear();
        ScanCodeStartController.getInstance().cleanStartStatus();
        // 取消可能存在的登录
        OneLoginHelper.with().cancel();
        // 重新初始化一键登录并预取token
        OneLoginManager.getInstance().init2(EasyApp.getInstance().getApp());
        OneLoginManager.getInstance().preloadToken();

        LoginScheduler.cleanLoginInfo();
    }

    /**
     * Only account-type users record their username as the AccountLoginAction; a null user or any
     * other type leaves the current action unchanged.
     */
    public static void setAccountLoginActionIfNeed(User user) {
        if(user == null){
            return;
        }

        if(!user.isAccount()){
            return;
        }

        AccountLoginAction action = new AccountLoginAction();
        action.account = user.username;
        G17173.getInstance().setAccountLoginAction(action);
    }
}
