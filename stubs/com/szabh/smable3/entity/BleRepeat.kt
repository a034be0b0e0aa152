// Stand-in for the watch SDK's entities (com.szabh.smable3).
package com.szabh.smable3.entity

object BleRepeat {
    const val MONDAY = 1
    const val SUNDAY = 1 shl 6

    /** Joins the texts of the weekday bits set in [repeat], Monday (bit 1) first. */
    fun toWeekdayText(repeat: Int, toText: (Int) -> String): String {
        val text = StringBuilder()
        var day = MONDAY
        while (day <= SUNDAY) {
            if (repeat and day != 0) text.append(toText(day))
            day = day shl 1
        }
        return text.toString()
    }
}
