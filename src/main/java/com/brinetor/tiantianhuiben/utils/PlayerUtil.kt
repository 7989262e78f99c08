package com.brinetor.tiantianhuiben.utils

import android.media.AudioManager
import android.media.MediaPlayer
import com.brinetor.tiantianhuiben.module.read_guide.GuideChildActivity
import org.greenrobot.eventbus.EventBus

/**
 * 描述：网络音频播放工具类，one MediaPlayer per clip
 */
class PlayerUtil {

    private var mediaPlayer: MediaPlayer? = null

    /**
     * 从头播放 url (a web address or a local file path), stopping the clip before. When a clip
     * ends, StopGuidePlayEvent sets the guide's play buttons back to idle.
     */
    fun playUrl(url: String) {
        stop()
        val player = MediaPlayer()
        mediaPlayer = player
        try {
            player.setAudioStreamType(AudioManager.STREAM_MUSIC)
            player.setDataSource(url)
            player.setOnPreparedListener { it.start() }
            player.setOnCompletionListener { EventBus.getDefault().post(GuideChildActivity.StopGuidePlayEvent()) }
            player.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 暂停
     */
    fun pause() {
        mediaPlayer?.takeIf { it.isPlaying }?.pause()
    }

    /**
     * 停止并释放
     */
    fun stop() {
        mediaPlayer?.release()
        mediaPlayer = null
    }
}
