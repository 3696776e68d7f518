package com.u17173.game.operation.data.model;

/**
 * 服务器时间
 */
public class ServerTime {

    // 时间戳（秒）
    public long timestamp;
}
