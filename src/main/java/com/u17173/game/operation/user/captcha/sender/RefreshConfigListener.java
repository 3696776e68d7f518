/*
 * Retries an SMS captcha send after the passport server config has been refreshed. On success it
 * calls sendCaptcha again with the same phone and area code, so human verification runs again. On
 * error it reports the failure through the sender's onFail.
 */
package com.u17173.game.operation.user.captcha.sender;

import com.u17173.game.operation.util.ServerConfigController;

/**
 * 验证码刷新配置回调.
 */
class RefreshConfigListener implements ServerConfigController.SyncProcessListener {

    /**
     * Holds the original request's sender, phone and area code, which the retry reuses.
     */
    public final SmsCaptchaCallback callback;

    public RefreshConfigListener(SmsCaptchaCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        //  Do nothing.
    }

    @Override
    public void onSuccess() {
        // 出错重试发送.
        callback.sender.sendCaptcha(callback.phone, callback.areaCode);
    }

    @Override
    public void onError(Throwable throwable) {
        // 刷新验证码配置出错
        callback.sender.onFail(throwable);
    }

}
