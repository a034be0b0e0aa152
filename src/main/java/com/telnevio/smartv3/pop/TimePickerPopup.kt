/*
 * Shows a bottom popup that wraps a TimePicker and hands the chosen hour and minute to mListener
 * on confirm. The picker's callback and setTime both write mHour and mMinute, and the confirm
 * button reads only those fields. The 24-hour mode is fixed at construction, defaulting to the
 * app-wide setting.
 */
package com.telnevio.smartv3.pop

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.NonNull
import androidx.annotation.StringRes
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.base.BottomPopup
import com.telnevio.smartv3.view.picker.TimePicker

class TimePickerPopup(@NonNull activity: Activity, is24Hourly: Boolean = com.telnevio.smartv3.util.is24Hourly())
    : BottomPopup(activity) {

    private val tvTitle: TextView
    var mTitle = 0
        set(@StringRes value) {
            field = value
            tvTitle.setText(value)
        }

    private val timePicker: TimePicker

    /**
     * Without setTime or any picker change, confirm reports 0 and 0.
     */
    private var mHour = 0
    private var mMinute=0


    init {
        val inflater = LayoutInflater.from(mActivity)
        inflater.inflate(R.layout.pop_time_picker, mLayout)
        tvTitle= mLayout.findViewById(R.id.tv_title)
        timePicker = mLayout.findViewById(R.id.time_picker)
        timePicker.set24Hourly(is24Hourly)
        timePicker.setVisibleCount(3)
        timePicker.setMListener { hourOfDay, minute ->
            mHour=hourOfDay
            mMinute=minute
        }
        mLayout.findViewById<View>(R.id.action1).setOnClickListener { dismiss() }
        mLayout.findViewById<View>(R.id.action2).setOnClickListener {
            // Returning false from the listener keeps the popup open. A null listener still
            // dismisses it.
            if (mListener?.invoke(mHour, mMinute)==false) return@setOnClickListener
            dismiss()
        }
    }

    /**
     * Stores the values as well as moving the picker, so confirming at once returns them even if
     * the picker never calls back.
     */
    fun setTime(hour:Int, minute:Int){
        mHour=hour
        mMinute=minute
        timePicker.setTime(hour, minute)
    }

    var mListener:((hourOfDay:Int,minute:Int)->Boolean)?=null
}
