/*
 * Shows a weight in one column of whole kg (20–250) or whole lbs (44–551) and converts at the
 * edges, so callers always pass and receive kg. setUnit reads the current kg before it switches
 * the range, then writes that weight back.
 */
package com.telnevio.smartv3.view.picker

import android.content.Context
import android.util.AttributeSet
import com.bestmafen.androidbase.function.kg2Lbs
import com.telnevio.smartv3.util.getWeightUnit
import kotlin.math.roundToInt

/**
 * One column of whole kg, or of whole lbs when the unit is 1 (imperial). The weight is set and
 * reported in kg whatever the unit.
 */
class WeightPicker(context: Context, attrs: AttributeSet?) : PickerLayout(context, attrs) {
    private var mListener: ((weight: Float) -> Unit)? = null
    private var mUnit = 0
    private val npWeight = addColumn(20, 250, ::toText) { mListener?.invoke(weight) }

    /**
     * In lbs the column value is divided by kg2Lbs(1f), the figure kg2Lbs gives for one kg. Any
     * unit other than 0 counts as lbs.
     */
    private val weight: Float get() = if (mUnit == 0) npWeight.value.toFloat() else npWeight.value / kg2Lbs(1f)

    fun setMListener(listener: (weight: Float) -> Unit) {
        mListener = listener
    }

    /** 0: kg, 1: lbs. The weight shown stays the same. */
    fun setUnit(unit: Int) {
        val weight = weight
        // mUnit changes before setRange, so the new labels from toText and the later setWeight
        // both use the new unit.
        mUnit = unit
        if (unit == 0) npWeight.setRange(20, 250, ::toText) else npWeight.setRange(44, 551, ::toText)
        setWeight(weight)
    }

    fun setWeight(weight: Float) {
        // Rounded to the nearest whole unit, so 70.4 kg shows as 70.
        npWeight.value = (if (mUnit == 0) weight else kg2Lbs(weight)).roundToInt()
    }

    private fun toText(value: Int) = "$value ${context.getString(getWeightUnit(mUnit))}"
}
