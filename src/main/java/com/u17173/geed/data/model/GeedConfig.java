/*
 * Geed configuration: package name read from the name key, APK download data, and a nested game
 * config and dictionary.
 */
package com.u17173.geed.data.model;

import com.u17173.json.JsonProperty;

public class GeedConfig {

    /**
     * 包名。
     */
    @JsonProperty("name")
    public String packageName;

    /**
     * Apk 下载地址。
     */
    public String downloadUrl;

    /**
     * Apk 备用下载地址。
     */
    public String downloadBackupUrl;

    /**
     * Apk MD5。
     */
    public String md5;

    public GameConfig gameConfig;

    public GameDict gameDict;

    /**
     * Copies md5 and both download URLs into a new ApkInfo on each call.
     */
    public ApkInfo getApkInfo(){
        ApkInfo apkInfo = new ApkInfo();
        apkInfo.md5 = md5;
        apkInfo.backUrl = downloadBackupUrl;
        apkInfo.url = downloadUrl;
        return apkInfo;
    }
}
