// Stand-in for anko (org.jetbrains.anko.internals): builds the Intent with the given extras and starts it.
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

object AnkoInternals {

    fun <T> createIntent(ctx: Context, clazz: Class<out T>, params: Array<out Pair<String, Any?>>): Intent {
        val intent = Intent(ctx, clazz)
        // Short, Byte and Char values, primitive arrays and CharSequence arrays get no branch of
        // their own here, unlike anko, so they reach the Serializable cases; a value of any other
        // type throws IllegalArgumentException here, not AnkoException.
        for ((name, value) in params) {
            @Suppress("UNCHECKED_CAST")
            when (value) {
                null -> intent.putExtra(name, null as Serializable?)
                is Int -> intent.putExtra(name, value)
                is Long -> intent.putExtra(name, value)
                is Boolean -> intent.putExtra(name, value)
                is Float -> intent.putExtra(name, value)
                is Double -> intent.putExtra(name, value)
                is String -> intent.putExtra(name, value)
                is CharSequence -> intent.putExtra(name, value)
                is Bundle -> intent.putExtra(name, value)
                is Parcelable -> intent.putExtra(name, value)
                is Array<*> -> when {
                    value.isArrayOf<String>() -> intent.putExtra(name, value as Array<String>)
                    value.isArrayOf<Parcelable>() -> intent.putExtra(name, value as Array<Parcelable>)
                    else -> intent.putExtra(name, value as Serializable)
                }
                is Serializable -> intent.putExtra(name, value)
                else -> throw IllegalArgumentException("Intent extra $name has wrong type ${value.javaClass.name}")
            }
        }
        return intent
    }

    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        ctx.startActivity(createIntent(ctx, activity, params))
    }

    fun internalStartActivityForResult(act: Activity, activity: Class<out Activity>, requestCode: Int, params: Array<out Pair<String, Any?>>) {
        act.startActivityForResult(createIntent(act, activity, params), requestCode)
    }
}
