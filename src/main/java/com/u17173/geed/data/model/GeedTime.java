/*
 * Payload of getServerTime: a single server timestamp as a long.
 */
package com.u17173.geed.data.model;

public class GeedTime {

    public long timestamp;//服务器时间戳

}
