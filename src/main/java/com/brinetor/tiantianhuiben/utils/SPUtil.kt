/*
 * Saves and reads single values in the private SharedPreferences file "share_data". The runtime
 * type of the value being saved, or of the default being read, picks the typed setter or getter.
 * Writes are finished by SharedPreferencesCompat, which calls Editor.apply through reflection and
 * then also calls commit.
 */
package com.brinetor.tiantianhuiben.utils

import android.content.Context
import android.content.SharedPreferences
import java.lang.reflect.Method

/**
 * 描述：本地存储工具类
 */
object SPUtil {

    val FILE_NAME = "share_data"

    /**
     * 存储
     */
    fun put(context: Context, key: String, any: Any) {
        val sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        val editor = sp.edit()

        // Types other than these five are saved as their toString text, so reading them back needs
        // a String default.
        when (any) {
            is String  -> editor.putString(key, any)
            is Int     -> editor.putInt(key, any)
            is Boolean -> editor.putBoolean(key, any)
            is Float   -> editor.putFloat(key, any)
            is Long    -> editor.putLong(key, any)
            else       -> editor.putString(key, any.toString())
        }
        SharedPreferencesCompat.apply(editor)
    }

    /**
     * 获取保存数据
     */
    operator fun get(context: Context, key: String, defaultObject: Any): Any {
        val sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
        // The default's type picks the getter. A default of any other type is returned unchanged
        // without reading. If the key holds a different type, SharedPreferences throws
        // ClassCastException.
        return when (defaultObject) {
            is String  -> sp.getString(key, defaultObject)
            is Int     -> sp.getInt(key, defaultObject)
            is Boolean -> sp.getBoolean(key, defaultObject)
            is Float   -> sp.getFloat(key, defaultObject)
            is Long    -> sp.getLong(key, defaultObject)
            else       -> defaultObject
        }
    }


    /**
     * 内部类
     */
    object SharedPreferencesCompat {
        /**
         * Looked up once, when the object is first used.
         */
        val sApplyMethod = findApplyMethod()

        /**
         * 反射查找apply的方法
         */
        fun findApplyMethod(): Method? {
            return SharedPreferences.Editor::class.java.getMethod("apply")
        }

        /**
         * 如果找到则使用apply执行，返回为空或未找到时使用commit
         */
        fun apply(editor: SharedPreferences.Editor): Any {
            if (sApplyMethod != null) {
                // Editor.apply returns void, so invoke gives null and execution continues to
                // commit.
                val result = sApplyMethod.invoke(editor)
                if (result != null) return result
            }

            // Also reached after apply has run. Its Boolean result is what this method returns.
            return editor.commit()
        }
    }
}
