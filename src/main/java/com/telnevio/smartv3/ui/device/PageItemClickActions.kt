/*
 * Collects device page rows that leave the page: pairing, dial customizing, alarms, recordings,
 * the firmware check and the remote camera. Each is a (View) -> Unit held by the fragment and run
 * on a row tap. Most only start an activity, while the camera row first asks for the camera
 * permission and tells the watch to enter camera mode.
 */
package com.telnevio.smartv3.ui.device

import android.Manifest
import android.content.Intent
import android.provider.MediaStore
import android.view.View
import com.bestmafen.androidbase.extension.PermissionStatus
import com.bestmafen.androidbase.extension.request2
import com.blankj.utilcode.util.PermissionUtils
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.ble.doBle
import com.szabh.smable3.BleKey
import com.szabh.smable3.BleKeyFlag
import com.szabh.smable3.component.BleConnector

// Device page rows that open another screen.

/** Opens pairing while no watch is bound. */
class InfoItemClickAction(private val mFragment: DeviceFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        // A bound watch makes the info row do nothing.
        if (BleConnector.isBound()) return
        // The flag is set before the pairing screen starts, and that screen's result comes back
        // under CODE_PAIR.
        mFragment.isBindDevice = true
        mFragment.startActivityForResult(Intent(mFragment.requireActivity(), AddDeviceActivity::class.java), DeviceFragment.CODE_PAIR)
    }
}

class DialItemClickAction(private val mFragment: DeviceFragment) : (View) -> Unit {
    override fun invoke(view: View) = ProductManager.toCustomizeDialActivity(mFragment.requireActivity())
}

class AlarmClockItemClickAction(private val mFragment: DeviceFragment) : (View) -> Unit {
    override fun invoke(view: View) = mFragment.startActivity(Intent(mFragment.requireActivity(), AlarmsActivity::class.java))
}

class RecordingItemClickAction(private val mFragment: DeviceFragment) : (View) -> Unit {
    override fun invoke(view: View) = mFragment.startActivity(Intent(mFragment.requireActivity(), RecordingListActivity::class.java))
}

class FirmwareItemClickAction(private val mFragment: DeviceFragment) : (View) -> Unit {
    override fun invoke(view: View) = mFragment.checkVersionByClickFirmware()
}

/** Puts the watch in camera mode and opens the phone's camera. */
class RemoteCameraItemClickAction(private val mFragment: DeviceFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        PermissionUtils.permission(Manifest.permission.CAMERA).request2 {
            when (it) {
                // Camera mode is sent and the capture screen opened only inside doBle, once
                // permission is granted.
                PermissionStatus.GRANTED -> doBle {
                    // 1: enter camera mode
                    BleConnector.sendInt8(BleKey.CAMERA, BleKeyFlag.UPDATE, 1)
                    mFragment.startActivity(Intent(MediaStore.ACTION_IMAGE_CAPTURE))
                }
                // A permanent denial shows the fragment's reminder, and other non-granted results
                // are ignored.
                PermissionStatus.DENIED_FOREVER -> mFragment.noPermissionRemind()
                else -> {}
            }
        }
    }
}
