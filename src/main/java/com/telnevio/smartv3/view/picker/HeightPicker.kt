/*
 * Keeps one column whose values are cm in metric and whole inches in imperial, and converts at
 * both ends. setHeight rounds cm into the column's unit, and the height getter turns the column's
 * value back into cm. setUnit reads the current height, swaps the range and labels, then sets the
 * height again in the new unit.
 */
package com.telnevio.smartv3.view.picker

import android.content.Context
import android.util.AttributeSet
import com.telnevio.smartv3.R
import kotlin.math.roundToInt

/**
 * One column of whole centimetres, or of whole inches shown as feet and inches when the unit is 1
 * (imperial). The height is set and reported in cm whatever the unit.
 */
class HeightPicker(context: Context, attrs: AttributeSet?) : PickerLayout(context, attrs) {
    private var mListener: ((height: Float) -> Unit)? = null
    private var mUnit = 0
    /**
     * toText reads mUnit each time, so the labels follow whatever unit is set when setRange builds
     * them.
     */
    private val npHeight = addColumn(50, 250, ::toText) { mListener?.invoke(height) }

    private val height: Float get() = if (mUnit == 0) npHeight.value.toFloat() else npHeight.value * CM_PER_INCH

    fun setMListener(listener: (height: Float) -> Unit) {
        mListener = listener
    }

    /** 0: cm, 1: feet and inches. The height shown stays the same. */
    fun setUnit(unit: Int) {
        // Read before mUnit changes, because the getter converts using the old unit.
        val height = height
        mUnit = unit
        // 20–98 inches is about 51–249 cm, close to the metric range; 98 inches shows as 8 ft 2
        // in.
        if (unit == 0) npHeight.setRange(50, 250, ::toText) else npHeight.setRange(20, 98, ::toText)
        setHeight(height)
    }

    fun setHeight(height: Float) {
        // E.g. 170 cm in imperial is 66.93 inches, rounded to 67 (5 ft 7 in), which reads back as
        // 170.18 cm.
        npHeight.value = (if (mUnit == 0) height else height / CM_PER_INCH).roundToInt()
    }

    private fun toText(value: Int) = if (mUnit == 0) {
        context.getString(R.string.pop_d_cm, value)
    } else {
        context.getString(R.string.pop_d_ft_d_in, value / 12, value % 12)
    }

    private companion object {
        const val CM_PER_INCH = 2.54f
    }
}
