/*
 * One check-in record: a cdkey and its creation time.
 */
package com.u17173.geed.data.model;

public class CheckIn {
    public String cdkey;
    public String createTime;
}
