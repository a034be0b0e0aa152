package com.telnevio.smartv3.initializer

import android.content.Context
import com.telnevio.smartv3.ble.MyNotificationListenerService

/**
 * The phone-side state that notification forwarding shares with the call and SMS receivers.
 */
object BleInitializer {
    /** Set when a missed call was already sent, so the dialer's own notification is swallowed once. */
    var isSendMissedCall = false

    /** Set when an SMS broadcast was received, so its notification within 10 s is not sent again. */
    var isSmsNotificationReceive = false
    var smsNotificationReceiveTime = 0L

    /** Runs at app start: brings notification forwarding back when access is granted. */
    fun init(context: Context) {
        MyNotificationListenerService.checkAndReEnable(context)
    }
}
