package com.u17173.game.operation.onelogin.login.scenes;

import com.u17173.game.operation.onelogin.ResultCallback;

/**
 * 一键登录场景
 * 将 mobileBind、mobileLogin 的请求封装在场景中
 *
 * @param <T> 返回结果
 */
public interface OneLoginScene<T> {

    /**
     * 请求
     *
     * @param token    token
     * @param mobile   手机号
     * @param sign     签名
     * @param channel  渠道
     * @param callback 一键登录回调
     */
    void request(String token, String mobile, String sign, String channel, ResultCallback<T> callback);
}
