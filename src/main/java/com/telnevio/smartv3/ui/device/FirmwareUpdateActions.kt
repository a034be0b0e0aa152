/*
 * Holds the button actions of the new-firmware popup; each returns true after doing its step. Both
 * confirm actions open the fragment's firmware update flow. Only ConfirmFirmwareUpdateAction first
 * stores the offered FirmwareVersion, so the fallback confirm leaves the upgrade screens reading
 * whatever was stored before.
 */
package com.telnevio.smartv3.ui.device

import com.google.gson.Gson
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.util.MyPreference

// The buttons of the new-firmware popup. On first pairing (isNext) "later" goes on to the language
// step.

open class LaterUpgradeAction(private val isNext: Boolean, private val mFragment: DeviceFragment) : () -> Boolean {
    override fun invoke(): Boolean {
        // Without isNext the later button does nothing beyond returning true.
        if (isNext) mFragment.threePopup(false)
        return true
    }
}

class LaterUpgradeFallbackAction(isNext: Boolean, fragment: DeviceFragment) : LaterUpgradeAction(isNext, fragment)

/** Keeps [mResult] where the upgrade screens read it, then starts the upgrade. */
class ConfirmFirmwareUpdateAction(
    private val mResult: FirmwareVersion,
    private val mFragment: DeviceFragment,
    isNext: Boolean,
) : () -> Boolean {
    override fun invoke(): Boolean {
        // Stored as JSON under the FirmwareVersion class name, the key FirmwareUpgradeMActivity
        // and FirmwareRepairRActivity read at construction.
        MyPreference.developer.put(FirmwareVersion::class.java.name, Gson().toJson(mResult))
        mFragment.toFirmwareUpdate()
        return true
    }
}

class ConfirmFallbackUpdateAction(
    private val mFragment: DeviceFragment,
    isNext: Boolean,
) : () -> Boolean {
    override fun invoke(): Boolean {
        mFragment.toFirmwareUpdate()
        return true
    }
}
