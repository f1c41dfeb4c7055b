/*
 * Process-wide wrapper, created on first use, around one private SharedPreferences file. Its put
 * and get pick the typed method from the runtime type of the value or the default. Every change is
 * committed before the method returns. BaseParamMap reads the token through getInstance.
 */
package com.ralrarel.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralrarel.base.BaseApplication;

import java.util.Map;

public class SpUtils {
    //声明一个静态变量保存类的实例
    private static volatile SpUtils spUtils;
    private SharedPreferences sharedPreferences;
    private SharedPreferences.Editor editor;

    /**
     * Needs BaseApplication.getContext() to return a context, so it must not run before the
     * application is set up.
     */
    public SpUtils() {
        sharedPreferences = BaseApplication.getContext().getSharedPreferences("yishengjun_spfile", Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    public static SpUtils getInstance() {
        if (spUtils == null) {
            synchronized (SpUtils.class) {
                if (spUtils == null) {
                    spUtils = new SpUtils();
                }
            }
        }
        return spUtils;
    }

    public SharedPreferences getSharedPreferences(){
        return sharedPreferences;
    }

    // 存储关键字段
    public void put(String key, Object value) {
        // Values of any type outside these five are stored as toString(), so a Double 1.5 becomes
        // "1.5". A null value stores nothing, but the commit still runs.
        if (value instanceof String)
            editor.putString(key, (String) value);
        else if (value instanceof Integer)
            editor.putInt(key, (Integer) value);
        else if (value instanceof Boolean)
            editor.putBoolean(key, (Boolean) value);
        else if (value instanceof Float)
            editor.putFloat(key, (Float) value);
        else if (value instanceof Long)
            editor.putLong(key, (Long) value);
        else if (value != null)
            editor.putString(key, value.toString());
        // commit writes to storage synchronously before returning.
        editor.commit();
    }

    //取
    public Object get(String key, Object defaultValue) {
        // The type of the default chooses the getter, so it must match the stored type;
        // get("token", "") returns a String.
        if (defaultValue instanceof String)
            return sharedPreferences.getString(key, (String) defaultValue);
        else if (defaultValue instanceof Integer)
            return sharedPreferences.getInt(key, (Integer) defaultValue);
        else if (defaultValue instanceof Boolean) {
            if (sharedPreferences.contains(key)){
                return sharedPreferences.getBoolean(key, (Boolean) defaultValue);
            }else{
                // A missing key returns the given default object itself.
                return defaultValue;
            }
        }else if (defaultValue instanceof Float)
            return sharedPreferences.getFloat(key, (Float) defaultValue);
        else if (defaultValue instanceof Long)
            return sharedPreferences.getLong(key, (Long) defaultValue);
        // A null default, or one of any other type, falls back to getString with null.
        return sharedPreferences.getString(key, null);
    }

    //删除
    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    //清空
    public void clear() {
        editor.clear();
        editor.commit();
    }

    //查询是否保存
    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    //获得所有的键值对
    public Map<String, ?> getAll() {
        return sharedPreferences.getAll();
    }

}
