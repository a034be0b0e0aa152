// Stand-in for the watch SDK's entities (com.szabh.smable3).
package com.szabh.smable3.entity

/** One alarm; [mRepeat] holds a weekday bit each (BleRepeat), 0 for a one-off alarm on its date. */
data class BleAlarm(
    var mEnabled: Int = 1,
    var mRepeat: Int = 0,
    var mYear: Int = 0,
    var mMonth: Int = 0,
    var mDay: Int = 0,
    var mHour: Int = 0,
    var mMinute: Int = 0,
    var mTag: String = "",
    var mId: Int = 0,
)
