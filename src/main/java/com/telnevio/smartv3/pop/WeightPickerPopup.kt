/*
 * Shows a bottom popup that wraps a WeightPicker and passes the selected weight to mListener when
 * the second action is confirmed. mWeight follows the picker's callback and setWeight, and it is
 * the only value confirm reads. The unit is forwarded to the picker and is not kept in this class.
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
import com.telnevio.smartv3.view.picker.WeightPicker

class WeightPickerPopup(@NonNull activity: Activity)
    : BottomPopup(activity) {


    private val tvTitle: TextView
    var mTitle = 0
        set(@StringRes value) {
            field = value
            tvTitle.setText(value)
        }

    private val weightPicker: WeightPicker

    /**
     * Reported as 0f if the user confirms before any setWeight call or picker change.
     */
    private var mWeight = 0f


    init {
        val inflater = LayoutInflater.from(mActivity)
        inflater.inflate(R.layout.pop_weight_picker, mLayout)
        tvTitle= mLayout.findViewById(R.id.tv_title)
        weightPicker = mLayout.findViewById(R.id.weight_picker)
        weightPicker.setVisibleCount(3)
        weightPicker.setMListener { weight ->
            mWeight=weight
        }
        mLayout.findViewById<View>(R.id.action1).setOnClickListener { dismiss() }
        mLayout.findViewById<View>(R.id.action2).setOnClickListener {
            // An explicit false from the listener keeps the popup open, for example to reject a
            // value. Null or true dismisses it.
            if (mListener?.invoke(mWeight)==false) return@setOnClickListener
            dismiss()
        }
    }

    /**
     * Leaves mWeight untouched, so any change the picker makes on a unit switch reaches confirm
     * only through its callback.
     */
    fun setUnit(unit:Int){
        weightPicker.setUnit(unit)
    }

    fun setWeight(weight:Float){
        mWeight=weight
        weightPicker.setWeight(weight)
    }

    var mListener:((weight:Float)->Boolean)?=null
}
