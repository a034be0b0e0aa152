/*
 * Shows a bottom popup with a combined date and time wheel picker and passes the picked year,
 * month, day, hour and minute to mListener when the second action is pressed. The callback's
 * return value decides whether the popup closes. Which of two layouts is inflated depends on the
 * project's default date picker format. The 12 or 24 hour mode comes from the constructor
 * argument, which defaults to the is24Hourly() helper.
 */
package com.telnevio.smartv3.pop

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.telnevio.smartv3.R
import com.telnevio.smartv3.app.ProjectManager
import com.telnevio.smartv3.pop.base.BottomPopup
import com.telnevio.smartv3.util.is24Hourly
import com.telnevio.smartv3.view.picker.DateTimePicker

class DateTimePickerPopup(activity: Activity, is24Hourly: Boolean = is24Hourly()) :
    BottomPopup(activity) {
    private var mYear: Int = 0
    private var mMonth: Int = 0
    private var mDay: Int = 0
    private var mHour: Int = 0
    private var mMinute: Int = 0
    private val tvTitle: TextView
    private val dateTimePicker: DateTimePicker
    var mListener: ((Int, Int, Int, Int, Int) -> Boolean)? = null
    var mTitle: Int = 0
        set(id) {
            field = id
            tvTitle.setText(id)
        }

    init {
        // Format 0 selects pop_date_time_picker and any other value selects
        // pop_date_time_picker_1, so both layouts must hold the view ids looked up below.
        if (ProjectManager.getDefaultDatePickerFormat() == 0) {
            LayoutInflater.from(mActivity).inflate(R.layout.pop_date_time_picker, mLayout)
        } else {
            LayoutInflater.from(mActivity).inflate(R.layout.pop_date_time_picker_1, mLayout)
        }
        tvTitle = mLayout.findViewById(R.id.tv_title)
        dateTimePicker = mLayout.findViewById<DateTimePicker>(R.id.date_time_picker).apply {
            set24Hourly(is24Hourly)
            setVisibleCount(3)
            setMListener { year, month, day, hour, minute ->
                // a zero value keeps the previously picked one
                mYear = if (year == 0) mYear else year
                mMonth = if (month == 0) mMonth else month
                mDay = if (day == 0) mDay else day
                // Hour and minute are taken as given, so a zero here is stored as a real value,
                // such as hour 0 or minute 0.
                mHour = hour
                mMinute = minute
            }
        }
        mLayout.findViewById<View>(R.id.action1).setOnClickListener { dismiss() }
        mLayout.findViewById<View>(R.id.action2).setOnClickListener {
            if (mListener == null || mListener!!.invoke(
                    mYear, mMonth, mDay, mHour, mMinute
                )
            ) {
                dismiss()
            }
        }
    }

    /**
     * Sets the fields directly as well as on the picker, so confirming without moving a wheel
     * still reports exactly these five values.
     */
    fun setDateTime(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        mYear = year
        mMonth = month
        mDay = day
        mHour = hour
        mMinute = minute
        dateTimePicker.setDateTime(year, month, day, hour, minute)
    }
}
