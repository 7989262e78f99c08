package com.brinetor.tiantianhuiben.module.bedtime

/**
 * The sleep timer of the player; a screen sets or clears the listener for its ticks.
 */
class QuitTimer private constructor() {
    private var listener: OnTimerListener? = null

    fun setOnTimerListener(listener: OnTimerListener?) {
        this.listener = listener
    }

    interface OnTimerListener {
        fun onTimer(remain: Long)
    }

    companion object {
        private val instance = QuitTimer()

        fun get(): QuitTimer = instance
    }
}
