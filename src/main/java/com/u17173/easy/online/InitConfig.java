package com.u17173.easy.online;

/**
 * 初始化配置（easyonline_init_config.json）。
 */
public class InitConfig {

    /**
     * 接口基地址。
     */
    public String baseUrl;

    /**
     * 应用 id，签名参数 appId。
     */
    public String appId;

    /**
     * 签名密钥。
     */
    public String appSecret;

    /**
     * 是否为调试模式。
     */
    public boolean debug;

    /**
     * 心跳间隔（毫秒），须大于 0。
     */
    public long heartBeatPeriod;
}
