package com.u17173.game.operation.plugin.social.model;

/**
 * 第三方授权结果，由社交插件提供
 */
public interface SocialInfo {

    // openid
    String a();

    // token
    String b();

    // unionid
    String c();
}
