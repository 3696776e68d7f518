/*
 * Reservation record: user and app ids, lottery count, creation time, source channel.
 */
package com.u17173.geed.data.model;

/**
 * 游戏预约信息。
 */
public class Reserve {
    public String uid;
    public String appId;
    public int lotteryCount;
    public String createTime;
    public String sourceChannelId;
}
