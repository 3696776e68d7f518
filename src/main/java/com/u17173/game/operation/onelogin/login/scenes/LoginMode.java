package com.u17173.game.operation.onelogin.login.scenes;

/**
 * 一键登录模式
 */
public enum LoginMode {

    /** 登录 */
    LOGIN,

    /** 绑定手机 */
    BIND;
}
