/*
 * Serializes one object by reflection into an org.json object, one entry per instance field.
 */
package com.u17173.web.util.json;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * 将对象的非静态字段转成 JSON 对象字符串，字段名取 {@link JsonField}，null 字段不输出；对象为 null 时返回 ""。
 */
public class JsonUtil {

    public static String toJson(Object object) {
        if (object == null) {
            return "";
        }
        JSONObject json = new JSONObject();
        // getDeclaredFields covers only the object's own class, so inherited fields are not
        // written.
        for (Field field : object.getClass().getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()) {
                continue;
            }
            JsonField jsonField = field.getAnnotation(JsonField.class);
            try {
                field.setAccessible(true);
                // put with a null value removes the key, which is how null fields end up absent.
                json.put(jsonField != null ? jsonField.value() : field.getName(), field.get(object));
            } catch (IllegalAccessException | JSONException e) {
                // A field that fails, such as a non-finite double refused by JSONObject, is logged
                // and skipped; the other fields are still written.
                e.printStackTrace();
            }
        }
        return json.toString();
    }
}
