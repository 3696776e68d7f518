/*
 * Handles the accountRegister reply for RegisterPresenterImpl and holds the presenter and the
 * submitted values. Both outcomes pop the page and re-enable the register button. On success it
 * switches pages with the account and password in a Bundle, records the new uid with the account
 * and shows a success toast. A captcha-type error refreshes the passport server config through
 * RegisterConfigSyncListener, which replays register with these fields. Any other error is mapped
 * and tracked.
 */
package com.u17173.game.operation.user.page.register;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.event.EventTracker;
import com.u17173.game.operation.geetest.CaptchaErrorUtil;
import com.u17173.game.operation.util.ResUtil;
import com.u17173.game.operation.util.ServerConfigController;
import com.u17173.game.operation.view.G17173Toast;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.model.PassportResult;
import com.u17173.passport.model.User;

import java.util.HashMap;
import java.util.Map;

class RegisterResponseCallback implements ResponseCallback<PassportResult<User>> {

    /**
     * The fields are public and final so RegisterConfigSyncListener can read the presenter and the
     * values for the replay.
     */
    @NonNull
    public final RegisterPresenterImpl presenter;

    @NonNull
    public final String account;

    @NonNull
    public final String password;

    @Nullable
    public final String idName;

    @Nullable
    public final String idNo;

    public RegisterResponseCallback(@NonNull RegisterPresenterImpl presenter, @NonNull String account, @NonNull String password, @Nullable String idName, @Nullable String idNo) {
        this.presenter = presenter;
        this.account = account;
        this.password = password;
        this.idName = idName;
        this.idNo = idNo;
    }

    @Override
    public void onSuccess(Response<PassportResult<User>> response) {
        RegisterPresenterImpl.getView(presenter).popPage();
        RegisterPresenterImpl.getView(presenter).enableRegisterButton();

        Bundle params = new Bundle();
        // The next page receives the just-registered account and password under the keys "account"
        // and "password".
        params.putString("account", account);
        params.putString("password", password);
        RegisterPresenterImpl.getView(presenter).switchPage(params);

        // The response model and its data must be non-null here, or this line throws.
        String uid = response.getModel().data.id;
        // 注册成功
        Map<String, String> eventData = new HashMap<>(2);
        eventData.put("account", account);
        eventData.put("uid", uid);
        EventTracker.getInstance().track(RegisterPresenterImpl.getView(presenter).getActivity(), "注册_完成注册", eventData);

        G17173Toast.getInstance().showSuccess(ResUtil.getString(
            RegisterPresenterImpl.getView(presenter).getActivity(),
            "g17173_user_toast_register_success"
        ));
    }

    @Override
    public void onFail(Throwable t) {
        RegisterPresenterImpl.getView(presenter).popPage();
        RegisterPresenterImpl.getView(presenter).enableRegisterButton();

        // 判断是否验证码错误，若是则刷新passport配置文件
        if (CaptchaErrorUtil.isCaptchaError(t)) {
            // 刷新passport配置文件
            ServerConfigController.getInstance().refreshPassportServerConfig(new RegisterConfigSyncListener(this));
        } else {
            // Only non-captcha errors are tracked as register failures; the captcha branch retries
            // instead.
            com.u17173.game.operation.data.model.Error error = DataServiceExceptionHandler.handle(t);

            // 注册失败
            EventTracker.getInstance().trackError("注册_注册失败", error);
        }
    }

}
