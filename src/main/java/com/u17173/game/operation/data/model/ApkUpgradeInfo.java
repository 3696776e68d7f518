/*
 * Holds an upgrade notice, a primary and a backup package download address, and an md5 checksum,
 * all mapped from JSON keys.
 */
package com.u17173.game.operation.data.model;

import com.u17173.json.JsonProperty;

public class ApkUpgradeInfo {

    // 升级信息
    public String message;

    // 安装包下载地址
    @JsonProperty("url")
    public String apkUrl;

    // 备用安装包下载地址
    @JsonProperty("backup_url")
    public String apkBackupUrl;

    // md5
    public String md5;
}
