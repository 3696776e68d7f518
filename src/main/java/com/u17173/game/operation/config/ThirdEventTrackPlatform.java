package com.u17173.game.operation.config;

/**
 * 第三方事件上报平台（kuaishou、gdt、toutiao）
 */
public class ThirdEventTrackPlatform {

    // 平台类型
    public String type;
}
