/*
 * Puts a DatePicker (weight 3) and a TimePicker (weight 2) in one row and forwards both to a
 * single listener. Each child's listener ignores its own arguments and reads all five values from
 * the children, so a date change also reports the current time. setDateTime passes values to both
 * children, and DatePicker.setDate does not call its listener.
 */
package com.telnevio.smartv3.view.picker

import android.content.Context
import android.util.AttributeSet

/**
 * A [DatePicker] and a [TimePicker] side by side, reporting all five values on every change.
 */
class DateTimePicker(context: Context, attrs: AttributeSet?) : PickerLayout(context, attrs) {
    private var mListener: ((year: Int, month: Int, day: Int, hourOfDay: Int, minute: Int) -> Unit)? = null
    private val mDatePicker = DatePicker(context, null)
    private val mTimePicker = TimePicker(context, null)

    init {
        addView(mDatePicker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 3f))
        addView(mTimePicker, LayoutParams(0, LayoutParams.WRAP_CONTENT, 2f))
        mDatePicker.setMListener { _, _, _ -> onPick() }
        mTimePicker.setMListener { _, _ -> onPick() }
    }

    /**
     * Only the time side changes format; the date columns are unaffected.
     */
    fun set24Hourly(is24Hourly: Boolean) = mTimePicker.set24Hourly(is24Hourly)

    fun setMListener(listener: (year: Int, month: Int, day: Int, hourOfDay: Int, minute: Int) -> Unit) {
        mListener = listener
    }

    fun setDateTime(year: Int, month: Int, day: Int, hourOfDay: Int, minute: Int) {
        mDatePicker.setDate(year, month, day)
        mTimePicker.setTime(hourOfDay, minute)
    }

    private fun onPick() {
        // The date values come from DatePicker after it has fitted the day to the month.
        mListener?.invoke(mDatePicker.year, mDatePicker.month, mDatePicker.day, mTimePicker.hourOfDay, mTimePicker.minute)
    }
}
