// Stand-in for the watch SDK's entities (com.szabh.smable3).
package com.szabh.smable3.entity

/** Health care: the day the latest period started. */
data class BleGirlCareSettings(
    var mLatestYear: Int = 0,
    var mLatestMonth: Int = 0,
    var mLatestDay: Int = 0,
)
