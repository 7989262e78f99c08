package com.brinetor.tiantianhuiben.module.bedtime

import android.content.Context

/**
 * Readies an online music for the player: it succeeds with the music when its url is set.
 */
abstract class PlayOnlineMusic(context: Context, private val onlineMusic: Music) : IExecutor<Music> {

    override fun execute() {
        onPrepare()
        if (onlineMusic.path.isNullOrEmpty()) {
            onExecuteFail(IllegalArgumentException("no url for ${onlineMusic.title}"))
        } else {
            onExecuteSuccess(onlineMusic)
        }
    }
}
