/*
 * Shows a bottom popup with a duration wheel picker that reports a single total in seconds. The
 * picker's listener keeps mSeconds current, and setDuration seeds it along with the wheels. The
 * second action passes mSeconds to mListener and closes the popup when the callback returns true
 * or no listener is set. The first action closes it without reporting.
 */
package com.telnevio.smartv3.pop

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.base.BottomPopup
import com.telnevio.smartv3.view.picker.DurationPicker

class DurationPickerPopup(activity: Activity) : BottomPopup(activity) {
    private var mSeconds: Int = 0
    private val tvTitle: TextView
    private val durationPicker: DurationPicker
    var mListener: ((Int) -> Boolean)? = null
    var mTitle: Int = 0
        set(id) {
            field = id
            tvTitle.setText(id)
        }

    init {
        LayoutInflater.from(mActivity).inflate(R.layout.pop_duration_picker, mLayout)
        tvTitle = mLayout.findViewById(R.id.tv_title)
        durationPicker = mLayout.findViewById<DurationPicker>(R.id.duration_picker).apply {
            setVisibleCount(3)
            setMListener { seconds ->
                mSeconds = seconds
            }
        }
        mLayout.findViewById<View>(R.id.action1).setOnClickListener { dismiss() }
        mLayout.findViewById<View>(R.id.action2).setOnClickListener {
            if (mListener == null || mListener!!.invoke(mSeconds)) {
                dismiss()
            }
        }
    }

    fun setDuration(seconds: Int) {
        mSeconds = seconds
        durationPicker.setDuration(seconds)
    }
}
