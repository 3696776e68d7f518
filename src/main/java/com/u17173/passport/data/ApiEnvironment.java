/*
 * Lists the server environments, four domestic and four overseas, each pairing a base URL with an
 * alternate URL that callers read through the getters.
 */
package com.u17173.passport.data;

/**
 * 用于切换 {@link #baseUrl}。
 */
public enum ApiEnvironment {
    /**
     * DEV and QA use one host for both URLs, while DEMO and PRODUCT point their alternate URL at a
     * separate mirror host.
     */
    DEV("http://passport-api.dev.sdk.example", "http://passport-api.dev.sdk.example", ""),
    QA("http://passport-api.test.sdk.example", "http://passport-api.test.sdk.example", ""),
    DEMO("https://demo-passport-api.sdk.example", "https://demo-passport-api.sdk-mirror.example", ""),
    PRODUCT("https://passport-api.sdk.example", "https://passport-api.sdk-mirror.example", ""),
    // 海外环境
    OVERSEAS_DEV("http://accounts-api.dev.sdk.example", "http://accounts-api.dev.sdk.example", ""),
    OVERSEAS_QA("http://accounts-api.test.sdk.example", "http://accounts-api.test.sdk.example", ""),
    OVERSEAS_DEMO("https://demo-accounts-api.sdk.example", "https://demo-accounts-api.sdk-mirror.example", ""),
    OVERSEAS_PRODUCT("https://accounts-api.sdk.example", "https://accounts-api.sdk-mirror.example", "");

    /**
     * Set once by the constructor; there is no setter.
     */
    private String baseUrl;
    private String altUrl;

    ApiEnvironment(String url, String altUrl, String version) {
        this.baseUrl = url;
        this.altUrl = altUrl;
    }

    public String getAltUrl() {
        return altUrl;
    }

    public String getBaseUrl() {
        return baseUrl;
    }
}
