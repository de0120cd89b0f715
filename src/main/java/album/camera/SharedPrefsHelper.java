/*
 * Wraps Android SharedPreferences with static typed getters, putValue, removal, clear, contains
 * and getAll, each opening the named preferences file in MODE_PRIVATE. Every overload without a
 * file argument targets DEFAULT_NAME. getValue and putValue choose the typed accessor from an
 * object's runtime type, and shorts and any other type round-trip as text. Writes go through
 * apply, so later reads see them at once but they reach disk asynchronously.
 */
package album.camera;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import java.util.Map;

/**
 * 缓存相关的工具类
 */
public class SharedPrefsHelper {
    /**
     * File name used by every overload that takes no file argument.
     */
    public static final String DEFAULT_NAME = "album";

    /**
     * 获取int
     *
     * @param mContext
     * @param name
     * @param defaultValue
     * @return
     */
    public static int getInt(Context mContext, String name, int defaultValue) {
        // Delegates with DEFAULT_NAME; getFloat, getBoolean and getLong follow the same two-step
        // pattern.
        return getInt(mContext, DEFAULT_NAME, name, defaultValue);
    }

    /**
     * 获取int
     *
     * @param mContext
     * @param sharedPreferenceName 缓存文件名
     * @param name
     * @param defaultValue
     * @return
     */
    public static int getInt(Context mContext, String sharedPreferenceName,
                             String name, int defaultValue) {
        // TextUtils.isEmpty is true for both null and an empty string, so either one selects
        // DEFAULT_NAME.
        if (TextUtils.isEmpty(sharedPreferenceName)) {
            sharedPreferenceName = DEFAULT_NAME;
        }
        SharedPreferences sp = mContext.getSharedPreferences(sharedPreferenceName,
                Context.MODE_PRIVATE);
        // SharedPreferences throws ClassCastException if the key was stored with another type,
        // e.g. by putValue with a String.
        return sp.getInt(name, defaultValue);
    }

    /**
     * 获取String
     *
     * @param mContext
     * @param name
     * @param defaultValue
     * @return
     */
    public static String getString(Context mContext, String name, String defaultValue) {
        return getString(mContext, DEFAULT_NAME, name, defaultValue);
    }

    /**
     * 获取String
     *
     * @param mContext
     * @param sharedPreferenceName 缓存文件名
     * @param name
     * @param defaultValue
     * @return
     */
    public static String getString(Context mContext, String sharedPreferenceName,
                                   String name, String defaultValue) {
        // Goes through getValue, which picks getString because the default is a String; a null
        // default takes the same branch and yields null for a missing key.
        return (String) getValue(mContext, sharedPreferenceName, name, defaultValue);
    }

    /**
     * 获取Float
     *
     * @param mContext
     * @param name
     * @param defaultValue
     * @return
     */
    public static float getFloat(Context mContext, String name, float defaultValue) {

        return getFloat(mContext, DEFAULT_NAME, name, defaultValue);
    }

    /**
     * 获取Float
     *
     * @param mContext
     * @param sharedPreferenceName 缓存文件名
     * @param name
     * @param defaultValue
     * @return
     */
    public static float getFloat(Context mContext, String sharedPreferenceName,
                                 String name, float defaultValue) {
        if (TextUtils.isEmpty(sharedPreferenceName)) {
            sharedPreferenceName = DEFAULT_NAME;
        }
        SharedPreferences sp = mContext.getSharedPreferences(sharedPreferenceName,
                Context.MODE_PRIVATE);
        // The same type rule holds: a key stored as an int by putValue throws ClassCastException
        // here rather than converting.
        return sp.getFloat(name, defaultValue);
    }

    /**
     * 获取boolean
     *
     * @param mContext
     * @param key
     * @param defValue
     * @return
     */
    public static boolean getBoolean(Context mContext, String key, boolean defValue) {
        return getBoolean(mContext, DEFAULT_NAME, key, defValue);
    }

    /**
     * 获取boolean
     *
     * @param mContext
     * @param sharedPreferenceName 缓存文件名
     * @param key
     * @param defValue
     * @return
     */
    public static boolean getBoolean(Context mContext, String sharedPreferenceName,
                                     String key, boolean defValue) {
        if (TextUtils.isEmpty(sharedPreferenceName)) {
            sharedPreferenceName = DEFAULT_NAME;
        }
        SharedPreferences sp = mContext.getSharedPreferences(sharedPreferenceName,
                Context.MODE_PRIVATE);
        return sp.getBoolean(key, defValue);
    }

    public static long getLong(Context context, String key, long defValue) {

        return getLong(context, DEFAULT_NAME, key, defValue);
    }

    public static long getLong(Context context, String sharedPreferenceName,
                               String key, long defValue) {
        if (TextUtils.isEmpty(sharedPreferenceName)) {
            sharedPreferenceName = DEFAULT_NAME;
        }
        SharedPreferences sp = context.getSharedPreferences(sharedPreferenceName,
                Context.MODE_PRIVATE);
        return sp.getLong(key, defValue);
    }

    /**
     * The Short from getValue is unboxed and widened to int. putValue stores (short) 7 as the text
     * 7, which reads back as 7; text that is not a valid short makes Short.valueOf throw
     * NumberFormatException.
     */
    public static int getShort(Context context, String key, short defValue) {

        return (Short) getValue(context, key, defValue);
    }

    public static int getShort(Context context, String sharedPreferenceName,
                               String key, short defValue) {
        // Reads the named file the same way the default-file getShort does, with the same text
        // parsing.
        return (Short) getValue(context, sharedPreferenceName, key, defValue);
    }

    public static Object getValue(Context context, String key, Object defaultObject) {
        return getValue(context, DEFAULT_NAME, key, defaultObject);
    }

    public static Object getValue(Context context, String sharedPreferenceName, String key, Object defaultObject) {
        if (TextUtils.isEmpty(sharedPreferenceName)) {
            sharedPreferenceName = DEFAULT_NAME;
        }
        SharedPreferences sp = context.getSharedPreferences(sharedPreferenceName,
                Context.MODE_PRIVATE);
        // The branch follows the default's runtime type, so getValue(ctx, count, 0) autoboxes 0 to
        // Integer and calls getInt; pass 0L or 0f to read long or float values.
        if (defaultObject == null || defaultObject instanceof String) {
            return sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Integer) {
            return sp.getInt(key, (Integer) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultObject);
        } else if (defaultObject instanceof Float) {
            return sp.getFloat(key, (Float) defaultObject);
        } else if (defaultObject instanceof Long) {
            return sp.getLong(key, (Long) defaultObject);
        } else if (defaultObject instanceof Short) {
            // putValue stores a Short as its text.
            return Short.valueOf(sp.getString(key, defaultObject.toString()));
        } else {
            // Any other default type, such as a Double, returns an empty string without reading a
            // stored value.
            return "";
        }
    }

    public static void putValue(Context context, String key, Object object) {
        putValue(context, DEFAULT_NAME, key, object);
    }

    public static void putValue(Context context, String sharedPreferenceName, String key, Object object) {
        if (TextUtils.isEmpty(sharedPreferenceName)) {
            sharedPreferenceName = DEFAULT_NAME;
        }
        SharedPreferences sp = context.getSharedPreferences(sharedPreferenceName,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // Any other type, including Short and Double, is stored as its toString text, e.g. 1.5
            // becomes the string 1.5, so it must be read back with a String default; a null object
            // throws NullPointerException here.
            editor.putString(key, object.toString());
        }
        // apply updates the in-memory values now and writes the file in the background, returning
        // no success flag.
        editor.apply();
    }

    public static void removeDefault(Context context, String key) {
        removeValue(context, DEFAULT_NAME, key);
    }

    public static void removeValue(Context context, String sharedPreferenceName,
                                   String key) {
        if (TextUtils.isEmpty(sharedPreferenceName)) {
            sharedPreferenceName = DEFAULT_NAME;
        }
        SharedPreferences sp = context.getSharedPreferences(sharedPreferenceName, Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        // Removing a key that is absent leaves the file unchanged.
        editor.remove(key);
        editor.apply();

    }

    /**
     * Clears only the DEFAULT_NAME file, and other named files keep their entries.
     */
    public static void clear(Context context) {
        clear(context, DEFAULT_NAME);
    }

    /**
     * removes all values in the file name;
     *
     * @param context
     * @param sharedPreferenceName
     */
    public static void clear(Context context, String sharedPreferenceName) {
        // An empty name clears DEFAULT_NAME rather than doing nothing.
        if (TextUtils.isEmpty(sharedPreferenceName)) {
            sharedPreferenceName = DEFAULT_NAME;
        }
        SharedPreferences sp = context.getSharedPreferences(sharedPreferenceName,
                Context.MODE_PRIVATE);
        Editor editor = sp.edit();
        editor.clear();
        editor.apply();
    }

    // Returns whether the key exists in the default file
    public static boolean contains(Context context, String key) {
        return contains(context, DEFAULT_NAME, key);
    }

    public static boolean contains(Context context, String sharedPreferenceName, String key) {
        if (TextUtils.isEmpty(sharedPreferenceName)) {
            sharedPreferenceName = DEFAULT_NAME;
        }
        SharedPreferences sp = context.getSharedPreferences(sharedPreferenceName,
                Context.MODE_PRIVATE);
        // True for a key stored with any type, including one written as text by putValue.
        return sp.contains(key);
    }

    public static Map<String, ?> getAll(Context context) {
        return getAll(context, DEFAULT_NAME);
    }

    public static Map<String, ?> getAll(Context context, String sharedPreferenceName) {
        if (TextUtils.isEmpty(sharedPreferenceName)) {
            sharedPreferenceName = DEFAULT_NAME;
        }
        SharedPreferences sp = context.getSharedPreferences(sharedPreferenceName,
                Context.MODE_PRIVATE);
        // Returns every key with its value typed as stored, so shorts and other text-stored types
        // appear as String.
        return sp.getAll();
    }

}
