/*
 * Splits a total in seconds across two columns and joins them back each time a column turns.
 */
package com.telnevio.smartv3.view.picker

import android.content.Context
import android.util.AttributeSet
import com.telnevio.smartv3.R

/**
 * Minute (0–99) and second columns; the duration is set and reported in seconds.
 */
class DurationPicker(context: Context, attrs: AttributeSet?) : PickerLayout(context, attrs) {
    private var mListener: ((seconds: Int) -> Unit)? = null
    private val npMinute = addColumn(0, 99, { "%02d".format(it) + context.getString(R.string.minute_abrv) }) { onPick() }
    private val npSecond = addColumn(0, 59, { "%02d".format(it) + context.getString(R.string.second_abrv) }) { onPick() }

    fun setMListener(listener: (seconds: Int) -> Unit) {
        mListener = listener
    }

    fun setDuration(seconds: Int) {
        // E.g. 125 gives 2 minutes and 5 seconds; callers keep totals under 6000 so the minutes
        // fit the 0–99 column.
        npMinute.value = seconds / 60
        npSecond.value = seconds % 60
    }

    private fun onPick() {
        // 2 minutes and 5 seconds give back 2 * 60 + 5 = 125.
        mListener?.invoke(npMinute.value * 60 + npSecond.value)
    }
}
