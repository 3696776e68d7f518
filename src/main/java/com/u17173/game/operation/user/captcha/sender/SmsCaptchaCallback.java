/*
 * Handles the passport reply to an SMS captcha request. On success it copies the returned key and
 * code hash into a new Sms, hands it to the sender, focuses the code input and tracks a success
 * event. On a captcha error it refreshes the server config and lets RefreshConfigListener resend.
 * On any other failure it reports the error through the sender and tracks a failure event.
 */
package com.u17173.game.operation.user.captcha.sender;

import com.u17173.game.operation.data.exception.DataServiceExceptionHandler;
import com.u17173.game.operation.data.model.Error;
import com.u17173.game.operation.data.model.Sms;
import com.u17173.game.operation.geetest.CaptchaErrorUtil;
import com.u17173.game.operation.util.ServerConfigController;
import com.u17173.http.Response;
import com.u17173.http.ResponseCallback;
import com.u17173.passport.model.Captcha;
import com.u17173.passport.model.PassportResult;

class SmsCaptchaCallback implements ResponseCallback<PassportResult<Captcha>> {

    public final SmsCaptchaSender sender;
    public final String phone;
    public final String areaCode;

    public SmsCaptchaCallback(SmsCaptchaSender sender, String phone, String areaCode) {
        this.sender = sender;
        this.phone = phone;
        this.areaCode = areaCode;
    }

    @Override
    public void onFail(Throwable throwable) {
        // A captcha error never reaches sender.onFail or failure tracking here; the listener is
        // only told of failure if the config refresh itself fails.
        if (CaptchaErrorUtil.isCaptchaError(throwable)) {
            ServerConfigController.getInstance().refreshPassportServerConfig(new RefreshConfigListener(this));
            return;
        }

        sender.onFail(throwable);

        // 统计：验证码发送失败
        Error error = DataServiceExceptionHandler.handle(throwable, false, false);
        // The Error built from the throwable supplies the code and message for the failure event.
        sender.trackFailure(sender.scene, error);
    }

    @Override
    public void onSuccess(Response<PassportResult<Captcha>> response) {
        Captcha m = response.getModel().data;
        Sms sms = new Sms();
        sms.key = m.key;
        sms.codeHash = m.codeHash;
        sender.onSent(sms);

        // 获取焦点
        sender.codeInput.requestFocus();

        // 统计：验证码发送成功
        sender.trackSuccess(sender.scene);
    }

}
