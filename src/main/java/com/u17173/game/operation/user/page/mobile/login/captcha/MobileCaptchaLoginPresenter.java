/*
 * Logs in with a mobile number and SMS captcha through PassportService. loginWithCaptcha shows a
 * loading message, and both outcomes pop it. On success, the user is saved, handed to
 * LoginScheduler, greeted with a success toast and the view is closed. On failure, the scheduler
 * is told and the converted error is tracked.
 */
package com.u17173.game.operation.user.page.mobile.login.captcha;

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

/** 手机验证码登录。 */
public class MobileCaptchaLoginPresenter implements MobileCaptchaPresenter {

    /**
     * Backend service supplied by MobileCaptchaPage from DataManager; the login request goes
     * through it.
     */
    private PassportService passportService;
    private MobileCaptchaView view;

    public MobileCaptchaLoginPresenter(MobileCaptchaView view, PassportService passportService) {
        this.passportService = passportService;
        this.view = view;
    }

    /**
     * 验证码登录。
     *
     * @param mobile 手机号。
     * @param captcha 验证码。
     */
    @Override
    public void loginWithCaptcha(String mobile, String captchaKey, String captcha) {
        EventTracker.getInstance().track("验证码登录_点击登录");
        view.showMessage(ResUtil.getString(view.getActivity(), "g17173_user_loading_login"), false);
        passportService.mobileSmsLogin(mobile, captchaKey, captcha, new LoginResponseCallback() {
            @Override
            public void onLoginSuccess(Response<Result<User>> response) {
                // The user is saved before LoginScheduler.login receives it.
                User user = response.getModel().data;
                UserManager.getInstance().saveUser(user);
                view.popPage();
                EventTracker.getInstance().track("验证码登录_完成登录");
                LoginScheduler.login(user);
                G17173Toast.getInstance().showSuccess(ResUtil.getString(view.getActivity(),
                        "g17173_login_success"));
                view.close();
            }

            @Override
            public void onLoginFail(Throwable throwable) {
                view.popPage();
                handleLoginFailure(throwable);
            }

            @Override
            public String getLoginType() {
                // Login type reported to LoginResponseCallback for this request.
                return "mobile";
            }
        });
    }

    private void handleLoginFailure(Throwable throwable) {
        // The scheduler is told of the failure first; the error converted by
        // DataServiceExceptionHandler is then tracked.
        LoginScheduler.loginFail();
        Error error = DataServiceExceptionHandler.handle(throwable);
        EventTracker.getInstance().trackError("验证码登录_登录失败", error);
    }
}
