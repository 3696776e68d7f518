/*
 * Enumerates five server environments. Each carries a numeric value, main and backup API base
 * URLs, an account-deletion page URL, and a static config URL that is empty for every constant.
 */
package com.u17173.game.operation.data;

public enum Env {

    /**
     * 单元测试环境
     */
    UNIT_TEST(-1, "http://hunter-api.dev.operator.example", "http://hunter-api.dev.operator.example", "http://passport.dev.operator.example/test", ""),
    /**
     * 开发环境
     */
    DEV(1, "http://hunter-api.dev.operator.example", "http://hunter-api.dev.operator.example", "http://passport.dev.operator.example/test", ""),
    /**
     * 测试环境
     */
    QA(2, "http://hunter-api.test.operator.example", "http://hunter-api.test.operator.example", "http://passport.test.operator.example/cancellation", ""),
    /**
     * 仿真环境
     */
    DEMO(3, "https://demo-hunter-api.operator.example", "https://demo-hunter-api.operator-backup.example", "https://demo-passport.operator.example/cancellation", ""),
    /**
     * 线上环境
     */
    PRODUCT(4, "https://hunter-api.operator.example", "https://hunter-api.operator-backup.example", "https://passport.operator.example/cancellation", "");

    /**
     * Runs -1, 1, 2, 3, 4 from UNIT_TEST to PRODUCT, which are not the env codes InitConfig maps
     * to these constants.
     */
    private final int value;

    private final String baseUrl;
    /**
     * UNIT_TEST, DEV and QA reuse the main URL as backup, while DEMO and PRODUCT point at a
     * separate host.
     */
    private final String backupBaseUrl;
    private final String deleteAccount;
    private final String staticConfigUrl;

    Env(int value, String baseUrl, String backupBaseUrl, String deleteAccount, String staticConfigUrl) {
        this.value = value;
        this.baseUrl = baseUrl;
        this.backupBaseUrl = backupBaseUrl;
        this.deleteAccount = deleteAccount;
        this.staticConfigUrl = staticConfigUrl;
    }

    public String getDeleteAccountUrl() {
        return deleteAccount;
    }

    /*
     * 获取服务器配置静态页
     *
     * @return 不同环境对应的静态配置页面
     */
    public String getStaticConfigUrl() {
        // Every constant passes an empty string here, so callers always get an empty URL.
        return staticConfigUrl;
    }

    public int getValue() {
        return value;
    }

    public String getBaseUrl() {
        return baseUrl;
    }


    public String getBackupBaseUrl() {
        return backupBaseUrl;
    }
}
