/*
 * Implements the OperationSdk account features: token auto-login and login pages, agreement
 * authorization, mobile binding, real-name checks, payment, the floating menu and upgrade prompts.
 * Login either sends a saved user's token to TokenVerifyCallback, which comes back through
 * finishLogin into completeLogin, or opens a login dialog chosen by downloader mode. The
 * agreementShowing flag and the saved "agreementVersion" config value tie authorize,
 * requestAuthIfNeeded and the init-complete listener together. authorize sets the flag before the
 * first agreement page opens, init completion saves the server version only while the flag is set,
 * and requestAuthIfNeeded shows nothing while it is set.
 */
package com.u17173.game.operation;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.u17173.easy.common.EasyActivity;
import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.data.DataManager;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.logger.G17173Logger;
import com.u17173.game.operation.data.model.ApkUpgradeInfo;
import com.u17173.game.operation.data.model.CreateOrderParams;
import com.u17173.game.operation.data.model.RealNameInfo;
import com.u17173.game.operation.data.model.ServerConfig;
import com.u17173.game.operation.data.model.Update;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.onelogin.OneLoginManager;
import com.u17173.game.operation.onelogin.ResultCallback;
import com.u17173.game.operation.pay.PayResultCallback;
import com.u17173.game.operation.pay.page.PayDialog;
import com.u17173.game.operation.plugin.cloud.CloudPlugin;
import com.u17173.game.operation.plugin.cloud.model.Request;
import com.u17173.game.operation.update.UpdateDialog;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.page.UserDialog;
import com.u17173.game.operation.user.page.agreement.authorization.AgreementAuthorizationActivity;
import com.u17173.game.operation.user.page.agreement.authorization.AgreementDialog;
import com.u17173.game.operation.util.ApkUpgradeUtil;
import com.u17173.game.operation.util.InitCompleteTrigger;
import com.u17173.game.operation.util.LoginScheduler;
import com.u17173.game.operation.util.OnSafeClickListener;
import com.u17173.game.operation.util.PayOrderParamsChecker;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.FloatMenuManager;
import com.u17173.game.operation.view.G17173ProgressDialog;

import java.util.HashMap;
import java.util.Map;

public class UserAccountManager implements OperationSdk {

    /**
     * 协议显示中
     */
    private boolean agreementShowing;

    /**
     * Created lazily by getFloatMenuManager and set to null on onCreate and onDestroy, so the next
     * use builds a fresh manager.
     */
    private FloatMenuManager floatMenuManager;

    /**
     * 授权结果回调
     */
    private AuthResultCallback authResultCallback;

    public UserAccountManager() {
        // 订阅初始化完成事件
        InitCompleteTrigger.getInstance().addListener(new InitCompleteTrigger.InitCompleteListener() {
            @Override
            public void onComplete() {
                // 协议首次显示时，保存服务器下发的协议版本
                if (agreementShowing) {
                    // This runs only on the first-display path. The server version is stored, so
                    // later requestAuthIfNeeded calls compare against it. If that version is above 0,
                    // authorize takes the already-agreed branch next time.
                    ServerConfig serverConfig = G17173.getInstance().getServerConfig();
                    G17173.getInstance().getConfig().saveInt("agreementVersion", serverConfig.agreementVersion);
                    G17173Logger.getInstance().d("G17173", "save newAgreementVersion:" + serverConfig.agreementVersion);
                }
                // Runs on every completion, whether or not the agreement was showing.
                checkUpgrade();
            }
        });
    }

    /**
     * 供令牌校验回调完成登录
     */
    public static void finishLogin(UserAccountManager owner, Activity activity, User user, VerifyTokenCallback callback) {
        // A static entry point for TokenVerifyCallback and BetaDismissListener, which hold only
        // the owner and need its private completeLogin.
        owner.completeLogin(activity, user, callback);
    }

    @Override
    public void showAccountManage(Activity activity) {
        // Cloud mode sends a manage_account request with no callback instead of opening a local
        // dialog; showFloat's click does the same.
        if (G17173.getInstance().getInitConfig().isCloudMode()) {
            Request request = new Request();
            request.action = "manage_account";
            CloudPlugin.getInstance().send(request, null);
        } else {
            try {
                UserDialog.create(activity, 3).show();
            } catch (RuntimeException e) {
                // 忽略弹窗显示异常
            }
        }
    }

    @Override
    public void pay(Activity activity, CreateOrderParams createOrderParams, PayResultCallback callback) {
        // Params that the checker rejects end the call here, with no dialog shown.
        if (!PayOrderParamsChecker.getInstance().check(activity, createOrderParams)) {
            return;
        }
        PayDialog.create(activity, createOrderParams).show();
    }

    @Override
    public RealNameInfo getRealNameInfo() {
        User user = UserManager.getInstance().getUser();

        // With no logged-in user, a fixed default from createDefaultRealNameInfo is returned
        // rather than null.
        if (user == null) {
            return createDefaultRealNameInfo();
        }

        RealNameInfo realNameInfo = new RealNameInfo();
        realNameInfo.isRealName = user.isRealName();
        realNameInfo.age = user.age;

        return realNameInfo;
    }

    /**
     * Starts auto-login. TokenVerifyCallback handles the reply, dismisses this progress dialog
     * outside downloader mode, and then either finishes login or takes a failure path.
     */
    @SuppressLint("CheckResult")
    public void verifyToken(Activity activity, User user, VerifyTokenCallback callback) {
        G17173ProgressDialog progressDialog = new G17173ProgressDialog(activity);

        // In downloader mode the dialog is created but never shown, and TokenVerifyCallback skips
        // dismissing it to match.
        if (!G17173.getInstance().getInitConfig().isDownloaderMode()) {
            progressDialog.setMessage(ResUtil.getString(activity, "g17173_user_loading_verify_token"));
            progressDialog.show();
        }

        EventTracker.getInstance().track(activity, "\u81ea\u52a8\u767b\u5f55_\u5f00\u59cb");
        DataManager.getInstance().getUserService().verify(user.token,
                new TokenVerifyCallback(this, progressDialog, user, activity, callback));
    }

    @Override
    public boolean isBindMobile() {
        User user = UserManager.getInstance().getUser();

        // No user counts as not bound.
        if (user == null) {
            return false;
        }

        // bindMobile reports this same value when its page closes.
        return user.isBindMobile();
    }

    /**
     * Returns true only when the update dialog is shown. That needs the first-display flag to be
     * clear, the server version to exceed the saved one, and an alive activity. For example,
     * server 3 with saved 2 shows the dialog, while server 2 with saved 2 returns false. Every
     * false return also clears the stored authorize callback.
     */
    @Override
    public boolean requestAuthIfNeeded(AuthResultCallback listener) {
        int newAgreementVersion = G17173.getInstance().getServerConfig().agreementVersion;
        G17173Logger.getInstance().d("G17173", "newAgreementVersion:" + newAgreementVersion);

        // 协议首次显示中，不再显示更新协议
        if (agreementShowing) {
            authResultCallback = null;
            return false;
        }

        // A missing key reads as 0, so any server version above 0 passes the next check on a
        // device that never saved one.
        int oldAgreementVersion = G17173.getInstance().getConfig().readInt("agreementVersion", 0);
        G17173Logger.getInstance().d("G17173", "oldAgreementVersion:" + oldAgreementVersion);

        // 协议没更新，无需显示
        if (newAgreementVersion <= oldAgreementVersion) {
            authResultCallback = null;
            return false;
        }

        Activity activity = EasyActivity.getInstance().getAliveActivity();

        // Activity 为空，无法显示
        if (activity == null) {
            authResultCallback = null;
            return false;
        }

        // Tracks "first" as false with the server version, unlike authorize's first display, which
        // tracks version 0 and first true. The dialog below is created with true, while the first
        // display goes through AgreementAuthorizationActivity instead.
        Map<String, String> params = new HashMap<>();
        params.put("version", newAgreementVersion + "");
        params.put("first", "false");
        EventTracker.getInstance().track("\u534f\u8bae_\u663e\u793a", params);

        // 显示协议更新窗口
        AgreementDialog.create(activity, true, new AuthResultCallback() {
            @Override
            public void onAgree() {
                authResultCallback = null;
                if (listener != null) {
                    listener.onAgree();
                }
            }

            @Override
            public void onReject() {
                // On reject, the callback stored by authorize is rejected and cleared before the
                // caller's listener runs. On agree it is only cleared and never called.
                if (authResultCallback != null) {
                    authResultCallback.onReject();
                    authResultCallback = null;
                }
                if (listener != null) {
                    listener.onReject();
                }
            }
        }).show();

        // True tells the caller that the outcome arrives through the listener rather than the
        // return value.
        return true;
    }


    @Override
    public void authorize(Activity activity, AuthResultCallback callback) {
        // Stored before either branch, so getAuthCallback returns it while the first-display page
        // is open and a later rejected update can notify it.
        authResultCallback = callback;
        int agreementVersion = G17173.getInstance().getConfig().readInt("agreementVersion", 0);

        // Any saved version above 0 counts as agreed, whatever the server version. Newer versions
        // are handled by requestAuthIfNeeded.
        if (agreementVersion > 0) {
            // 协议已授权
            agreementShowing = false;
            // Answered synchronously. In the other branch this method makes no callback itself.
            callback.onAgree();
        } else {
            // 协议首次显示由 AgreementAuthorizationActivity 显示
            agreementShowing = true;
            Map<String, String> params = new HashMap<>();
            params.put("version", "0");
            params.put("first", "true");
            EventTracker.getInstance().track("\u534f\u8bae_\u663e\u793a", params);
            // The flag set above makes the init-complete listener save the server version and
            // stops requestAuthIfNeeded from showing an update dialog during the first display.
            activity.startActivity(new Intent(activity, AgreementAuthorizationActivity.class));
        }
    }

    @Override
    public void logout(Activity activity, boolean relogin) {
        // Logs out before any relogin, so internalLogin starts from a logged-out state.
        LoginScheduler.logout();

        if (relogin) {
            G17173.getInstance().internalLogin(activity);
        }
    }

    @Override
    public void showFloat(Activity activity) {
        // The click listener is set again on every showFloat call, after the menu is shown.
        FloatMenuManager floatMenuManager = getFloatMenuManager();
        floatMenuManager.showMenu(activity);
        floatMenuManager.setOnClickListener(new OnSafeClickListener() {
            @Override
            public void onSafeClick(View view) {
                if (G17173.getInstance().getInitConfig().isCloudMode()) {
                    Request request = new Request();
                    request.action = "manage_account";
                    CloudPlugin.getInstance().send(request, null);
                } else {
                    // The click uses whatever activity is alive at click time, not the one passed
                    // to showFloat. With none alive, the click does nothing.
                    Activity activity = EasyActivity.getInstance().getAliveActivity();
                    if (activity == null) {
                        return;
                    }
                    try {
                        UserDialog.create(activity, 3).show();
                    } catch (RuntimeException e) {
                        // 忽略弹窗显示异常
                    }
                }
            }
        });
    }

    @Override
    public void hideFloat(Activity activity) {
        getFloatMenuManager().hideMenu(activity);
    }

    @Override
    public void onCreate(Activity activity) {
        // Clearing the manager here and in onDestroy makes getFloatMenuManager build a new one on
        // the next showFloat or hideFloat.
        floatMenuManager = null;
    }

    @Override
    public void onDestroy(Activity activity) {
        floatMenuManager = null;
    }

    @Override
    public AuthResultCallback getAuthCallback() {
        return authResultCallback;
    }

    /**
     * With no user, bindCallback is never called.
     */
    @Override
    public void bindMobile(Activity activity, boolean cancelable, MobileBindCallback bindCallback) {
        User user = UserManager.getInstance().getUser();

        if (user == null) {
            return;
        }

        // Already bound: reports true at once, with no dialog.
        if (user.isBindMobile()) {
            bindCallback.onComplete(user.isBindMobile());
            return;
        }

        // Shared by both pages below, so whichever page was shown, the callback gets the bound
        // state of the current user at the moment it closes.
        DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bindCallback.onComplete(isBindMobile());
            }
        };

        G17173ProgressDialog progressDialog = new G17173ProgressDialog(activity);
        progressDialog.setMessage(ResUtil.getString(activity, "g17173_user_loading"));
        // Both pre-fetch outcomes dismiss this progress dialog first, then open a UserDialog with
        // source "outside", the caller's cancelable flag and the shared dismiss listener.
        progressDialog.show();
        // 预取号
        OneLoginManager.getInstance().requestToken(new ResultCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                progressDialog.dismiss();

                // 预取号成功, 显示本机号码绑定页
                Map<String, String> params = new HashMap<>(1);
                params.put("source", "outside");
                EventTracker.getInstance().track(
                        "\u7ed1\u5b9a\u624b\u673a_\u624b\u673a\u53f7\u9884\u53d6\u6210\u529f\u9875\u9762\u663e\u793a",
                        params);

                // The pre-fetch result bundle is passed on as the dialog's arguments, with the
                // source added.
                result.putString("source", "outside");
                UserDialog userDialog = UserDialog.create(activity, 20, result);
                userDialog.setCancelable(cancelable);
                userDialog.setOnDismissListener(dismissListener);
                userDialog.show();
            }

            @Override
            public void onFailure(Throwable throwable) {
                progressDialog.dismiss();

                // The failure is only tracked; the user still gets the manual-entry binding page.
                com.u17173.game.operation.data.model.Error error = DataServiceExceptionHandler.handle(throwable, false, false);
                Map params = new HashMap(3);
                params.put("errorMessage", error.errorMessage);
                params.put("errorCode", error.errorCode + "");
                params.put("source", "outside");
                EventTracker.getInstance().track(activity,
                        "\u7ed1\u5b9a\u624b\u673a_\u624b\u673a\u53f7\u9884\u53d6\u5931\u8d25", params);
                Map<String, String> boundParams = new HashMap<>(1);
                boundParams.put("source", "outside");
                EventTracker.getInstance().track(activity,
                        "\u7ed1\u5b9a\u624b\u673a_\u8f93\u5165\u624b\u673a\u53f7\u7ed1\u5b9a\u9875\u9762\u663e\u793a",
                        boundParams);

                // 预取号失败, 显示输入手机号绑定页
                Bundle bundle = new Bundle();
                bundle.putString("source", "outside");
                UserDialog userDialog = UserDialog.create(activity, 5, bundle);
                userDialog.setCancelable(cancelable);
                userDialog.setOnDismissListener(dismissListener);
                userDialog.show();
            }
        });
    }

    @Override
    public void verifyRealName(Activity activity, boolean cancelable, RealNameInfoCallback realNameCallback) {
        User user = UserManager.getInstance().getUser();

        // With no user, realNameCallback is never called.
        if (user == null) {
            return;
        }

        // 如果已经实名，则直接回调
        RealNameInfo realNameInfo = new RealNameInfo();
        realNameInfo.isRealName = user.isRealName();
        realNameInfo.age = user.age;

        if (user.isRealName()) {
            realNameCallback.onComplete(realNameInfo);
            return;
        }

        // 未实名，则弹出实名认证页面
        Bundle bundle = new Bundle();
        bundle.putString("source", "outside");
        UserDialog userDialog = UserDialog.create(activity, 13, bundle);
        userDialog.setCancelable(cancelable);
        userDialog.show();
        userDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // A set switch-account flag is reset here and no result is reported for this
                // dismissal.
                if (G17173.getInstance().isSwitchAccount()) {
                    G17173.getInstance().setSwitchAccount(false);
                    return;
                }

                // 回调当前用户的实名认证信息
                User user = UserManager.getInstance().getUser();

                // The user is read again at dismissal, so the callback gets the state current at
                // that point rather than the values read before the dialog opened.
                if (user == null) {
                    return;
                }

                RealNameInfo realNameInfo = new RealNameInfo();
                realNameInfo.isRealName = user.isRealName();
                realNameInfo.age = user.age;

                if (realNameCallback != null) {
                    realNameCallback.onComplete(realNameInfo);
                }
            }
        });
    }

    /**
     * Used only when no user is logged in: reports a real-named user aged 22.
     */
    private RealNameInfo createDefaultRealNameInfo() {
        RealNameInfo realNameInfo = new RealNameInfo();
        realNameInfo.isRealName = true;
        realNameInfo.age = 22;
        return realNameInfo;
    }

    /**
     * 完成登录
     */
    private void completeLogin(Activity activity, User user, VerifyTokenCallback callback) {
        // Reached after a successful token check, either directly or once the invitation dialog
        // closes.
        EventTracker.getInstance().track(activity, "\u81ea\u52a8\u767b\u5f55_\u5b8c\u6210");
        // 更新 User
        UserManager.getInstance().saveUser(user);
        // The user is saved first, so LoginScheduler and the optional callback both run with the
        // verified user already stored.
        LoginScheduler.login(user);
        if (callback != null) {
            callback.onSuccess(user);
        }
    }

    /**
     * 显示登录页
     */
    private void showLoginPage(Activity activity) {
        // The plain login page cannot be cancelled, unlike the two pages opened after pre-fetch.
        EventTracker.getInstance().track(activity,
                "\u767b\u5f55\u9996\u9875_\u663e\u793a\u767b\u5f55\u9996\u9875\u5f39\u7a97");
        // Opened directly, with no number pre-fetch, for modes other than downloader mode.
        UserDialog userDialog = UserDialog.create(activity, 0);
        userDialog.setCancelable(false);
        userDialog.show();
    }

    /**
     * 显示预加载登录页
     */
    private void showPrefetchLoginPage(Activity activity) {
        EventTracker.getInstance().track(activity,
                "\u767b\u5f55\u9996\u9875_\u663e\u793a\u767b\u5f55\u9996\u9875\u5f39\u7a97");

        // The message comes from EasyResources, so no activity is needed for the lookup.
        G17173ProgressDialog progressDialog = new G17173ProgressDialog(activity);
        progressDialog.setMessage(EasyResources.getString("g17173_user_loading"));
        progressDialog.show();

        // 预取号
        OneLoginManager.getInstance().requestToken(new ResultCallback<Bundle>() {
            @Override
            public void onSuccess(Bundle result) {
                progressDialog.dismiss();

                // Dialogs go on the activity alive when the result arrives, not the one passed in;
                // with none alive, nothing is shown after the progress dialog closes.
                Activity activity = EasyActivity.getInstance().getAliveActivity();
                if (activity == null) {
                    return;
                }
                // 预取号成功, 显示对应登录页
                EventTracker.getInstance().track("\u767b\u5f55\u9996\u9875_\u5b8c\u6210\u624b\u673a\u53f7\u9884\u53d6");
                UserDialog userDialog = UserDialog.create(activity, 18);
                userDialog.setCancelable(true);
                userDialog.show();
            }

            @Override
            public void onFailure(Throwable throwable) {
                progressDialog.dismiss();

                Activity activity = EasyActivity.getInstance().getAliveActivity();
                if (activity == null) {
                    return;
                }

                // The failure goes through trackError with the handled error, then the fallback
                // page opens.
                com.u17173.game.operation.data.model.Error error = DataServiceExceptionHandler.handle(throwable, false, false);
                EventTracker.getInstance().trackError(
                        "\u767b\u5f55\u9996\u9875_\u624b\u673a\u53f7\u9884\u53d6\u5931\u8d25", error);

                // 预取号失败, 显示对应登录页
                UserDialog userDialog = UserDialog.create(activity, 19);
                userDialog.setCancelable(true);
                userDialog.show();
            }
        });
    }

    private FloatMenuManager getFloatMenuManager() {
        // Lazy creation; the field is reset to null by onCreate and onDestroy.
        if (floatMenuManager == null) {
            floatMenuManager = new FloatMenuManager();
        }
        return floatMenuManager;
    }

    public void checkUpgrade() {
        // Returns early when ApkUpgradeUtil reports that no check is needed or that an upgrade
        // dialog is already showing.
        if (!ApkUpgradeUtil.isNeedCheckUpgrade()) {
            return;
        }

        if (ApkUpgradeUtil.isUpgradeDialogShow()) {
            return;
        }

        G17173.getInstance().getApkUpgradeInfo(new ApkUpgradeCallback() {
            @Override
            public void onSuccess(ApkUpgradeInfo apkUpgradeInfo) {
                // A null info shows nothing, and onError does nothing.
                if (apkUpgradeInfo != null) {
                    showUpgradeDialog(apkUpgradeInfo);
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    private void showUpgradeDialog(ApkUpgradeInfo apkUpgradeInfo) {
        // Runs from an async callback, so it looks up the currently alive activity and returns
        // when there is none.
        Activity activity = EasyActivity.getInstance().getAliveActivity();
        if (activity == null) {
            return;
        }

        EventTracker.getInstance().track("\u5f3a\u66f4_\u663e\u793a\u5f39\u7a97");

        // Only the message and the APK URL are copied into the Update that UpdateDialog receives.
        Update update = new Update();
        update.content = apkUpgradeInfo.message;
        update.downloadUrl = apkUpgradeInfo.apkUrl;

        UpdateDialog.create(activity, update).show();
    }

    @Override
    public void login(Activity activity) {
        // 若当前用户有效，则触发自动登录流程
        // 否则，根据SDK不同模式显示相应的登录页面
        User user = UserManager.getInstance().getUser();

        // Verifies the token with a null callback, so completeLogin only saves the user and
        // updates LoginScheduler.
        if (user != null && user.isValid()) {
            verifyToken(activity, user, null);
        } else {
            // Downloader mode pre-fetches the phone number before choosing between two login
            // pages; other modes open the fixed login dialog straight away.
            if(G17173.getInstance().getInitConfig().isDownloaderMode()){
                showPrefetchLoginPage(activity);
            } else {
                showLoginPage(activity);
            }
        }
    }
}
