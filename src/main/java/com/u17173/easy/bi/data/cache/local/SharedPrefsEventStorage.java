/*
 * Keeps events, install and pre-install payloads and their statuses in one private
 * SharedPreferences file. Events are stored as a JSON array under a single key and mirrored in an
 * in-memory list loaded on first use. Each add or remove edits that list and rewrites the whole
 * array. The event-list methods are synchronized on the instance, while the payload and status
 * accessors read or write preferences directly with apply.
 */
package com.u17173.easy.bi.data.cache.local;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.u17173.easy.bi.data.cache.converter.EventConverter;
import com.u17173.easy.bi.data.model.Event;
import com.u17173.json.EasyJson;
import com.u17173.json.exception.ModelConvertException;

import java.util.ArrayList;
import java.util.List;

/**
 * 基于 SharedPreferences 的事件存储。
 */
public class SharedPrefsEventStorage implements EventStorage {

    /**
     * Loaded lazily by getEvents; later changes go to this list first and are then saved, so the
     * stored array isn't re-read.
     */
    public List<CachedEvent> eventCache;
    /**
     * These mirror the last status read or written; the getters always read preferences again.
     */
    public int installStatus;
    public int preInstallStatus;

    public final Application application;
    public final String prefsName;

    public SharedPrefsEventStorage(Application application, String prefsName) {
        this.application = application;
        this.prefsName = prefsName;
    }

    /**
     * 获取上报安装状态。
     */
    @Override
    public int getInstallStatus() {
        // Returns 0 when no status has been written.
        installStatus = getPrefs().getInt("install_status", 0);
        return installStatus;
    }

    public final String getPref(String key, String def) {
        return getPrefs().getString(key, def);
    }

    /**
     * 设置上报投放状态。
     */
    @Override
    public void setPreInstallStatus(int status) {
        preInstallStatus = status;
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("pre_install_status", status);
        // apply writes to disk in the background, but reads through SharedPreferences see the new
        // value at once.
        editor.apply();
    }

    /**
     * 添加事件。
     */
    @Override
    public synchronized void addEvent(Event event, boolean priority) {
        CachedEvent cachedEvent = EventConverter.toCachedEvent(event);
        // Events that fail conversion, or that convert with neither key nor value, are not stored.
        if (cachedEvent == null) {
            return;
        }
        if (cachedEvent.key == null && cachedEvent.value == null) {
            return;
        }
        cachedEvent.priority = priority;
        List<CachedEvent> events = getEvents();
        events.add(cachedEvent);
        // Every add rewrites the full array, so the cost grows with the cache size.
        saveEvents(events);
    }

    /**
     * 设置投放数据。
     */
    @Override
    public void setPreInstallEvent(String data) {
        putPref("pre_install_event", data);
    }

    /**
     * 删除事件集合。
     */
    @Override
    public synchronized void removeEvents(List<CachedEvent> events) {
        List<CachedEvent> cachedEvents = getEvents();
        // removeAll drops every cached entry that equals, by CachedEvent's equals, any entry in
        // the batch.
        cachedEvents.removeAll(events);
        saveEvents(cachedEvents);
    }

    /**
     * 获取缓存事件数量。
     */
    @Override
    public synchronized int getEventCount() {
        return getEvents().size();
    }

    /**
     * 设置上报安装状态。
     */
    @Override
    public void setInstallStatus(int status) {
        installStatus = status;
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putInt("install_status", status);
        editor.apply();
    }

    /**
     * 设置安装数据。
     */
    @Override
    public void setInstallEvent(String data) {
        putPref("install_event", data);
    }

    public final void putPref(String key, String value) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.putString(key, value);
        editor.apply();
    }

    public final void saveEvents(List<CachedEvent> events) {
        try {
            // If conversion fails, the exception is printed and the stored array keeps its old
            // value, while the in-memory list keeps the change.
            putPref("events", EasyJson.toJsonArray(events));
        } catch (ModelConvertException e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取投放数据。
     */
    @Override
    public String getPreInstallEvent() {
        return getPref("pre_install_event", null);
    }

    /**
     * 获取事件数据集合(数量不超过limit)。
     */
    @Override
    public synchronized List<CachedEvent> peekEvents(int limit) {
        List<CachedEvent> events;
        List<CachedEvent> cachedEvents = getEvents();
        // Returns a new list, so later adds or removes don't change what the caller holds.
        // Example: with 25 cached and limit 10, entries 0 to 9 are returned.
        if (cachedEvents.size() <= limit) {
            events = new ArrayList<>(cachedEvents);
        } else {
            events = new ArrayList<>(cachedEvents.subList(0, limit));
        }
        return events;
    }

    public final void removePref(String key) {
        SharedPreferences.Editor editor = getPrefs().edit();
        editor.remove(key);
        editor.apply();
    }

    /**
     * 判断缓存里是否存在优先级为true的事件。
     */
    @Override
    public synchronized boolean hasPriorityEvent() {
        for (CachedEvent event : eventCache) {
            if (event.priority) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取上报投放状态。
     */
    @Override
    public int getPreInstallStatus() {
        preInstallStatus = getPrefs().getInt("pre_install_status", 0);
        return preInstallStatus;
    }

    /**
     * 清空安装数据。
     */
    @Override
    public void clearInstallEvent() {
        removePref("install_event");
    }

    /**
     * 获取安装数据。
     */
    @Override
    public String getInstallEvent() {
        return getPref("install_event", null);
    }

    /**
     * 清空投放数据。
     */
    @Override
    public void clearPreInstallEvent() {
        removePref("pre_install_event");
    }

    public List<CachedEvent> getEvents() {
        // The first call loads from preferences; later calls return the same mutable list that
        // addEvent and removeEvents change.
        if (eventCache == null) {
            eventCache = loadEvents();
        }
        return eventCache;
    }

    public final SharedPreferences getPrefs() {
        // MODE_PRIVATE limits the file to this app.
        return application.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    public final List<CachedEvent> loadEvents() {
        List<CachedEvent> events = eventCache;
        if (events != null) {
            return events;
        }

        String eventsData = getPref("events", null);
        // A missing array, or one that fails to parse, gives an empty list, and the next save
        // overwrites the stored data.
        if (eventsData == null) {
            events = new ArrayList<>(10);
        } else {
            try {
                events = EasyJson.toModelList(eventsData, CachedEvent.class);
            } catch (ModelConvertException e) {
                e.printStackTrace();
                events = new ArrayList<>(10);
            }
        }
        // Caches the result so later getEvents calls skip parsing.
        return this.eventCache = events;
    }
}
