package com.brinetor.tiantianhuiben.module.bedtime

import com.brinetor.tiantianhuiben.utils.SPUtil

/**
 * The player's settings, in the app's preferences file.
 */
object Preferences {
    private const val PLAY_POSITION = "play_position"

    /**
     * Position in AudioPlayer.musicList of the music last played.
     */
    fun savePlayPosition(position: Int) {
        SPUtil.put(AppCache.get().context, PLAY_POSITION, position)
    }
}
