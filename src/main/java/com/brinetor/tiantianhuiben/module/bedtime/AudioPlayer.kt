package com.brinetor.tiantianhuiben.module.bedtime

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper
import android.util.Log

/**
 * The one player of the bedtime stories and micro-classes. The screens fill musicList, then
 * addAndPlay one of its items; PlayFragment shows the state through OnPlayerEventListener.
 */
class AudioPlayer private constructor() {
    private val mediaPlayer = MediaPlayer()
    private val handler = Handler(Looper.getMainLooper())
    private val listeners = ArrayList<OnPlayerEventListener>()
    private var state = STATE_IDLE

    /**
     * Callers read the list both as the property and through getMusicList().
     */
    @get:JvmName("musicList")
    val musicList: MutableList<Music> = ArrayList()

    /**
     * The music last asked to play; it stays after a stop, so a tap on play starts it again.
     */
    var playMusic: Music? = null
        private set

    val isPlaying get() = state == STATE_PLAYING
    val isPausing get() = state == STATE_PAUSE
    val isPreparing get() = state == STATE_PREPARING

    val audioPosition: Int
        get() = if (isPlaying || isPausing) mediaPlayer.currentPosition else 0

    /**
     * Milliseconds; before the media is prepared, the duration the list gave (0 when it gave none).
     */
    val audioDuration: Int
        get() = if (isPlaying || isPausing) mediaPlayer.duration else (playMusic?.duration ?: 0L).toInt()

    private val publishProgress = object : Runnable {
        override fun run() {
            if (isPlaying) {
                listeners.forEach { it.onPublish(mediaPlayer.currentPosition) }
                handler.postDelayed(this, 1000)
            }
        }
    }

    init {
        mediaPlayer.setOnPreparedListener {
            if (isPreparing) startPlayer()
        }
        mediaPlayer.setOnCompletionListener { stopPlayer() }
    }

    fun getMusicList(): MutableList<Music> = musicList

    /**
     * Plays the music, adding it at the end of musicList when it is not there.
     */
    fun addAndPlay(music: Music) {
        var position = musicList.indexOf(music)
        if (position < 0) {
            musicList.add(music)
            position = musicList.size - 1
        }
        play(position)
    }

    private fun play(position: Int) {
        val music = musicList[position]
        playMusic = music
        Preferences.savePlayPosition(position)
        mediaPlayer.reset()
        try {
            mediaPlayer.setDataSource(music.path)
            mediaPlayer.prepareAsync()
            state = STATE_PREPARING
        } catch (e: Exception) {
            Log.e("AudioPlayer", "can not play ${music.path}", e)
            state = STATE_IDLE
        }
        notifyChange()
    }

    fun playPause() {
        when {
            isPreparing -> stopPlayer()
            isPlaying -> pausePlayer()
            isPausing -> startPlayer()
            else -> playMusic?.let { addAndPlay(it) }
        }
    }

    private fun startPlayer() {
        mediaPlayer.start()
        state = STATE_PLAYING
        handler.post(publishProgress)
        notifyChange()
    }

    fun pausePlayer() {
        if (!isPlaying) return
        mediaPlayer.pause()
        state = STATE_PAUSE
        notifyChange()
    }

    fun stopPlayer() {
        if (state == STATE_IDLE) return
        mediaPlayer.reset()
        state = STATE_IDLE
        notifyChange()
    }

    fun addOnPlayEventListener(listener: OnPlayerEventListener) {
        listeners.add(listener)
    }

    fun removeOnPlayEventListener(listener: OnPlayerEventListener) {
        listeners.remove(listener)
    }

    private fun notifyChange() {
        listeners.forEach { it.onChange() }
    }

    interface OnPlayerEventListener {
        /** The music or the play state changed. */
        fun onChange()

        /** Each second while playing, with the position in milliseconds. */
        fun onPublish(progress: Int)
    }

    companion object {
        private const val STATE_IDLE = 0
        private const val STATE_PREPARING = 1
        private const val STATE_PLAYING = 2
        private const val STATE_PAUSE = 3

        private val instance = AudioPlayer()

        fun get(): AudioPlayer = instance
    }
}
