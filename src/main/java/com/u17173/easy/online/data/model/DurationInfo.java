/*
 * Holds day and total durations as primitive longs, defaulting to zero.
 */
package com.u17173.easy.online.data.model;

/**
 * 时长信息：日时长、总时长。
 */
public class DurationInfo {

    public long dayDuration;

    public long totalDuration;
}
