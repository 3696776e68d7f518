/*
 * Queues tracking events by name and sends them to the page as calls to window.trackData. The map
 * is keyed by event name, so a second event with the same name replaces the first until the next
 * flush. clear also drops the shared instance, so the next getInstance starts empty.
 */
package com.u17173.web.track;

import com.u17173.web.page.host.WebHost;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PendingTrackData {
    private static PendingTrackData instance;

    private Map<String, String> pending;

    private PendingTrackData() {
    }

    public static PendingTrackData getInstance() {
        if (instance == null) {
            synchronized (PendingTrackData.class) {
                if (instance == null) {
                    instance = new PendingTrackData();
                }
            }
        }
        return instance;
    }

    public void clear() {
        instance = null;
        if (pending != null) {
            pending.clear();
            pending = null;
        }
    }

    public void flushTo(WebHost host, boolean force) {
        // With force set, nothing is sent and the queued events stay.
        if (force) {
            return;
        }
        if (pending != null && !pending.isEmpty()) {
            for (String key : pending.keySet()) {
                add(key, pending.get(key));
                // 以转义后的字符串字面量传入，避免数据中的引号破坏脚本
                host.getWebView().loadUrl("javascript:window.trackData(" + JSONObject.quote(key) + ", "
                        + JSONObject.quote(String.valueOf(pending.get(key))) + ")");
            }
            // Everything is removed after sending, and a later add creates a new map.
            pending.clear();
            pending = null;
        }
    }


    public void add(String name, String jsonData) {
        if (pending == null) {
            pending = new HashMap<>();
        }
        pending.put(name, jsonData);
    }
}
