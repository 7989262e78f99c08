package com.brinetor.tiantianhuiben.utils

import android.media.MediaRecorder
import android.os.Environment
import android.os.Handler
import android.os.Looper
import java.io.File

/**
 * 描述：录音工具类. Records AAC into a new .m4a file under external storage's "record" folder
 * and reports the level and elapsed time every 100 ms while recording.
 */
class AudioRecoderUtils {

    /**
     * 录音状态回调
     */
    interface OnAudioStatusUpdateListener {
        /**
         * db: current level in decibels (0 for silence), time: milliseconds since the start
         */
        fun onUpdate(db: Double, time: Long)

        /**
         * filePath: the finished recording
         */
        fun onStop(filePath: String)
    }

    private var listener: OnAudioStatusUpdateListener? = null
    private var mediaRecorder: MediaRecorder? = null
    private var filePath = ""
    private var startTime = 0L
    private val handler = Handler(Looper.getMainLooper())
    private val updateStatus = object : Runnable {
        override fun run() {
            val recorder = mediaRecorder ?: return
            val amplitude = recorder.maxAmplitude.toDouble()
            val db = if (amplitude > 1) 20 * Math.log10(amplitude) else 0.0
            listener?.onUpdate(db, System.currentTimeMillis() - startTime)
            handler.postDelayed(this, 100)
        }
    }

    fun setOnAudioStatusUpdateListener(listener: OnAudioStatusUpdateListener) {
        this.listener = listener
    }

    /**
     * 开始录音; false when the recorder could not start
     */
    fun startRecord(): Boolean {
        val dir = File(Environment.getExternalStorageDirectory(), "record")
        dir.mkdirs()
        filePath = File(dir, "${System.currentTimeMillis()}.m4a").path
        val recorder = MediaRecorder()
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC)
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
            recorder.setOutputFile(filePath)
            recorder.prepare()
            recorder.start()
        } catch (e: Exception) {
            e.printStackTrace()
            recorder.release()
            return false
        }
        mediaRecorder = recorder
        startTime = System.currentTimeMillis()
        handler.post(updateStatus)
        return true
    }

    /**
     * 停止录音，then onStop gets the file
     */
    fun stopRecord() {
        val recorder = mediaRecorder ?: return
        mediaRecorder = null
        handler.removeCallbacks(updateStatus)
        try {
            recorder.stop()
        } catch (e: RuntimeException) {
            // stop() throws when nothing was recorded yet
            e.printStackTrace()
            recorder.release()
            File(filePath).delete()
            return
        }
        recorder.release()
        listener?.onStop(filePath)
    }

    /**
     * 取消录音: stops and deletes the recording, without onStop
     */
    fun cancelRecord() {
        val recorder = mediaRecorder ?: return
        mediaRecorder = null
        handler.removeCallbacks(updateStatus)
        recorder.release()
        File(filePath).delete()
    }
}
