/*
 * Counts down sixty seconds in one-second steps on a verification-code button. While it runs, the
 * button stays selected and unclickable and shows the seconds left. When it finishes, the button
 * gets its prompt text and clickability back. The caller must call start().
 */
package com.brinetor.tiantianhuiben.module.account

import android.content.Context
import android.os.CountDownTimer
import android.widget.TextView
import com.brinetor.tiantianhuiben.R

class SendCodeCountTimer(val context: Context, val btn: TextView) : CountDownTimer((60 * 1000).toLong(), 1000) {
    val endStrRid: Int
    val normalColor: Int
    val timingColor: Int

    init {
        endStrRid = R.string.txt_getMsgCode_validate
        // Both colors point to the same resource, so the text color does not change between
        // states.
        this.normalColor = R.color.color_535353
        this.timingColor = R.color.color_535353
    }

    override fun onFinish() {
        btn.setTextColor(context.resources.getColor(normalColor))
        btn.setText(endStrRid)

        btn.isSelected = false
        btn.isClickable = true
    }

    override fun onTick(millisUntilFinished: Long) {
        btn.setTextColor(context.resources.getColor(timingColor))

        btn.isSelected = true
        btn.isClickable = false
        // Integer division gives whole seconds; for example, 59400 ms left displays "59秒后重试".
        btn.text = String.format("%d秒后重试", *arrayOf<Any>(millisUntilFinished / 1000))
    }
}
