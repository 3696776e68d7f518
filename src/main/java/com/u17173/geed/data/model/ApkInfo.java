/*
 * Holds an APK's download URL, backup URL and MD5.
 */
package com.u17173.geed.data.model;

public class ApkInfo {

    public String url;

    public String backUrl;

    public String md5;
}
