/*
 * Runs registration in two stages. register first asks GeetestManager to verify the account for
 * CaptchaType.REGISTER. Only on success does sendRegister show a loading message, disable the
 * button and call PassportService.accountRegister. The reply goes to a RegisterResponseCallback
 * that carries this presenter and the input values and reaches the view through the static
 * getView. A failed verification only records an event.
 */
package com.u17173.game.operation.user.page.register;

import android.annotation.SuppressLint;

import com.u17173.game.operation.data.model.GeetestResult;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.geetest.GeetestCallback;
import com.u17173.game.operation.geetest.GeetestManager;
import com.u17173.game.operation.geetest.checker.CaptchaType;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.passport.PassportService;
import com.u17173.passport.model.GeetestParam;

import java.util.HashMap;
import java.util.Map;

public class RegisterPresenterImpl implements RegisterPresenter {
    private RegisterView view;
    private PassportService passportService;

    public RegisterPresenterImpl(RegisterView view, PassportService passportService) {
        this.view = view;
        this.passportService = passportService;
    }

    /**
     * RegisterResponseCallback uses this static accessor to reach the private view field.
     */
    public static RegisterView getView(RegisterPresenterImpl presenter) {
        return presenter.view;
    }

    @SuppressLint("CheckResult")
    @Override
    public void register(final String account, final String password, final String idName, final String idNo) {
        // 极验验证
        GeetestManager.getInstance().verify(account, CaptchaType.REGISTER, new GeetestCallback() {
            @Override
            public void onSuccess(GeetestResult gtResult) {
                sendRegister(account, password, idName, idNo, gtResult);
            }

            @Override
            public void onFailure() {
                // The event records a fixed error code "0" with its message. The button and
                // loading state are untouched here because sendRegister has not run.
                Map<String, String> errorData = new HashMap<>(2);
                errorData.put("errorMessage", "极验验证失败");
                errorData.put("errorCode", "0");
                EventTracker.getInstance().track(view.getActivity(), "注册_注册失败", errorData);
            }
        });

    }

    private void sendRegister(String account, String password, String idName, String idNo, GeetestResult gtResult) {
        view.showMessage(ResUtil.getString(view.getActivity(), "g17173_user_loading_register"), true);
        view.disableRegisterButton();

        GeetestParam geetestParam = new GeetestParam();
        // A null gtResult still sends an empty GeetestParam rather than skipping the request.
        if (gtResult != null) {
            geetestParam.challenge = gtResult.challenge;
            geetestParam.key = gtResult.key;
            geetestParam.seccode = gtResult.seccode;
            geetestParam.validate = gtResult.validate;
        }

        // The callback receives all four values so a config refresh can replay register with them.
        passportService.accountRegister(account, password, geetestParam, new RegisterResponseCallback(this, account, password, idName, idNo));
    }

    @Override
    public boolean isIdentityRequired() {
        // This always returns false, so RegisterPage hides the ID fields and passes null for both.
        return false;
    }
}
