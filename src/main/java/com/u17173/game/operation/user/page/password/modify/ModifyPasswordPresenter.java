/*
 * Presenter for the new-password step. It shows a loading message, disables the submit button and
 * sends the new password, captcha key and code to PassportService. Both callbacks first pop the
 * page and re-enable the button. On success, any logged-in user is removed from the history list
 * and an AccountLoginAction holding the username and new password is handed to G17173. The session
 * is then logged out, a success toast is shown and the view is closed. On failure, the throwable
 * is mapped and tracked.
 */
package com.u17173.game.operation.user.page.password.modify;

import android.annotation.SuppressLint;

import com.u17173.game.operation.G17173;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.util.AccountLoginAction;
import com.u17173.game.operation.util.LoginScheduler;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.PassportService;
import com.u17173.passport.model.PassportResult;
import com.u17173.passport.model.User;

public class ModifyPasswordPresenter implements ModifyPasswordView {
    private final NewPasswordView view;
    private final PassportService passportService;

    public ModifyPasswordPresenter(NewPasswordView view, PassportService passportService) {
        this.view = view;
        this.passportService = passportService;
    }

    /**
     * newPassword is final because the success callback copies it into the AccountLoginAction. key
     * and captcha go to the service unchanged.
     */
    @SuppressLint("CheckResult")
    @Override
    public void modifyPassword(final String newPassword, String key, String captcha) {
        view.showMessage(
            ResUtil.getString(view.getActivity(), "g17173_user_loading_modify"),
            true
        );
        view.disableSubmitButton();

        passportService.modifyPasswordByCaptcha(
            newPassword,
            key,
            captcha,
            new ResponseCallback<PassportResult<User>>() {
                @Override
                public void onFail(Throwable e) {
                    view.popPage();
                    view.enableSubmitButton();

                    // DataServiceExceptionHandler.handle maps the throwable to the Error model,
                    // which trackError then records.
                    com.u17173.game.operation.data.model.Error error =
                        DataServiceExceptionHandler.handle(e);

                    EventTracker.getInstance().trackError("修改密码_修改失败", error);
                }

                @Override
                public void onSuccess(Response<PassportResult<User>> response) {
                    view.popPage();
                    view.enableSubmitButton();

                    EventTracker.getInstance().track("修改密码_修改成功");

                    // 获取当前登录用户
                    com.u17173.game.operation.data.model.User currentUser = UserManager.getInstance().getUser();
                    // If no user is logged in, the history removal and the AccountLoginAction are
                    // skipped, but logout, the toast and close still run.
                    if (currentUser != null) {
                        // 移除历史账号记录
                        UserManager.getInstance().removeHistoryUser(currentUser);

                        // 准备重新登录用的账号信息
                        AccountLoginAction accountLoginAction = new AccountLoginAction();
                        accountLoginAction.account = currentUser.username;
                        accountLoginAction.password = newPassword;
                        G17173.getInstance().setAccountLoginAction(accountLoginAction);
                    }

                    // Logout comes after setAccountLoginAction, so the stored account and new
                    // password are in place before the session ends.
                    LoginScheduler.logout();
                    G17173Toast.getInstance().showSuccess(ResUtil.getString(
                        view.getActivity(),
                        "g17173_user_toast_modify_password_success"
                    ));
                    view.close();
                }
            });
    }
}
