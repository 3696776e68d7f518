/*
 * Verifies a forgot-password account in two asynchronous steps: a Geetest captcha, then a passport
 * checkUsername request that carries the captcha result. On success, the mobile bound to the
 * account goes in a Bundle under "mobile" to the next page. On a captcha error, the passport
 * server config is refreshed, and if the refresh succeeds the whole submitAccount flow runs again
 * with the same account. AccountCheckCallback and ConfigSyncListener are static classes that hold
 * the presenter and account explicitly, and both result branches of the request call view.popPage
 * first.
 */
package com.u17173.game.operation.user.page.password.forget;

import android.os.Bundle;

import com.u17173.easy.common.EasyResources;
import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.data.model.GeetestResult;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.geetest.CaptchaErrorUtil;
import com.u17173.game.operation.geetest.GeetestCallback;
import com.u17173.game.operation.geetest.GeetestManager;
import com.u17173.game.operation.geetest.checker.CaptchaType;
import com.u17173.game.operation.util.ServerConfigController;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.PassportService;
import com.u17173.passport.model.CheckUserResult;
import com.u17173.passport.model.GeetestParam;
import com.u17173.passport.model.PassportResult;

class AccountPresenterImpl implements AccountPresenter {
    private final AccountView view;
    private final PassportService passportService;

    public AccountPresenterImpl(AccountView view, PassportService passportService) {
        this.view = view;
        this.passportService = passportService;
    }

    @Override
    public void submitAccount(final String account) {
        EventTracker.getInstance().track("忘记密码_点击账号验证");
        // Only a successful captcha continues; onFailure does nothing, so no request is sent and
        // no loading message is shown.
        GeetestManager.getInstance().verify(account, CaptchaType.REGISTER, new GeetestCallback() {
            @Override
            public void onSuccess(GeetestResult result) {
                view.showMessage(EasyResources.getString("g17173_user_loading_verify"), true);
                checkUsername(account, result);
            }

            @Override
            public void onFailure() {
            }
        });
    }

    /**
     * 调用 API 根据用户名查找绑定的手机。
     */
    private void checkUsername(final String account, GeetestResult result) {
        GeetestParam param = new GeetestParam();
        // A null result leaves all four captcha fields of the param unset instead of failing, and
        // the request is still sent.
        if (result != null) {
            param.validate = result.validate;
            param.seccode = result.seccode;
            param.key = result.key;
            param.challenge = result.challenge;
        }

        passportService.checkUsername(account, param, new AccountCheckCallback(this, account));
    }

    static class AccountCheckCallback implements ResponseCallback<PassportResult<CheckUserResult>> {
        public final AccountPresenterImpl presenter;
        public final String account;

        public AccountCheckCallback(AccountPresenterImpl presenter, String account) {
            this.presenter = presenter;
            this.account = account;
        }

        @Override
        public void onSuccess(Response<PassportResult<CheckUserResult>> response) {
            presenter.view.popPage();

            // 埋点：账号验证成功
            EventTracker.getInstance().track("忘记密码_账号验证成功");

            // 到密码找回页：重置密码
            String mobile = response.getModel().data.mobile;
            Bundle args = new Bundle();
            args.putString("mobile", mobile);
            presenter.view.navigateToWithArgs(9, args);
            EventTracker.getInstance().track("忘记密码_显示重置密码页");
        }

        @Override
        public void onFail(Throwable error) {
            presenter.view.popPage();
            if (CaptchaErrorUtil.isCaptchaError(error)) {
                // Captcha errors are neither handled nor tracked here; the config refresh decides
                // whether to retry through submitAccount or to come back to onFail with the
                // refresh error.
                ServerConfigController.getInstance().refreshPassportServerConfig(new ConfigSyncListener(this));
                return;
            }

            // Any other error goes through DataServiceExceptionHandler and is tracked with the
            // converted Error.
            Error e = DataServiceExceptionHandler.handle(error);
            EventTracker.getInstance().trackError("忘记密码_账号验证失败", e);
        }

        static class ConfigSyncListener implements ServerConfigController.SyncProcessListener {
            public final AccountCheckCallback callback;

            public ConfigSyncListener(AccountCheckCallback callback) {
                this.callback = callback;
            }

            @Override
            public void onError(Throwable error) {
                callback.onFail(error);
            }

            @Override
            public void onSuccess() {
                // This restarts from the captcha step instead of reusing the earlier
                // GeetestResult.
                callback.presenter.submitAccount(callback.account);
            }

            @Override
            public void onStart() {
            }
        }
    }
}
