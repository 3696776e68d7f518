/*
 * Stores typed values in a SharedPreferences file named by spName and mirrors them in an in-memory
 * Bundle. Every save writes the Bundle at once and the file asynchronously through apply(). Every
 * primitive and string read checks the Bundle first and only then the file, so a value saved in
 * this process reads back even before the file write lands. Objects and lists are kept as JSON
 * strings, written through saveString and parsed back through readString. The Bundle starts empty,
 * so values from earlier runs come only from the file.
 */
package com.u17173.game.operation.config;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.u17173.easy.common.EasyApp;
import com.u17173.json.EasyJson;
import com.u17173.json.exception.ModelConvertException;

import java.util.List;

public class SpConfigImpl implements SpConfig {

    private String spName;
    /**
     * Holds only keys saved during this instance's lifetime; remove and clean keep it in step with
     * the file.
     */
    private Bundle mSaveBundle;

    public SpConfigImpl(@NonNull String spName) {
        this.spName = spName;
        mSaveBundle = new Bundle();
    }

    /**
     * Looked up on every call from the EasyApp application, so EasyApp must be initialised before
     * any read or write.
     */
    private SharedPreferences getSp() {
        return EasyApp.getInstance().getApp().getSharedPreferences(spName, Context.MODE_PRIVATE);
    }

    @SuppressLint("ApplySharedPref")
    @Override
    public void clean() {
        mSaveBundle.clear();
        SharedPreferences.Editor editor = getSp().edit();
        editor.clear();
        // commit() writes synchronously here, unlike the apply() used by the other writes, so the
        // file is already empty when clean returns.
        editor.commit();
    }

    @Override
    public boolean readBoolean(String key, boolean defaultValue) {
        if (mSaveBundle.containsKey(key)) {
            // If the Bundle holds the key under another type, the Bundle getter's own default
            // (false here) is returned, not defaultValue.
            return mSaveBundle.getBoolean(key);
        }
        return getSp().getBoolean(key, defaultValue);
    }

    @Override
    public float readFloat(String key, float defaultValue) {
        if (mSaveBundle.containsKey(key)) {
            return mSaveBundle.getFloat(key);
        }
        return getSp().getFloat(key, defaultValue);
    }

    @Override
    public int readInt(String key, int defaultValue) {
        if (mSaveBundle.containsKey(key)) {
            return mSaveBundle.getInt(key);
        }
        return getSp().getInt(key, defaultValue);
    }

    @Override
    public long readLong(String key, long defaultValue) {
        if (mSaveBundle.containsKey(key)) {
            return mSaveBundle.getLong(key);
        }
        return getSp().getLong(key, defaultValue);
    }

    @Nullable
    @Override
    public <T> T readObject(String key, Class<T> classOfT) {
        String json = readString(key, null);
        if (json != null) {
            try {
                // A parse failure is printed and the method returns null, the same as for a
                // missing key.
                return EasyJson.toModel(json, classOfT);
            } catch (ModelConvertException e) {
                e.printStackTrace();
            }
        }
        return null;
    }


    @Nullable
    @Override
    public <T> List<T> readObjects(String key, Class<T> classOfT) {
        String json = readString(key, null);
        if (json != null) {
            try {
                return EasyJson.toModelList(json, classOfT);
            } catch (ModelConvertException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Nullable
    @Override
    public String readString(String key, @Nullable String defaultValue) {
        if (mSaveBundle.containsKey(key)) {
            return mSaveBundle.getString(key);
        }
        return getSp().getString(key, defaultValue);
    }

    @Override
    public void remove(String key) {
        mSaveBundle.remove(key);
        SharedPreferences.Editor editor = getSp().edit();
        editor.remove(key);
        editor.apply();
    }

    @Override
    public void saveBoolean(String key, boolean value) {
        mSaveBundle.putBoolean(key, value);
        SharedPreferences.Editor editor = getSp().edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    @Override
    public void saveFloat(String key, float value) {
        mSaveBundle.putFloat(key, value);
        SharedPreferences.Editor editor = getSp().edit();
        editor.putFloat(key, value);
        editor.apply();
    }

    @Override
    public void saveInt(String key, int value) {
        mSaveBundle.putInt(key, value);
        SharedPreferences.Editor editor = getSp().edit();
        editor.putInt(key, value);
        editor.apply();
    }

    @Override
    public void saveLong(String key, long value) {
        mSaveBundle.putLong(key, value);
        SharedPreferences.Editor editor = getSp().edit();
        editor.putLong(key, value);
        editor.apply();
    }

    @Override
    public void saveObject(String key, Object value) {
        try {
            // If serialisation fails, nothing is written and any earlier value under the key
            // stays.
            saveString(key, EasyJson.toJson(value));
        } catch (ModelConvertException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveObjects(String key, List value) {
        try {
            saveString(key, EasyJson.toJsonArray(value));
        } catch (ModelConvertException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void saveString(String key, String value) {
        // A null value still makes containsKey true, so readString returns null in this process
        // and ignores defaultValue.
        mSaveBundle.putString(key, value);
        SharedPreferences.Editor editor = getSp().edit();
        editor.putString(key, value);
        editor.apply();
    }
}
