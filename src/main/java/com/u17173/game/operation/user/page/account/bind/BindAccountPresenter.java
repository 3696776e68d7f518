package com.u17173.game.operation.user.page.account.bind;

import com.u17173.game.operation.user.page.base.BasePresenter;

/**
 * Actions for the bind page. When isIdInfoRequired is false, callers pass null for idName and
 * idNo.
 */
public interface BindAccountPresenter extends BasePresenter {

    /**
     * 是否需要绑定真实信息。
     */
    boolean isIdInfoRequired();

    /**
     * 绑定账号。
     *
     * @param name     账号。
     * @param password 密码。
     * @param idName   姓名。
     * @param idNo     身份证号码。
     */
    void bindAccount(String name, String password, String idName, String idNo);

    /**
     * 绑定手机。
     *
     * @param mobile      手机号码。
     * @param captchaKey  密钥。
     * @param captcha     验证码。
     * @param idName      姓名。
     * @param idNo        身份证号码。
     */
    void bindMobile(String mobile, String captchaKey, String captcha, String idName, String idNo);

}
