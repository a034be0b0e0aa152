// Stand-in for the watch SDK's entities (com.szabh.smable3).
package com.szabh.smable3.entity

/** One GGA fix from the watch's GPS, in WGS-84 degrees. */
data class BleLocationGga(
    var mLatitude: Double = 0.0,
    var mLongitude: Double = 0.0,
)
