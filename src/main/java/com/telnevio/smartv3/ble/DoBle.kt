/*
 * Guards a watch command behind the connection check, so callers can skip follow-up work when
 * nothing was sent.
 */
package com.telnevio.smartv3.ble

import com.blankj.utilcode.util.ToastUtils
import com.telnevio.smartv3.R
import com.szabh.smable3.component.BleConnector

/**
 * Runs [action] when the watch is connected and returns true; otherwise tells the user and
 * returns false.
 */
fun doBle(action: () -> Unit): Boolean {
    if (!BleConnector.isAvailable()) {
        ToastUtils.showLong(R.string.device_not_connected)
        return false
    }
    action()
    return true
}
