package com.u17173.easy.online.data.model;

/**
 * 升级数据
 */
public class UpgradeInfo {

    /**
     * 版本名
     */
    public String versionName = "1.0";

    /**
     * 签名
     */
    public String signature;

    /**
     * 版本号
     */
    public int versionCode;

    /**
     * 包名
     */
    public String packageName;

    /**
     * 标题
     */
    public String title;

    /**
     * 描述，提示更新的文案
     */
    public String description;

    /**
     * APK 的下载链接
     */
    public String url;

    /**
     * 文件大小
     */
    public String fileSize;


    /**
     * APK 文件的 MD5 校验值
     */
    public String md5;
}
