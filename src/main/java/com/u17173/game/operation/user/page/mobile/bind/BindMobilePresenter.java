package com.u17173.game.operation.user.page.mobile.bind;

import com.u17173.game.operation.user.page.base.BasePresenter;

/**
 * Submits a mobile number together with its SMS captcha key and code.
 */
public interface BindMobilePresenter extends BasePresenter {

    /**
     * 绑定手机
     *
     * @param mobile     手机号
     * @param captchaKey 验证码凭证
     * @param captcha    验证码
     */
    void bindMobile(String mobile, String captchaKey, String captcha);
}
