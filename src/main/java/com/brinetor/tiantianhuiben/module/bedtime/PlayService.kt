package com.brinetor.tiantianhuiben.module.bedtime

import android.app.Service
import android.content.Intent
import android.os.Binder
import android.os.IBinder

/**
 * Started by BlwlApplication and bound by the screens, so that AudioPlayer keeps playing while
 * they change.
 */
class PlayService : Service() {

    override fun onBind(intent: Intent): IBinder = PlayBinder()

    /**
     * Callers read the service both as the property and through getService().
     */
    inner class PlayBinder : Binder() {
        val service: PlayService
            @JvmName("service") get() = this@PlayService

        fun getService(): PlayService = this@PlayService
    }
}
