/*
 * Handles the server's answer to the token check started by UserAccountManager.verifyToken. On
 * success it copies the original token onto the returned user and then finishes login at once, or,
 * for response code 20005, finishes it only when an invitation dialog closes, through
 * BetaDismissListener. On failure it tracks an event and then tries three checks in order: an
 * invalid token marks login failed and reopens login, while user-limit and account-deleting errors
 * just return. Anything else shows an error dialog whose buttons are handled by
 * TokenInvalidDialogCallback. The progress dialog is dismissed only outside downloader mode,
 * because verifyToken shows it only there.
 */
package com.u17173.game.operation;

import android.app.Activity;

import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.AutoLoginErrorDialog;
import com.u17173.game.operation.user.page.beta.InvitationDialog;
import com.u17173.game.operation.util.AccountLoginAction;
import com.u17173.game.operation.util.LoginScheduler;
import com.u17173.game.operation.view.G17173ProgressDialog;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.http.exception.ResponseException;

import java.util.HashMap;
import java.util.Map;

class TokenVerifyCallback implements ResponseCallback<Result<User>> {
    /**
     * The owner, activity and callback are public so that BetaDismissListener and
     * TokenInvalidDialogCallback can reuse them after this callback returns.
     */
    public final UserAccountManager owner;
    public final G17173ProgressDialog dialog;
    /**
     * The user whose token is being checked. Only its token, id, username and account flag are
     * read here.
     */
    public final User user;
    public final Activity activity;
    /**
     * May be null, because login passes none; completeLogin then skips the success call.
     */
    public final VerifyTokenCallback callback;

    public TokenVerifyCallback(UserAccountManager owner, G17173ProgressDialog dialog, User user, Activity activity, VerifyTokenCallback callback) {
        this.owner = owner;
        this.dialog = dialog;
        this.user = user;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void onFail(Throwable throwable) {
        // 非下载器模式下关闭加载框
        if (!G17173.getInstance().getInitConfig().isDownloaderMode()) {
            dialog.dismiss();
        }

        // Computed once up front, so the tracked event, the toast and the error dialog all use the
        // same message and code.
        com.u17173.game.operation.data.model.Error error = DataServiceExceptionHandler.handle(throwable, false, false);
        Map params = new HashMap<>();
        params.put("uid", user.id);
        params.put("errorMessage", error.errorMessage);
        // The numeric code is concatenated to an empty string so the params map holds only
        // strings.
        params.put("errorCode", error.errorCode + "");
        EventTracker.getInstance().track(activity, "\u81ea\u52a8\u767b\u5f55\u5931\u8d25", params);

        // Failures that are not a ResponseException skip all three checks and go straight to the
        // error dialog at the end.
        if (throwable instanceof ResponseException) {
            ResponseException exception = (ResponseException) throwable;

            // The checks run in this order and the first match returns, so the user-limit and
            // account-deleting cases never show the retry dialog.
            if (DataServiceExceptionHandler.handleTokenInvalid(throwable, false, false)) {

                // token 过期
                G17173Toast.getInstance().showFail(error.errorMessage);

                // A second params map, here carrying the exception's own code rather than the
                // handled error code.
                Map p = new HashMap<>();
                p.put("uid", user.id);
                p.put("errorCode", exception.getCode() + "");
                p.put("errorMessage", error.errorMessage);
                EventTracker.getInstance().track(activity, "\u81ea\u52a8\u767b\u5f55_Token\u8fc7\u671f", p);

                // 统一标记登录失败
                LoginScheduler.loginFail();

                if (G17173.getInstance().getInitConfig().isDownloaderMode()) {
                    // 通知登出
                    G17173.getInstance().notifyLogoutSuccess();
                }

                // 账号登录用户，记录账号名
                if (user.isAccount()) {
                    // Set before internalLogin, so the account name is already stored when login
                    // reopens.
                    AccountLoginAction account = new AccountLoginAction();
                    account.account = user.username;
                    G17173.getInstance().setAccountLoginAction(account);
                }

                //token过期，重新弹出登录页面。
                G17173.getInstance().internalLogin(activity);

                // Returns so that the generic error dialog below is not shown on top of the
                // reopened login.
                return;
                // 用户登录受限
            } else if (DataServiceExceptionHandler.handleUserLimit(throwable)) {
                return;
            } else if (DataServiceExceptionHandler.handleAccountDeleting(throwable)) {
                // 登录拦截，账号正在销毁中
                return;
            }
        }

        // 显示错误信息对话框
        AutoLoginErrorDialog.create(activity, error.errorMessage, new TokenInvalidDialogCallback(this)).show();
    }

    @Override
    public void onSuccess(Response<Result<User>> response) {
        // 非下载器模式下关闭加载框
        if (!G17173.getInstance().getInitConfig().isDownloaderMode()) {
            dialog.dismiss();
        }

        // The returned user replaces the one held here, but it gets the original token copied onto
        // it, so the user saved by completeLogin carries the token that was just verified.
        User user = response.getModel().data;
        user.token = this.user.token;

        // With code 20005, finishing login waits for the invitation dialog to close; however it is
        // closed, BetaDismissListener finishes the login with this merged user.
        if (response.getModel().code == 20005) {
            InvitationDialog invitationDialog = InvitationDialog.create(activity);
            invitationDialog.setOnDismissListener(new BetaDismissListener(this, user));
            invitationDialog.show();
        } else {
            UserAccountManager.finishLogin(owner, activity, user, callback);
        }
    }
}
