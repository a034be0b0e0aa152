/*
 * Puts two TimePickers in one row and turns a change in either one into a single callback that
 * carries both times. The pickers keep their own state. This class only forwards the mode and the
 * times to both, and reads both back in onPick.
 */
package com.telnevio.smartv3.view.picker

import android.content.Context
import android.util.AttributeSet

/**
 * A start and an end [TimePicker] side by side, reporting both times on every change.
 */
class TimeRangePicker(context: Context, attrs: AttributeSet?) : PickerLayout(context, attrs) {
    private var mListener: ((startHourOfDay: Int, startMinute: Int, endHourOfDay: Int, endMinute: Int) -> Unit)? = null
    private val mStart = TimePicker(context, null)
    private val mEnd = TimePicker(context, null)

    init {
        for (picker in arrayOf(mStart, mEnd)) {
            // Zero width with weight 1 gives the two pickers equal shares of the row.
            addView(picker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
            // The child's own time is ignored; onPick reads both pickers, so the listener always
            // gets the full range.
            picker.setMListener { _, _ -> onPick() }
        }
    }

    fun set24Hourly(is24Hourly: Boolean) {
        mStart.set24Hourly(is24Hourly)
        mEnd.set24Hourly(is24Hourly)
    }

    fun setMListener(listener: (startHourOfDay: Int, startMinute: Int, endHourOfDay: Int, endMinute: Int) -> Unit) {
        mListener = listener
    }

    fun setRange(startHourOfDay: Int, startMinute: Int, endHourOfDay: Int, endMinute: Int) {
        mStart.setTime(startHourOfDay, startMinute)
        mEnd.setTime(endHourOfDay, endMinute)
    }

    private fun onPick() {
        mListener?.invoke(mStart.hourOfDay, mStart.minute, mEnd.hourOfDay, mEnd.minute)
    }
}
