/*
 * Wraps one shared Gson instance to turn beans into JSON strings and back.
 */
package com.brinetor.tiantianhuiben.utils

import com.google.gson.Gson

/**
 * 描述：Gson 解析工具类
 */
object GsonUtil {
    private val gson = Gson()

    fun <T> json2Bean(json: String, clazz: Class<T>): T {
        return gson.fromJson(json, clazz)
    }

    fun bean2Json(any: Any): String {
        return gson.toJson(any)
    }
}
