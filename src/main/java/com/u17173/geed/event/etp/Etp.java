/*
 * Event tracking backend contract: Event's calls plus an init taking the Application.
 */
package com.u17173.geed.event.etp;

import android.app.Application;

import com.u17173.geed.event.Event;

/**
 * 事件收集工具（event tracking platform）
 */
public interface Etp extends Event {

    void init(Application app);
}
