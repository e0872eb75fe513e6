/*
 * Wraps Android SharedPreferences in static helpers. Each Context-and-path overload resolves a
 * private preferences file through getSharedPreferences and then delegates to, or repeats, the
 * matching SharedPreferences overload. An empty path or a null SharedPreferences turns writes into
 * no-ops, reads into null or the caller's default, and removals into false. Every write uses one
 * Editor per call and commits with apply, so the in-memory values change at once while the disk
 * write runs asynchronously.
 */
package com.meldenix.ccd.library.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * @See android.content.SharedPreferences
 * @SharedPreferences 轻量级数据存储工具类
 * --内部采用文件方式存储，不建议存放大对象
 * --key-value键值对形式
 * --适合存放App配置信息，比如是否自动登录，输入框校验状态以及一些其他标示信息
 * --xxx.xml 文件存放在 /data/data/{package}/shared_prefs 目录
 * <br>
 * <summary>
 * * getSharedPreferences : 通过应用上下文获取对应文件名的SharedPreferences,
 * <br>
 * 传入参数为空时返回null
 * <br>
 * * setValue,getValue,removeValue,getAllValue:这四组工具是对Sharepreferences的基本操作封装
 * <br>
 * 可以根据传入的文件名/Sharepreferences变量自动定位SharePreferences文件（也就是xml文件）并且操作key-value值
 * <br>
 * * clear ： 清除配置文件所有配置
 * <br>
 * * @deprecated 请重定义到新调用函数
 * </summary>
 */
@Deprecated
public class SpUtils {
    /**
     * @param context 上下文
     * @param path    存放路径
     * @return 路径不为空返回对应Sharepreferences否则返回null
     */
    public static SharedPreferences getSharedPreferences(Context context, String path) {
        // Emptiness is decided by StringUtils.isStrEmpty. Context is not checked, so a null
        // context with a non-empty path throws NullPointerException.
        if (StringUtils.isStrEmpty(path)) {
            return null;
        }
        // The application context is used, so the returned object does not hold a reference to an
        // Activity. MODE_PRIVATE keeps the file private to this app.
        return context.getApplicationContext().getSharedPreferences(path, Context.MODE_PRIVATE);
    }

    /**
     * 清除Sharepreferences所有配置
     *
     * @param sp
     */
    public static void clear(SharedPreferences sp) {
        if (sp != null) {
            sp.edit().clear().apply();
        }
    }

    /**
     * 清除Sharepreferences所有配置
     *
     * @param context 上下文
     * @param path    存放路径
     */
    public static void clear(Context context, String path) {
        // An empty path gives a null sp, which clear(SharedPreferences) ignores.
        SharedPreferences sp = getSharedPreferences(context, path);
        clear(sp);
    }

    /**
     * 通过当前Sharepreferences轻量级文件存储/添加Key-value键值
     *
     * @param sp
     * @param key 键值
     * @param v   数值
     */
    public static void setValue(SharedPreferences sp, String key, Object v) {
        // A null sp or an empty key makes the call a no-op, and the caller gets no signal.
        if (sp == null || StringUtils.isStrEmpty(key)) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // Only String, Boolean, Integer, Float and Long are stored. Any other value, including
        // null or a Double, falls through, and apply then commits an empty edit, so the old value
        // stays.
        if (v instanceof String) {
            editor.putString(key, (String) v);
        } else if (v instanceof Boolean) {
            editor.putBoolean(key, (Boolean) v);
        } else if (v instanceof Integer) {
            editor.putInt(key, (Integer) v);
        } else if (v instanceof Float) {
            editor.putFloat(key, (Float) v);
        } else if (v instanceof Long) {
            editor.putLong(key, (Long) v);
        }
        editor.apply();
    }

    /**
     * 通过当前Sharepreferences轻量级文件存储/添加Key-value键值集合
     *
     * @param sp
     * @param key
     * @param v
     */
    public static void setValue(SharedPreferences sp, String[] key, Object[] v) {
        if (sp == null || key == null || v == null) {
            return;
        }
        // Mismatched lengths reject the whole batch, because keys and values pair strictly by
        // index. For example, keys {"a","b"} with values {1} writes nothing.
        if (key.length != v.length) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        // All pairs share one editor, so the single apply below commits the whole batch together.
        // Unsupported value types are skipped one by one without stopping the loop.
        for (int i = 0; i < key.length; i++) {
            if (v[i] instanceof String) {
                editor.putString(key[i], (String) v[i]);
            } else if (v[i] instanceof Boolean) {
                editor.putBoolean(key[i], (Boolean) v[i]);
            } else if (v[i] instanceof Integer) {
                editor.putInt(key[i], (Integer) v[i]);
            } else if (v[i] instanceof Float) {
                editor.putFloat(key[i], (Float) v[i]);
            } else if (v[i] instanceof Long) {
                editor.putLong(key[i], (Long) v[i]);
            }
        }
        editor.apply();
    }

    /**
     * 通过当前Sharepreferences轻量级文件存储/添加Key-value键值集合
     *
     * @param sp
     * @param values
     */
    public static void setValue(SharedPreferences sp, Map<String, Object> values) {
        // An empty map also returns early, so no editor is created.
        if (sp == null || values == null || values.size() <= 0) {
            return;
        }
        SharedPreferences.Editor editor = sp.edit();
        Set<String> keys = values.keySet();
        for (String key : keys) {
            Object value = values.get(key);
            // A null entry is skipped rather than removing its key, so a value already stored
            // under that key survives.
            if (value != null) {
                if (value instanceof String) {
                    editor.putString(key, (String) value);
                } else if (value instanceof Boolean) {
                    editor.putBoolean(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    editor.putInt(key, (Integer) value);
                } else if (value instanceof Float) {
                    editor.putFloat(key, (Float) value);
                } else if (value instanceof Long) {
                    editor.putLong(key, (Long) value);
                }
            }
        }
        editor.apply();
    }

    /**
     * 通过当前Sharepreferences存储路径 设置 Key-value值
     *
     * @param context
     * @param path
     * @param key
     * @param v
     */
    public static void setValue(Context context, String path, String key, Object v) {
        // The path-based setters add nothing except resolving the file. A null sp from an empty
        // path reaches the delegate's own guard.
        setValue(getSharedPreferences(context, path), key, v);
    }

    /**
     * 通过当前Sharepreferences存储路径 设置 Key-value值
     *
     * @param context
     * @param path
     * @param key
     * @param v
     */
    public static void setValue(Context context, String path, String[] key, Object[] v) {
        setValue(getSharedPreferences(context, path), key, v);
    }

    /**
     * 通过当前Sharepreferences存储路径 设置 Key-value值
     *
     * @param context
     * @param path
     * @param values
     */
    public static void setValue(Context context, String path, Map<String, Object> values) {
        setValue(getSharedPreferences(context, path), values);
    }

    /**
     * 通过当前Sharepreferences存储路径 获取 Key
     *
     * @param context
     * @param path
     * @param key
     * @return
     */
    public static Object getValue(Context context, String path, String key) {
        // The result is null both when the path is empty and when the key is absent, so callers
        // cannot tell these cases apart.
        SharedPreferences sp = getSharedPreferences(context, path);
        if (sp == null) {
            return null;
        }
        // The value comes back through getAll in whatever boxed type it was stored as, for example
        // Integer for an int written by setValue.
        return sp.getAll().get(key);
    }

    /**
     * 通过当前Sharepreferences存储路径 获取 Key
     *
     * @param sp
     * @param key
     * @return
     */
    public static Object getValue(SharedPreferences sp, String key) {
        if (sp == null) {
            return null;
        }
        return sp.getAll().get(key);
    }

    /**
     * 通过当前Sharepreferences存储路径 获取 Key
     *
     * @param context
     * @param path
     * @param key
     * @param defaultVal 默认返回参数
     * @return
     */
    public static String getValue(Context context, String path, String key, String defaultVal) {
        SharedPreferences sp = getSharedPreferences(context, path);
        if (sp == null) {
            return defaultVal;
        }
        // SharedPreferences.getString throws ClassCastException if the key holds a non-String
        // value, and only a missing key yields defaultVal.
        return sp.getString(key, defaultVal);
    }

    /**
     * 通过当前Sharepreferences存储路径 获取 Key
     *
     * @param sp
     * @param key
     * @param defaultVal 默认返回参数
     * @return
     */
    public static String getValue(SharedPreferences sp, String key, String defaultVal) {
        if (sp == null) {
            return defaultVal;
        }
        return sp.getString(key, defaultVal);
    }

    public static Boolean getValue(Context context, String path, String key, Boolean defaultVal) {
        SharedPreferences sp = getSharedPreferences(context, path);
        if (sp == null) {
            // defaultVal is unboxed here and again by getBoolean's primitive parameter, so a null
            // default throws NullPointerException whether or not sp exists.
            return defaultVal.booleanValue();
        }
        return sp.getBoolean(key, defaultVal);
    }

    public static Boolean getValue(SharedPreferences sp, String key, Boolean defaultVal) {
        if (sp == null) {
            return defaultVal.booleanValue();
        }
        return sp.getBoolean(key, defaultVal);
    }

    public static Integer getValue(Context context, String path, String key, int defaultVal) {
        SharedPreferences sp = getSharedPreferences(context, path);
        if (sp == null) {
            // The int default is boxed into the Integer result. Unlike the Boolean, Float and Long
            // overloads, this default can never be null.
            return defaultVal;
        }
        return sp.getInt(key, defaultVal);
    }

    public static Integer getValue(SharedPreferences sp, String key, int defaultVal) {
        if (sp == null) {
            return defaultVal;
        }
        // A value stored as Long or Float under this key makes getInt throw ClassCastException
        // instead of converting it.
        return sp.getInt(key, defaultVal);
    }

    public static Float getValue(Context context, String path, String key, Float defaultVal) {
        SharedPreferences sp = getSharedPreferences(context, path);
        if (sp == null) {
            // As with the Boolean overload, a null Float default is unboxed on both paths and
            // throws.
            return defaultVal.floatValue();
        }
        return sp.getFloat(key, defaultVal);
    }

    public static Float getValue(SharedPreferences sp, String key, Float defaultVal) {
        if (sp == null) {
            return defaultVal.floatValue();
        }
        return sp.getFloat(key, defaultVal);
    }

    public static Long getValue(Context context, String path, String key, Long defaultVal) {
        SharedPreferences sp = getSharedPreferences(context, path);
        if (sp == null) {
            // getLong does not widen: a key written through setValue with an Integer throws
            // ClassCastException here and must be read with the int overload.
            return defaultVal.longValue();
        }
        return sp.getLong(key, defaultVal);
    }

    public static Long getValue(SharedPreferences sp, String key, Long defaultVal) {
        if (sp == null) {
            return defaultVal.longValue();
        }
        return sp.getLong(key, defaultVal);
    }

    /**
     * 通过当前Sharepreferences   删除 Key-value值
     *
     * @param sp
     * @param key
     */
    public static boolean removeValue(SharedPreferences sp, String key) {
        if (sp != null) {
            // Returns true once the removal is queued, whether or not the key existed.
            sp.edit().remove(key).apply();
            return true;
        }
        return false;
    }

    /**
     * 通过 Sharepreferences轻量级文件存储路径  删除  Key-value值
     *
     * @param context
     * @param path
     * @param key
     */
    public static boolean removeValue(Context context, String path, String key) {
        SharedPreferences sp = getSharedPreferences(context, path);
        // An empty path short-circuits to false before the delegate's own null check.
        if (sp == null) return false;
        return removeValue(sp, key);
    }

    /**
     * 返回当前Sharepreferences文件中所有key-value键值对
     *
     * @param sp
     * @return
     */
    public static Map<String, ?> getAllValue(SharedPreferences sp) {
        if (sp != null) {
            // Returns null, not an empty map, when sp is null, so callers must tell "no file" from
            // "no entries".
            return sp.getAll();
        }
        return null;
    }

    /**
     * 返回当前Sharepreferences文件中所有key-value键值对
     *
     * @param context
     * @param path
     * @return
     */
    public static Map<String, ?> getAllValue(Context context, String path) {
        SharedPreferences sp = getSharedPreferences(context, path);
        if (sp == null) return null;
        return sp.getAll();
    }
}
