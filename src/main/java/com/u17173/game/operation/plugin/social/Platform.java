package com.u17173.game.operation.plugin.social;

/**
 * 平台类型
 */
public enum Platform {
    /**
     * 微信
     */
    WECHAT,
    /**
     * qq
     */
    QQ,
    /**
     * 微博
     */
    SINA
}
