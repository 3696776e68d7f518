package com.u17173.game.operation.plugin.social;

import com.u17173.game.operation.plugin.social.model.SocialInfo;

/**
 * 授权监听器
 */
public interface SocialActionListener {

    /**
     * 授权取消监听
     *
     * @param platform 平台
     */
    void onCancel(Platform platform, int requestCode);

    /**
     * 操作完成回调监听
     *
     * @param platform 具体平台
     */
    void onComplete(Platform platform, SocialInfo info);

    /**
     * 授权错误回调
     *
     * @param platform 平台
     */
    void onError(Platform platform, int requestCode, Throwable e);
}
