package com.u17173.easy.bi;

/**
 * 初始化配置。
 */
public class InitConfig {

    /**
     * 是否为调试模式。
     */
    public boolean debug;

    /**
     * 接口基地址。
     */
    public String baseUrl;

    /**
     * 上传阈值。
     */
    public int uploadThreshold = 10;

    /**
     * 每次上传的最大事件数量。
     */
    public int uploadMaxSize = 100;

    /**
     * 本地缓存最大条数。
     */
    public int cacheMaxSize = 5000;

}
