/*
 * Shows a bottom popup with a date wheel picker and reports the picked year, month and day. The
 * picker's listener keeps mYear, mMonth and mDay current. The second action passes them to
 * mListener and closes the popup if the callback returns true or no listener is set, while the
 * first action only closes it.
 */
package com.telnevio.smartv3.pop

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.base.BottomPopup
import com.telnevio.smartv3.view.picker.DatePicker

class DatePickerPopup(activity: Activity) : BottomPopup(activity) {
    private var mYear: Int = 0
    private var mMonth: Int = 0
    private var mDay: Int = 0
    private val tvTitle: TextView
    private val datePicker: DatePicker
    var mListener: ((Int, Int, Int) -> Boolean)? = null
    var mTitle: Int = 0
        set(id) {
            field = id
            tvTitle.setText(id)
        }

    init {
        LayoutInflater.from(mActivity).inflate(R.layout.pop_date_picker, mLayout)
        tvTitle = mLayout.findViewById(R.id.tv_title)
        datePicker = mLayout.findViewById<DatePicker>(R.id.date_picker).apply {
            setVisibleCount(3)
            setMListener { year, month, day ->
                mYear = year
                mMonth = month
                mDay = day
            }
        }
        mLayout.findViewById<View>(R.id.action1).setOnClickListener { dismiss() }
        mLayout.findViewById<View>(R.id.action2).setOnClickListener {
            if (mListener == null || mListener!!.invoke(mYear, mMonth, mDay)) {
                dismiss()
            }
        }
    }

    /**
     * Sets the fields as well as the wheels, so pressing the second action without moving a wheel
     * still reports this date.
     */
    fun setDate(year: Int, month: Int, day: Int) {
        mYear = year
        mMonth = month
        mDay = day
        datePicker.setDate(year, month, day)
    }
}
