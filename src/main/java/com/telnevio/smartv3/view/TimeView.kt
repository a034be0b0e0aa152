/*
 * Shows a time of day built from calendar fields. It is formatted with the shared helpers each
 * time it is set, so a change of the phone's 12/24-hour setting shows on the next setTime.
 */
package com.telnevio.smartv3.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.telnevio.smartv3.util.is24Hourly
import com.telnevio.smartv3.util.timeFormat
import java.util.Calendar

/** An alarm's time, in the phone's 12/24-hour format; dimmed while the alarm is off. */
class TimeView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    /** [month] is 1..12. */
    fun setTime(year: Int, month: Int, day: Int, hour: Int, minute: Int) {
        // Calendar months are 0-based, hence month - 1. Seconds and milliseconds keep the current
        // time's values, which the format does not show.
        val calendar = Calendar.getInstance().apply { set(year, month - 1, day, hour, minute) }
        text = timeFormat(is24Hourly()).format(calendar.time)
    }

    override fun setEnabled(enabled: Boolean) {
        super.setEnabled(enabled)
        // Alpha follows every setEnabled call, so an enabled view always comes back fully opaque.
        alpha = if (enabled) 1f else 0.4f
    }
}
