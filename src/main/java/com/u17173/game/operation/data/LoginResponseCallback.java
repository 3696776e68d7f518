/*
 * Runs a two-step login: onSuccess takes the passport login result, checks its authorization with
 * the user service, and calls the subclass's onLoginSuccess with the verified user only when that
 * check also succeeds. A failure at either step is tracked with getLoginType and a label naming
 * the step, then passed to onLoginFail, so subclasses handle every failure in one place. Both
 * framework callbacks are final, which keeps this order fixed for every subclass.
 */
package com.u17173.game.operation.data;

import android.app.Activity;
import android.content.DialogInterface;

import com.u17173.easy.common.EasyActivity;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.ErrorMessages;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.page.beta.InvitationDialog;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.model.Login;
import com.u17173.passport.model.PassportResult;

/**
 * 登录回调
 */
public abstract class LoginResponseCallback implements ResponseCallback<PassportResult<Login>> {
    /**
     * 登录成功
     *
     * @param response Hunter 用户信息
     */
    public abstract void onLoginSuccess(Response<Result<User>> response);

    /**
     * 登录失败
     */
    public abstract void onLoginFail(Throwable throwable);

    /**
     * 获取登录方式
     *
     * @return 登录方式
     */
    public abstract String getLoginType();

    @Override
    public final void onFail(Throwable throwable) {
        // Tracked before the subclass hook runs; the label marks a passport failure, so
        // verification never started.
        EventTracker.getInstance().trackLoginFail(getLoginType(), "passport_login", ErrorMessages.describeError(throwable));
        onLoginFail(throwable);
    }

    @Override
    public final void onSuccess(Response<PassportResult<Login>> passportResultResponse) {
        // 通行证服务登录成功，再用 Token 校验用户信息
        final Login login = passportResultResponse.getModel().data;
        // The verify call is asynchronous; login is final so the inner callback can still read its
        // authorization.
        DataManager.getInstance().getUserService().verify(login.getAuthorization(), new ResponseCallback<Result<User>>() {
            @Override
            public void onFail(Throwable throwable) {
                // Same failure path as onFail, but the label marks the verify step instead.
                EventTracker.getInstance().trackLoginFail(getLoginType(), "hunter_verify", ErrorMessages.describeError(throwable));
                onLoginFail(throwable);
            }

            @Override
            public void onSuccess(final Response<Result<User>> verifyResponse) {
                // The authorization becomes the shared one only after verify succeeds, so this
                // class never stores a token that verify rejected.
                DataManager.getInstance().setAuthorization(login.getAuthorization());

                final User user = verifyResponse.getModel().data;
                // user.token is the value RequestRetryController compares with a request's
                // Authorization header when a 401 arrives.
                user.token = login.getAuthorization();

                // code 为 20005 时先弹出内测对话框，关闭后再回调登录成功
                if (20005 == verifyResponse.getModel().code) {
                    // In this branch the user is saved here, and onLoginSuccess waits for the
                    // dialog to close. With no alive activity, onLoginSuccess runs at once.
                    UserManager.getInstance().saveHistoryUser(user);

                    if (user.isAccount()) {
                        UserManager.getInstance().saveLoginAccount(user.username);
                    }

                    final Activity activity = EasyActivity.getInstance().getAliveActivity();
                    if (activity != null) {
                        final InvitationDialog invitationDialog = InvitationDialog.create(activity);
                        // onLoginSuccess fires on any dismiss of the dialog, so the caller waits
                        // until the dialog goes away.
                        invitationDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                onLoginSuccess(verifyResponse);
                            }
                        });
                        invitationDialog.show();
                    } else {
                        onLoginSuccess(verifyResponse);
                    }
                } else {
                    // Any other code calls onLoginSuccess at once, and the user is not saved here.
                    onLoginSuccess(verifyResponse);
                }
            }
        });
    }
}
