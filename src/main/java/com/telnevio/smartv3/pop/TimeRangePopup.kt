/*
 * Shows a bottom popup that wraps a TimeRangePicker and reports a start and end time to mListener
 * on confirm. Four fields mirror the picker: its callback overwrites all four together, and
 * setRange sets them along with the picker. Unlike the other popups here, it has no title view.
 * The first action dismisses, and the second dismisses unless the listener returns false.
 */
package com.telnevio.smartv3.pop

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.NonNull
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.base.BottomPopup
import com.telnevio.smartv3.view.picker.TimeRangePicker

class TimeRangePopup(@NonNull activity: Activity, is24Hourly: Boolean = com.telnevio.smartv3.util.is24Hourly())
    : BottomPopup(activity) {

    private val timeRangePicker: TimeRangePicker
    /**
     * All four default to 0, so confirming before any input reports 0:00 to 0:00.
     */
    private var mStartHour = 0
    private var mStartMinute=0
    private var mEndHour = 0
    private var mEndMinute=0


    init {
        val inflater = LayoutInflater.from(mActivity)
        inflater.inflate(R.layout.pop_time_range, mLayout)
        timeRangePicker = mLayout.findViewById(R.id.time_range_picker)
        timeRangePicker.set24Hourly(is24Hourly)
        timeRangePicker.setVisibleCount(3)
        timeRangePicker.setMListener{ startH, startM, endH, endM ->
            mStartHour=startH
            mStartMinute=startM
            mEndHour=endH
            mEndMinute=endM
        }
        mLayout.findViewById<View>(R.id.action1).setOnClickListener { dismiss() }
        mLayout.findViewById<View>(R.id.action2).setOnClickListener {
            // The four values go to the listener exactly as last stored, with no ordering or range
            // check here.
            if (mListener?.invoke(mStartHour, mStartMinute,mEndHour,mEndMinute)==false) return@setOnClickListener
            dismiss()
        }
    }

    /**
     * Writes the fields before the picker, so the confirm result matches the requested range
     * whether or not the picker calls back.
     */
    fun setRange(startHour: Int, startMinute: Int, endHour: Int, endMinute: Int){
        mStartHour=startHour
        mStartMinute=startMinute
        mEndHour=endHour
        mEndMinute=endMinute
        timeRangePicker.setRange(startHour, startMinute, endHour, endMinute)
    }
    var mListener:((startHourOfDay:Int, startMinute:Int, endHourOfDay:Int, endMinute:Int)->Boolean)?=null
}
