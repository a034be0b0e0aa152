/*
 * Base class for the picker views. Subclasses call addColumn from their initializers to add
 * NumberPicker columns, left to right in call order, and call setRange to relabel a column later.
 * A column's values and texts stay in step because setRange rebuilds both together.
 */
package com.telnevio.smartv3.view.picker

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.NumberPicker

/**
 * A row of [NumberPicker] columns; a column calls back each time the user turns it.
 */
abstract class PickerLayout(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {
    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    /** A NumberPicker always shows three rows, the count the popups ask for, so this changes nothing. */
    @Suppress("UNUSED_PARAMETER")
    fun setVisibleCount(count: Int) {}

    /** [label] gives the text shown for a value; without it the column shows the numbers. */
    protected fun addColumn(min: Int, max: Int, label: ((Int) -> String)? = null, onChange: () -> Unit) =
        NumberPicker(context).also {
            it.setRange(min, max, label)
            // No typing into a column: turning it is the way to pick.
            it.descendantFocusability = FOCUS_BLOCK_DESCENDANTS
            // Fires only when the value changes through the picker itself, which is why setting
            // .value in code reports nothing.
            it.setOnValueChangedListener { _, _, _ -> onChange() }
            // Width 0 with weight 1 gives every column an equal share of the row.
            addView(it, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        }

    protected fun NumberPicker.setRange(min: Int, max: Int, label: ((Int) -> String)?) {
        // The old texts must go first: NumberPicker needs one text per value of its range.
        displayedValues = null
        minValue = min
        maxValue = max
        // One text per value, e.g. 50..250 builds 201 texts starting with label(50); a null label
        // leaves the plain numbers.
        displayedValues = label?.let { Array(max - min + 1) { i -> it(min + i) } }
    }
}
