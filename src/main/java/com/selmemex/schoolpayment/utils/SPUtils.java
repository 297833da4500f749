/*
 * Stores and reads typed values in the private "share_data" preferences file. put chooses the
 * editor method from the runtime type of the value, and get chooses the reader from the type of
 * the default. A key should therefore be read with a default of the same type it was stored with.
 */
package com.selmemex.schoolpayment.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences读写，按值的类型存取
 */
public class SPUtils {

    private static final String FILE_NAME = "share_data";
    private SharedPreferences sp;

    public SPUtils(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Any value that is not an Integer, Boolean, Float or Long is stored as text through
     * String.valueOf. That includes Double, which loses its numeric type, and null, which becomes
     * the text "null".
     */
    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    /**
     * 按默认值的类型读取
     */
    public Object get(String key, Object defaultValue) {
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // This is the fallback for every other type of default. A default that is not a String
        // makes this cast throw ClassCastException, while a null default passes the cast and
        // returns null for a missing key.
        return sp.getString(key, (String) defaultValue);
    }
}
