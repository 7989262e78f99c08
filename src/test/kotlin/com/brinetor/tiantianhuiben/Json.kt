/*
 * Builds backend answer strings for tests. obj turns Kotlin pairs into a JSONObject, and ok and
 * code wrap fields with the s and m values every answer starts with. The login, member-info and
 * switch builders start from full default objects that a test overrides key by key.
 */
package com.brinetor.tiantianhuiben

import org.json.JSONArray
import org.json.JSONObject

/** Backend answers as the server sends them, with the fields a test names changed. */
object Json {
    fun obj(vararg fields: Pair<String, Any?>): JSONObject {
        val o = JSONObject()
        // Lists become JSONArray and null becomes JSONObject.NULL, since org.json's put with a
        // null value removes the key instead of storing it.
        for ((k, v) in fields) o.put(k, when (v) {
            is List<*> -> JSONArray(v)
            null -> JSONObject.NULL
            else -> v
        })
        return o
    }

    /**
     * s 1 and m 100 are put first, so a caller's field with the same name replaces them.
     */
    fun ok(vararg fields: Pair<String, Any?>) = obj("s" to 1, "m" to 100, *fields).toString()

    /**
     * s 0 with the given m and no other fields.
     */
    fun code(m: Int) = obj("s" to 0, "m" to m).toString()

    /**
     * Overwrites the defaults in base with the given fields, storing JSONObject.NULL for null. The
     * base object itself is changed and returned.
     */
    private fun with(base: JSONObject, fields: Array<out Pair<String, Any?>>): JSONObject {
        for ((k, v) in fields) base.put(k, v ?: JSONObject.NULL)
        return base
    }

    /**
     * Default login data. Its h value token1 is what HomeTabTest expects as the h request
     * parameter.
     */
    fun loginI(vararg fields: Pair<String, Any?>) = with(obj("h" to "token1", "n" to "小明", "nk" to "明明",
            "sex" to "1", "c" to "1", "tc" to "2", "bt" to "2014-05-01", "fa" to "", "fp" to "", "mo" to "",
            "mp" to "", "first" to "1", "reg" to "1", "age" to "4", "ans" to "", "slans" to "", "zans" to "",
            "xx" to "", "ti" to ""), fields)

    fun login(vararg fields: Pair<String, Any?>) = ok("i" to loginI(*fields))

    fun mcInfoI(vararg fields: Pair<String, Any?>) = with(obj("ph" to "13800000000", "mct" to "2018-01-01",
            "has" to 3, "max" to "5", "mcet" to "2019-01-01 00:00:00", "mcst" to "2018-01-01", "mc" to 1, "m_id" to "7",
            "s_id" to "3", "s_type" to "1", "rn" to "小明", "dn" to "0", "de" to "99", "ds" to 1, "bs" to "0",
            "dm" to "99", "hob" to 0, "year" to 0, "gold" to "0", "randNum" to "1", "randFlag" to "1", "hy" to 1,
            "my" to 1, "ky" to 1, "tp" to "", "switch" to 0, "switchHas" to 0, "switchprice" to "0",
            "switchtime" to "0", "ncp" to "1", "nccp" to "1", "znccp" to "1", "lang" to "0", "eas" to "0",
            "yzx" to "1", "fre" to obj("fre_bigtime" to 0, "s" to 0, "c" to 0, "d" to 0, "t" to 0),
            "price" to listOf(price("1", "30.00"), price("3", "80.00"), price("6", "150.00"), price("12", "288.00")),
            "goldprice" to listOf<Any>()), fields)

    /**
     * n is reused as t, and p as ori.
     */
    fun price(n: String, p: String) = obj("n" to n, "t" to n, "p" to p, "ori" to p, "a" to "", "d" to "", "pic" to "")

    fun mcInfo(vararg fields: Pair<String, Any?>) = ok("i" to mcInfoI(*fields))

    /** The switch list with every function on, but those given as index to tips, which are off. */
    fun switches(vararg off: Pair<Int, String>) = ok("l" to (0..10).map { i ->
        obj("id" to i, "funcname" to "f$i", "status" to if (off.any { it.first == i }) 0 else 1,
                "tips" to (off.firstOrNull { it.first == i }?.second ?: ""))
    })
}
