// Stand-in for the BLE library's logger (com.bestmafen.baseble): writes to logcat.
package com.bestmafen.baseble.util

import android.util.Log

object BleLog {
    private const val TAG = "BleLog"

    fun v(msg: String) = Log.v(TAG, msg)
}
