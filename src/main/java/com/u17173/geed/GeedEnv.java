/*
 * Environments that pair a primary base URL with a backup base URL. Each constant passes them in
 * the order (baseUrl, backupBaseUrl), and the constructor stores each in the field of the same
 * name.
 */
package com.u17173.geed;

public enum GeedEnv {
    DEV("http://api.dev.example", "http://api.dev.example"),
    QA(" http://api-test.dev.example", "https://test-api.main.example/api-test"),
    DEMO("http://api.dev.example", "http://api.dev.example"),
    PRODUCT("https://api.main.example", "https://api.backup.example");

    private final String backupBaseUrl;

    private final String baseUrl;

    GeedEnv(String baseUrl, String backupBaseUrl) {
        this.backupBaseUrl = backupBaseUrl;
        this.baseUrl = baseUrl;
    }

    public String getBackupBaseUrl() {
        return backupBaseUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
