package com.brinetor.tiantianhuiben.module.bedtime

import android.app.Application
import android.content.Context

/**
 * Keeps the application context for the player, set once in BlwlApplication.onCreate.
 */
class AppCache private constructor() {
    lateinit var context: Context
        private set

    fun init(application: Application) {
        context = application.applicationContext
    }

    companion object {
        private val instance = AppCache()

        fun get(): AppCache = instance
    }
}
