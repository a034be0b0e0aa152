/*
 * Registers, once at app start, an SDK callback that turns connection, identity, session and
 * battery events into one page-refresh event. It also restores notification forwarding and keeps
 * the flags that stop missed calls and SMS from being forwarded twice.
 */
package com.telnevio.smartv3.initializer

import android.bluetooth.BluetoothDevice
import android.content.Context
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.component.BleHandleCallback
import com.szabh.smable3.entity.BleDeviceInfo
import com.telnevio.smartv3.ble.MyNotificationListenerService
import com.telnevio.smartv3.util.postEvent

/**
 * Starts the app's watch side, and holds the phone-side state notification forwarding reads.
 */
object BleInitializer {
    /** Set when a missed call was already sent, so the dialer's own notification is swallowed once. */
    var isSendMissedCall = false

    /** Set when an SMS broadcast was received, so its notification within 10 s is not sent again. */
    var isSmsNotificationReceive = false
    /**
     * The moment isSmsNotificationReceive was set; that window is measured from it.
     */
    var smsNotificationReceiveTime = 0L

    /**
     * Runs at app start: the pages follow the watch's connection, binding and power, and
     * notification forwarding comes back when access is granted.
     */
    fun init(context: Context) {
        // The callback is a property of this object, so it already exists when init runs, even
        // though it is declared further down.
        BleConnector.addHandleCallback(mBleHandleCallback)
        MyNotificationListenerService.checkAndReEnable(context)
    }

    // false: the device page refreshes its rows without posting the event again.
    private val mBleHandleCallback = object : BleHandleCallback {
        // All four events post the same event, so listeners re-read the current state rather than
        // learning which event fired.
        override fun onDeviceConnected(device: BluetoothDevice) = postEvent("bind_stage_change", false)

        override fun onIdentityCreate(status: Boolean, deviceInfo: BleDeviceInfo?) = postEvent("bind_stage_change", false)

        override fun onSessionStateChange(status: Boolean) = postEvent("bind_stage_change", false)

        override fun onReadPower(power: Int) = postEvent("bind_stage_change", false)
    }
}
