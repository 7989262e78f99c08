/*
 * Restricts typed text to an amount of money: digits and a single point, at most two digits after
 * the point, no leading point, no second digit after a lone "0", and no value above MAX_VALUE.
 * Android calls filter for each edit. Returning "" drops the typed source, and returning the
 * replaced range of dest keeps the old text unchanged.
 */
package com.brinetor.tiantianhuiben.module.wallet

import android.text.InputFilter
import android.text.Spanned
import android.text.TextUtils
import java.util.regex.Pattern

class CashierInputFilter(val MAX_VALUE: Double) : InputFilter {

    /**
     * Used with matches(), so every character of the typed source must be a digit or a point.
     */
    val mPattern: Pattern = Pattern.compile("([0-9]|\\.)*")

    companion object {
        private var POINTER: String = "."
        private var ZERO: String = "0"
        private var POINTER_LENGTH: Int = 2
    }


    override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
    ): CharSequence {
        val sourceText = source.toString()
        val destText = dest.toString()
        if (TextUtils.isEmpty(sourceText)) {
            return ""
        }
        val matcher = mPattern.matcher(source)
        if (destText.contains(POINTER)) {
            if (!matcher.matches()) {
                return ""
            } else {
                if (POINTER == source.toString()) {  //已经输入小数点的情况下，只能输入数字
                    return ""
                }
                val index = destText.indexOf(POINTER)
                // Example: dest "12.5" with the cursor at the end gives dend 4 and index 2, so
                // length 2 passes and "12.55" results. Typing again gives dend 5 and length 3, so
                // the input is rejected.
                val length = dend - index
                if (length > POINTER_LENGTH) {  //小数点后面输入两位后 不能继续输入
                    return dest.subSequence(dstart, dend)
                }
            }
        } else {
            if (!matcher.matches()) {
                return ""
            } else {
                if ((POINTER == source.toString()) && TextUtils.isEmpty(destText)) {   //没有输入的情况下，小数点不能放在第一位
                    return ""
                }
                if (POINTER != source.toString() && ZERO == destText) { //当输入第二个数时，第一个数为0时，不能继续输入
                    return ""
                }
            }
        }
        // Appends source to the end of dest whatever the cursor position. Example: with MAX_VALUE
        // 500 and dest "50", typing "1" gives 501.0 and is refused.
        val sumText: Double = (destText + sourceText).toDouble()
        if (sumText > MAX_VALUE) {  //输入的值大于最大值时，不能再输入
            return dest.subSequence(dstart, dend)
        }
        return dest.subSequence(dstart, dend).toString() + sourceText

    }
}
