package com.u17173.easy.bi.data.cache.local;

/**
 * 缓存的事件：key 为事件 id，value 为事件 JSON。
 */
public class CachedEvent {

    public String key;
    public String value;
    public boolean priority;
}
