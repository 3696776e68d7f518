package com.u17173.easy.bi.data.cache.converter;

import com.u17173.easy.bi.data.cache.local.CachedEvent;
import com.u17173.easy.bi.data.model.Event;
import com.u17173.easy.bi.data.model.InstallEvent;
import com.u17173.json.EasyJson;
import com.u17173.json.exception.ModelConvertException;

import java.util.List;

/**
 * Wire format: an event is the JSON object of its fields (keys = field names); "/sdk/event" gets a
 * JSON array of such objects, "/sdk/active" one install event object.
 */
public class EventConverter {

    /**
     * Returns null when the event cannot be written.
     */
    public static String convert(InstallEvent event) {
        try {
            return EasyJson.toJson(event);
        } catch (ModelConvertException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns null (the event is dropped) when the event cannot be written.
     */
    public static CachedEvent toCachedEvent(Event event) {
        try {
            CachedEvent cachedEvent = new CachedEvent();
            cachedEvent.value = EasyJson.toJson(event);
            cachedEvent.key = event.id;
            return cachedEvent;
        } catch (ModelConvertException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Joins the stored JSON objects into one array; "" when there is none.
     */
    public static String toJson(List<CachedEvent> events) {
        StringBuilder sb = new StringBuilder();
        for (CachedEvent event : events) {
            if (event.value == null) {
                continue;
            }
            sb.append(sb.length() == 0 ? "[" : ",").append(event.value);
        }
        return sb.length() == 0 ? "" : sb.append("]").toString();
    }
}
