/*
 * Three NumberPicker columns for a date. Turning any column sets the day column's end to the
 * month's length and then reports the date. setDate sets the year and month first, so the day
 * range fits before the day is set.
 */
package com.telnevio.smartv3.view.picker

import android.content.Context
import android.util.AttributeSet
import com.bestmafen.androidbase.extension.mDayOfMonth
import com.bestmafen.androidbase.extension.mMonthInYear
import com.bestmafen.androidbase.extension.mYear
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * Year, month (1–12) and day columns, showing today until [setDate].
 */
class DatePicker(context: Context, attrs: AttributeSet?) : PickerLayout(context, attrs) {
    private var mListener: ((year: Int, month: Int, day: Int) -> Unit)? = null
    private val npYear = addColumn(1900, 2100) { onPick() }
    private val npMonth = addColumn(1, 12) { onPick() }
    private val npDay = addColumn(1, 31) { onPick() }

    val year get() = npYear.value
    val month get() = npMonth.value
    val day get() = npDay.value

    init {
        Calendar.getInstance().let { setDate(it.mYear, it.mMonthInYear, it.mDayOfMonth) }
    }

    fun setMListener(listener: (year: Int, month: Int, day: Int) -> Unit) {
        mListener = listener
    }

    fun setDate(year: Int, month: Int, day: Int) {
        npYear.value = year
        npMonth.value = month
        // Runs before the day is set, so a day such as 31 is placed into a column that already
        // fits the new month.
        updateDays()
        npDay.value = day
    }

    private fun onPick() {
        updateDays()
        // The listener gets the day after the range changes, so 31 March turned to April reports
        // 30.
        mListener?.invoke(year, month, day)
    }

    /** The day column ends with the month shown; a later day moves back to that end. */
    private fun updateDays() {
        // E.g. year 2024 and month 2 build 1 February 2024 and give 29; month - 1 because
        // GregorianCalendar months are 0-based.
        npDay.maxValue = GregorianCalendar(year, month - 1, 1).getActualMaximum(Calendar.DAY_OF_MONTH)
    }
}
