/*
 * Shows a bottom popup with a height wheel picker whose value is a Float. The value is reported
 * through mListener when the second action is pressed, and the popup closes on a true result or
 * when no listener is set. mHeight follows the wheels through the picker's listener and is seeded
 * by setHeight.
 */
package com.telnevio.smartv3.pop

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.base.BottomPopup
import com.telnevio.smartv3.view.picker.HeightPicker

class HeightPickerPopup(activity: Activity) : BottomPopup(activity) {
    private var mHeight: Float = 0f
    private val tvTitle: TextView
    private val heightPicker: HeightPicker
    var mListener: ((Float) -> Boolean)? = null
    var mTitle: Int = 0
        set(id) {
            field = id
            tvTitle.setText(id)
        }

    init {
        LayoutInflater.from(mActivity).inflate(R.layout.pop_height_picker, mLayout)
        tvTitle = mLayout.findViewById(R.id.tv_title)
        heightPicker = mLayout.findViewById<HeightPicker>(R.id.height_picker).apply {
            setVisibleCount(3)
            setMListener { height ->
                mHeight = height
            }
        }
        mLayout.findViewById<View>(R.id.action1).setOnClickListener { dismiss() }
        mLayout.findViewById<View>(R.id.action2).setOnClickListener {
            if (mListener == null || mListener!!.invoke(mHeight)) {
                dismiss()
            }
        }
    }

    /**
     * Only passes the unit to the picker and leaves mHeight unchanged, so the reported value stays
     * whatever the picker's listener or setHeight last stored.
     */
    fun setUnit(unit: Int) {
        heightPicker.setUnit(unit)
    }

    fun setHeight(height: Float) {
        mHeight = height
        heightPicker.setHeight(height)
    }
}
