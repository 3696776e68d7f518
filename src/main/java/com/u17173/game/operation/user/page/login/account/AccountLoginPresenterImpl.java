/*
 * Runs an account-and-password login. loginWithAccount first asks GeetestManager for a captcha
 * check. On success, loginByAccount shows a loading message, disables login and sends the
 * credentials plus captcha fields to PassportService. A successful response saves the user and the
 * account, reports to LoginScheduler and closes the view. On a captcha error, the passport server
 * config is refreshed and, if that succeeds, the whole login restarts from the captcha step; other
 * errors go to LoginScheduler and event tracking.
 */
package com.u17173.game.operation.user.page.login.account;

import android.annotation.SuppressLint;

import com.u17173.game.operation.data.LoginResponseCallback;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.data.model.GeetestResult;
import com.u17173.game.operation.data.model.Result;
import com.u17173.game.operation.data.model.User;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.geetest.CaptchaErrorUtil;
import com.u17173.game.operation.geetest.GeetestCallback;
import com.u17173.game.operation.geetest.GeetestManager;
import com.u17173.game.operation.geetest.checker.CaptchaType;
import com.u17173.game.operation.user.UserManager;
import com.u17173.game.operation.user.page.login.QuickLoginHelper;
import com.u17173.game.operation.util.LoginScheduler;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.util.ServerConfigController;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.Response;
import com.u17173.passport.PassportService;
import com.u17173.passport.model.GeetestParam;

import java.util.HashMap;
import java.util.Map;

public class AccountLoginPresenterImpl implements AccountLoginPresenter {

    private AccountLoginView view;
    private PassportService passportService;

    public AccountLoginPresenterImpl(AccountLoginView view, PassportService passportService) {
        this.view = view;
        this.passportService = passportService;
        new QuickLoginHelper(view, passportService);
    }

    @SuppressLint("CheckResult")
    @Override
    public void loginWithAccount(final String account, final String password) {
        // The account is passed to the captcha check along with the login captcha type; only
        // onSuccess continues the flow.
        GeetestManager.getInstance().verify(account, CaptchaType.LOGIN, new GeetestCallback() {

            @Override
            public void onSuccess(GeetestResult geetestResult) {
                loginByAccount(account, password, geetestResult);
            }

            @Override
            public void onFailure() {

            }
        });
    }

    private void loginByAccount(final String account, final String password, GeetestResult result) {
        view.showMessage(ResUtil.getString(view.getActivity(), "g17173_user_loading_login"), false);
        view.disableAccountLogin();

        // A null result leaves param with its default field values, and the request is still sent.
        GeetestParam param = new GeetestParam();
        if (result != null) {
            param.challenge = result.challenge;
            param.key = result.key;
            param.seccode = result.seccode;
            param.validate = result.validate;
        }

        passportService.loginByAccount(account, password, param, new LoginResponseCallback() {
            @Override
            public void onLoginSuccess(Response<Result<User>> response) {
                User user = response.getModel().data;

                // 保存用户和登录账号
                UserManager.getInstance().saveUser(user);
                // The typed account is saved separately from the user record.
                UserManager.getInstance().saveLoginAccount(account);

                // popPage removes the loading message, and the button is re-enabled before the
                // scheduler call and close.
                view.popPage();
                view.enableAccountLogin();

                // The event records the username returned by the server, not the typed account.
                Map<String, String> params = new HashMap<String, String>(1);
                params.put("account", user.username);
                EventTracker.getInstance().track("账号登录_完成账号登录", params);

                LoginScheduler.login(user);

                // 显示 toast 提示
                G17173Toast.getInstance().showSuccess(ResUtil.getString(view.getActivity(), "g17173_login_success"));
                view.close();
            }

            @Override
            public void onLoginFail(Throwable e) {
                handleGeetestError(e, account, password);
            }

            @Override
            public String getLoginType() {
                return "account";
            }
        });
    }

    /**
     * The loading page and button are restored first, so a retry through loginWithAccount can push
     * them again. Each captcha error followed by a successful config refresh starts another full
     * attempt with the same credentials.
     */
    private void handleGeetestError(Throwable e, String account, String password) {
        view.popPage();
        view.enableAccountLogin();
        if (CaptchaErrorUtil.isCaptchaError(e)) {
            ServerConfigController.getInstance().refreshPassportServerConfig(new ServerConfigController.SyncProcessListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess() {
                    loginWithAccount(account, password);
                }

                @Override
                public void onError(Throwable e) {
                    handleLoginError(e);
                }
            });
        } else {
            handleLoginError(e);
        }
    }

    /**
     * The throwable is mapped to an Error only to build the failure tracking event, after
     * LoginScheduler is told.
     */
    private void handleLoginError(Throwable e) {
        LoginScheduler.loginFail();
        Error error = DataServiceExceptionHandler.handle(e);
        EventTracker.getInstance().trackError("账号登录_账号登录失败", error);
    }
}
