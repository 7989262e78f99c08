/*
 * Draws the state of the shared AudioPlayer in a small panel and relays its button back to it.
 * onViewCreated finds the views, sends button taps to playPause and registers the fragment as a
 * listener. onDestroyView unregisters it, so the player never calls into a destroyed view.
 * onChange redraws the title, cover, button and bar range, then hands the position to onPublish,
 * which the player also calls each second while playing.
 */
package com.brinetor.tiantianhuiben.module.bedtime

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.SeekBar
import android.widget.TextView
import com.brinetor.tiantianhuiben.R
import com.brinetor.tiantianhuiben.utils.ImageUtil
import com.brinetor.tiantianhuiben.utils.TimeUtil

/**
 * The player panel the bedtime screens slide over their list: cover, title, progress and a
 * play/pause button for AudioPlayer.
 */
class PlayFragment : Fragment(), AudioPlayer.OnPlayerEventListener {
    private lateinit var ivCover: ImageView
    private lateinit var tvTitle: TextView
    private lateinit var sbProgress: SeekBar
    private lateinit var tvTime: TextView
    private lateinit var btnPlayPause: Button
    /**
     * Holds the cover path last loaded into ivCover, so onChange can skip reloading the same image
     * on every state change.
     */
    private var coverPath: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
            inflater.inflate(R.layout.fragment_play, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ivCover = view.findViewById(R.id.iv_play_cover)
        tvTitle = view.findViewById(R.id.tv_play_title)
        sbProgress = view.findViewById(R.id.sb_play_progress)
        tvTime = view.findViewById(R.id.tv_play_time)
        btnPlayPause = view.findViewById(R.id.btn_play_pause)
        btnPlayPause.setOnClickListener { AudioPlayer.get().playPause() }
        AudioPlayer.get().addOnPlayEventListener(this)
        // The player only reports changes, so this first call draws a panel created mid-play right
        // away instead of waiting for the next event.
        onChange()
    }

    override fun onDestroyView() {
        AudioPlayer.get().removeOnPlayEventListener(this)
        // Cleared so that a recreated view, whose ImageView starts empty, loads the current cover
        // again.
        coverPath = null
        super.onDestroyView()
    }

    override fun onChange() {
        val player = AudioPlayer.get()
        val music = player.playMusic
        tvTitle.text = music?.title
        // The cover is loaded again only when the music or the view changes.
        if (music?.coverPath != coverPath) {
            coverPath = music?.coverPath
            coverPath?.let { ImageUtil.loadImage(context, it, ivCover) }
        }
        // Preparing counts as playing, so the button reads 暂停; playPause stops a preparing player,
        // so a tap during loading cancels it.
        btnPlayPause.text = if (player.isPlaying || player.isPreparing) "暂停" else "播放"
        // Before the media is prepared this is the duration the list gave, or 0, and it is
        // refreshed on each onChange.
        sbProgress.max = player.audioDuration
        onPublish(player.audioPosition)
    }

    override fun onPublish(progress: Int) {
        sbProgress.progress = progress
        // Both sides come from milliseconds; the total is read again on each tick rather than
        // cached.
        tvTime.text = TimeUtil.formatTime("mm:ss", progress.toLong()) + "/" +
                TimeUtil.formatTime("mm:ss", AudioPlayer.get().audioDuration.toLong())
    }
}
