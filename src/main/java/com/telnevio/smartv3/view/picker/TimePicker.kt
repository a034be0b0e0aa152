/*
 * Lets the user pick a time of day from hour and minute columns, plus an am/pm column that stays
 * hidden until 12-hour mode is on. Callers always pass and read the hour as 0–23. setTime splits
 * it into the hour column and the am/pm column, and hourOfDay joins the two back together. Any
 * column change calls onPick, which reports the joined time to the single listener.
 */
package com.telnevio.smartv3.view.picker

import android.content.Context
import android.util.AttributeSet
import java.text.DateFormatSymbols

/**
 * Hour and minute columns, 24-hourly until [set24Hourly] (false) adds an am/pm column. The hour is
 * reported and set as the hour of day, 0–23, either way.
 */
class TimePicker(context: Context, attrs: AttributeSet?) : PickerLayout(context, attrs) {
    private var mListener: ((hourOfDay: Int, minute: Int) -> Unit)? = null
    private var m24Hourly = true
    private val npHour = addColumn(0, 23) { onPick() }
    private val npMinute = addColumn(0, 59, { "%02d".format(it) }) { onPick() }
    private val npAmPm = addColumn(0, 1, { DateFormatSymbols.getInstance().amPmStrings[it] }) { onPick() }

    /**
     * 12-hour example: 12 with am (0) gives 12 % 12 + 0 = 0, and 3 with pm (1) gives 3 + 12 = 15.
     */
    val hourOfDay get() = if (m24Hourly) npHour.value else npHour.value % 12 + npAmPm.value * 12
    val minute get() = npMinute.value

    init {
        npAmPm.visibility = GONE
    }

    fun set24Hourly(is24Hourly: Boolean) {
        // Read before m24Hourly changes, because hourOfDay interprets the hour column by the old
        // mode; setTime then writes the hour back into the new range.
        val hourOfDay = hourOfDay
        m24Hourly = is24Hourly
        npAmPm.visibility = if (is24Hourly) GONE else VISIBLE
        if (is24Hourly) npHour.setRange(0, 23, null) else npHour.setRange(1, 12, null)
        setTime(hourOfDay, minute)
    }

    fun setMListener(listener: (hourOfDay: Int, minute: Int) -> Unit) {
        mListener = listener
    }

    fun setTime(hourOfDay: Int, minute: Int) {
        if (m24Hourly) {
            npHour.value = hourOfDay
        } else {
            // 0 and 12 show as 12
            npHour.value = (hourOfDay + 11) % 12 + 1
            // pm (1) covers hours 12–23, am (0) covers 0–11.
            npAmPm.value = hourOfDay / 12
        }
        npMinute.value = minute
    }

    private fun onPick() {
        mListener?.invoke(hourOfDay, minute)
    }
}
