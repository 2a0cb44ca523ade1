/*
 * Stores and reads typed values in the private shared preferences file named IxsaNiaPlayer. get
 * lets the Key's default choose the typed getter, and set chooses the putter by the value's
 * runtime type and writes synchronously.
 */
package com.IxsaNia.Data.common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed values kept in the app's shared preferences; a Key names a value and gives its default.
 */
public class Preferences {

    /**
     * The default also fixes the type that get reads: Boolean, Integer, Long, Float, or otherwise
     * String.
     */
    public static class Key<T> {
        private final String name;
        private final T def;

        public Key(String name, T def) {
            this.name = name;
            this.def = def;
        }
    }

    private SharedPreferences sharedPreferences;

    public Preferences(Context context) {
        sharedPreferences = context.getSharedPreferences("IxsaNiaPlayer", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(Key<T> key) {
        // A name that was never stored returns the default object itself, which may be null.
        if (!sharedPreferences.contains(key.name)) {
            return key.def;
        }
        Object def = key.def;
        if (def instanceof Boolean) {
            return (T) Boolean.valueOf(sharedPreferences.getBoolean(key.name, (Boolean) def));
        } else if (def instanceof Integer) {
            return (T) Integer.valueOf(sharedPreferences.getInt(key.name, (Integer) def));
        } else if (def instanceof Long) {
            return (T) Long.valueOf(sharedPreferences.getLong(key.name, (Long) def));
        } else if (def instanceof Float) {
            return (T) Float.valueOf(sharedPreferences.getFloat(key.name, (Float) def));
        }
        // Every other default type, null included, is read as a String.
        return (T) sharedPreferences.getString(key.name, (String) def);
    }

    /**
     * A null value reaches putString, which removes the key, so get then returns the default.
     */
    public <T> void set(Key<T> key, T value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key.name, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key.name, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key.name, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key.name, (Float) value);
        } else {
            editor.putString(key.name, (String) value);
        }
        // commit writes to storage before returning, blocking the calling thread until it does.
        editor.commit();
    }
}
