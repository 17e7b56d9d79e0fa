/*
 * Typed helpers over AppSingleton.preferences that choose the SharedPreferences setter or getter
 * from the runtime type of the value or default. Only String, Boolean, Integer, Float and Long are
 * handled.
 */
package com.galvavio.mincmaps.ut;

import android.content.SharedPreferences;

import com.galvavio.mincmaps.AppSingleton;

public class PreferencesUtil {
    private static final String TAG = "PreferencesUtil";

    /**
     * A value of any other type, or null, writes nothing but still commits. commit() writes
     * synchronously on the calling thread.
     */
    public static <T> void putPreferences(String key, T value) {

        SharedPreferences.Editor editor = AppSingleton.preferences.edit();
        if(value instanceof String) {
            editor.putString(key, value.toString());
        }
        else if(value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        else if(value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        }
        else if(value instanceof Float) {
            editor.putFloat(key, (Float) value);
        }
        else if(value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        editor.commit();
    }

    /**
     * The default's runtime type picks the getter, and the result is cast back to T. A null or
     * unsupported default returns null. If the stored value has a different type, the
     * SharedPreferences getter throws ClassCastException.
     */
    public static <T> T getPreferences(String key, T defValue) {
        if(defValue instanceof String) {
            return (T) AppSingleton.preferences.getString(key, defValue.toString());
        }
        else if(defValue instanceof Boolean) {
            return (T) Boolean.valueOf(AppSingleton.preferences.getBoolean(key, ((Boolean) defValue).booleanValue()));
        }
        else if(defValue instanceof Integer) {
            return (T) Integer.valueOf(AppSingleton.preferences.getInt(key, ((Integer) defValue).intValue()));
        }
        else if(defValue instanceof Float) {
            return (T) Float.valueOf(AppSingleton.preferences.getFloat(key, ((Float) defValue).floatValue()));
        }
        else if(defValue instanceof Long) {
            return (T) Long.valueOf(AppSingleton.preferences.getLong(key, ((Long) defValue).longValue()));
        }
        return null;
    }
}
