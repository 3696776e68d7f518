/*
 * Typed key-value store contract. Each read takes a key plus either a default or a target class,
 * and each save writes one key. remove clears one key and clean clears all keys.
 */
package com.u17173.game.operation.config;

import androidx.annotation.Nullable;

import java.util.List;

public interface SpConfig {

    boolean readBoolean(String key, boolean defaultValue);

    float readFloat(String key, float defaultValue);

    int readInt(String key, int defaultValue);

    long readLong(String key, long defaultValue);

    /**
     * Object reads may return null instead of a default when nothing can be produced for the key.
     */
    @Nullable
    <T> T readObject(String key, Class<T> classOfT);

    @Nullable
    <T> List<T> readObjects(String key, Class<T> classOfT);

    @Nullable
    String readString(String key, @androidx.annotation.Nullable String defaultValue);

    /**
     * 用于清除某个key
     */
    void remove(String key);

    /**
     * 用于清除所有key
     */
    void clean();

    void saveBoolean(String key, boolean value);

    void saveFloat(String key, float value);

    void saveInt(String key, int value);

    void saveLong(String key, long value);

    void saveObject(String key, Object value);

    void saveObjects(String key, List value);

    void saveString(String key, String value);
}
