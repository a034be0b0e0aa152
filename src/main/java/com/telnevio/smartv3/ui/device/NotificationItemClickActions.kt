/*
 * Maps the notification rows of the device page onto Boolean entries in MyPreference.device. Each
 * row is a ChoiceItemClickAction in which index 1 means on. The on state is read from the first
 * key of its list, and a pick writes that choice to every key, so the keys stay equal. The
 * message-push row opens only once the fragment's notification permission check passes.
 */
package com.telnevio.smartv3.ui.device

import android.view.View
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.MyNotificationListenerService
import com.telnevio.smartv3.pop.MessagePopup
import com.telnevio.smartv3.pop.SingleChoicePopup
import com.telnevio.smartv3.util.MyPreference
import kotlin.reflect.KMutableProperty0

// Which phone notifications go to the watch (read by MyNotificationListenerService).

/** Switches the preference [mKeys] on or off together. */
open class NotificationSwitchItemClickAction(
    fragment: DeviceFragment,
    title: Int,
    private val mKeys: List<String>,
    popup: KMutableProperty0<SingleChoicePopup?>? = null,
) : ChoiceItemClickAction(fragment, title, popup) {
    /**
     * Only the first key is read; for the incoming call row that is the notification_ key of the
     * first package in its list.
     */
    override fun checkedIndex() = if (MyPreference.device.getBoolean(mKeys[0], false)) 1 else 0

    override fun onPick(picked: Int): Boolean {
        // Always reports success, so updatePairState(false) runs after any pick.
        mKeys.forEach { MyPreference.device.put(it, picked == 1) }
        return true
    }
}

/** Every notification of the phone. */
class MessagePushItemClickAction(fragment: DeviceFragment) :
    NotificationSwitchItemClickAction(fragment, R.string.message_push, listOf("notification_mirror_phone")) {
    override fun invoke(view: View) {
        // When the check fails, no popup is shown.
        if (mFragment.checkNotificationPermission()) super.invoke(view)
    }
}

/** The dialers' notifications. */
class IncomingCallItemClickAction(fragment: DeviceFragment) : NotificationSwitchItemClickAction(
    fragment, R.string.incoming_call, listOf(
        "com.android.server.telecom",
        "com.samsung.android.incallui",
        "com.android.incallui",
        "com.google.android.dialer",
        "com.samsung.android.dialer",
        "com.oneplus.dialer",
    ).map { "notification_$it" },
    fragment::mIncomingCallPopup
)

class NotificationPermissionConfirmAction(private val mPopup: MessagePopup) : () -> Boolean {
    override fun invoke(): Boolean {
        // Starts the enabling step from the activity that owns the confirm popup.
        MyNotificationListenerService.toEnable(mPopup.mActivity)
        return true
    }
}
