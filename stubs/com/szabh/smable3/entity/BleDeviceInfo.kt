// Stand-in for the watch SDK's entities (com.szabh.smable3).
package com.szabh.smable3.entity

/** What a watch tells about itself when it confirms the binding. */
data class BleDeviceInfo(
    var mBleAddress: String = "",
    var mBleName: String = "",
)
