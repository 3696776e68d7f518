/*
 * Sends the new password with the SMS captcha key and code to the passport service. The submit
 * button is disabled while the request runs and enabled again on either result. On success, the
 * saved history user that matches the returned name is removed. The view then goes back and
 * receives a Bundle with that name under "account" and the new password under "password".
 */
package com.u17173.game.operation.user.page.password.forget;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.PassportService;
import com.u17173.passport.model.PassportResult;
import com.u17173.passport.model.ResetPassword;

import java.util.List;

public class ResetPasswordPresenterImpl implements ResetPasswordPresenter {

    private final ResetPasswordView view;
    private final PassportService passportService;

    public ResetPasswordPresenterImpl(ResetPasswordView view, PassportService passportService) {
        this.view = view;
        this.passportService = passportService;
    }

    @SuppressLint("CheckResult")
    @Override
    public void resetPassword(final String mobile, final String newPassword, String key, String code) {
        EventTracker.getInstance().track("忘记密码_点击重置密码");

        view.showMessage(ResUtil.getString(view.getActivity(), "g17173_user_loading_reset"), true);
        // Disabled before the request so a second reset cannot be sent while one is pending; both
        // callbacks enable it again.
        view.disableSubmitButton();

        passportService.resetPassword(newPassword, key, code, new ResponseCallback<PassportResult<ResetPassword>>() {
            @Override
            public void onSuccess(Response<PassportResult<ResetPassword>> response) {
                view.popPage();
                view.enableSubmitButton();
                G17173Toast.getInstance().showSuccess(ResUtil.getString(view.getActivity(), "g17173_user_toast_reset_success"));

                EventTracker.getInstance().track(view.getActivity(), "忘记密码_重置密码成功");

                // 清除旧用户
                ResetPassword data = response.getModel().data;
                // The name comes from the response, not the typed mobile, so the history entry
                // removed is the account the server reset.
                removeHistoryUserByName(data.name);

                // 带回重置成功后的账号和密码
                Bundle bundle = buildResultBundle(data.name, newPassword);
                view.goBack();
                view.switchPage(bundle);
            }

            @Override
            public void onFail(Throwable error) {
                view.popPage();
                view.enableSubmitButton();

                Error e = DataServiceExceptionHandler.handle(error);
                EventTracker.getInstance().trackError("忘记密码_重置密码失败", e);
            }
        });
    }

    /**
     * 重置成功后删除客户端对应的旧用户（清理数据）。
     */
    private void removeHistoryUserByName(String name) {
        List<User> users = UserManager.getInstance().getHistoryUsers();
        // There is nothing to remove when the history list is null or empty.
        if (users == null || users.isEmpty()) return;

        User oldUser = null;
        for (User user : users) {
            // The comparison is exact and case-sensitive, and only the first match is removed.
            if (user.username.equals(name)) {
                oldUser = user;
                break;
            }
        }

        if (oldUser != null) {
            UserManager.getInstance().removeHistoryUser(oldUser);
        }
    }

    private Bundle buildResultBundle(String name, String password) {
        Bundle bundle = new Bundle();
        bundle.putString("account", name);
        bundle.putString("password", password);
        return bundle;
    }
}
