/*
 * Runs a device-based guest login through PassportService and drives the LoginView around it.
 * guestLogin disables the button and shows a loading message that cannot be dismissed. It then
 * hands an anonymous LoginResponseCallback to quickLogin. On success the callback saves the user,
 * reports to LoginScheduler and closes the view. On failure it pops the loading page, re-enables
 * the button and tracks the mapped error.
 */
package com.u17173.game.operation.user.page.login;

import android.annotation.SuppressLint;

import com.u17173.game.operation.data.LoginResponseCallback;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.util.LoginScheduler;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.Response;
import com.u17173.passport.PassportService;

public class QuickLoginHelper {

    private LoginView view;
    private PassportService passportService;

    public QuickLoginHelper(LoginView view, PassportService passportService) {
        this.view = view;
        this.passportService = passportService;
    }

    /**
     * popPage removes the loading message pushed by guestLogin, and the button is re-enabled so
     * the player can try again. LoginScheduler is told of the failure before the throwable is
     * mapped to an Error for tracking.
     */
    private void onGuestLoginError(Throwable e) {
        view.popPage();
        view.enableLoginButton();
        LoginScheduler.loginFail();
        Error error = DataServiceExceptionHandler.handle(e);
        EventTracker.getInstance().trackError("登录首页_游客登录失败", error);
    }

    @SuppressLint("CheckResult")
    public void guestLogin(String deviceId) {
        view.disableLoginButton();
        view.showMessage(ResUtil.getString(view.getActivity(), "g17173_user_loading_login"), false);
        LoginResponseCallback callback = new LoginResponseCallback() {
            @Override
            public void onLoginSuccess(Response<Result<User>> response) {
                User user = response.getModel().data;
                UserManager.getInstance().saveUser(user);
                EventTracker.getInstance().track(view.getActivity(), "登录首页_完成游客登录");
                G17173Toast.getInstance().showSuccess(
                        ResUtil.getString(view.getActivity(), "g17173_login_success"));
                LoginScheduler.login(user);

                // The page is popped and closed only after the user is saved and LoginScheduler is
                // notified. The button is re-enabled so a reused view is not left locked.
                view.popPage();
                view.close();
                view.enableLoginButton();
            }

            @Override
            public void onLoginFail(Throwable e) {
                onGuestLoginError(e);
            }

            @Override
            public String getLoginType() {
                return "device";
            }
        };

        passportService.quickLogin(deviceId, callback);
    }
}
