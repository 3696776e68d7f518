package com.u17173.game.operation.event;

import java.util.Map;

/**
 * 待处理事件
 */
public class PendingEvent {

    /**
     * 事件名称
     */
    public String eventName;

    /**
     * 事件参数
     */
    public Map<String, String> params;
}
