/*
 * Data holder for a custom BI event, serialized field by field to JSON.
 */
package com.u17173.easy.bi.data.model;

import java.util.Map;

/**
 * 自定义事件。type 不能为 null。
 */
public class Event {

    /**
     * Reused as the cache key when the event is cached by EventConverter.
     */
    public String id;
    public String appId;
    public String packId;
    public String channelId;
    public String sdkType;
    public String sessionId;
    public String uid;
    public String type;
    public String name;
    public Integer mode;
    public Role role;
    public Map<String, String> params;
}
