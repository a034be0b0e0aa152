// Stand-in for the watch SDK (com.szabh.smable3): the events a watch reports. Every event has an
// empty default, so a caller overrides only what it listens to.
package com.szabh.smable3.component

import android.bluetooth.BluetoothDevice
import com.szabh.smable3.entity.BleAlarm
import com.szabh.smable3.entity.BleDeviceFile
import com.szabh.smable3.entity.BleDeviceInfo
import com.szabh.smable3.entity.BleLocationGga

interface BleHandleCallback {
    fun onDeviceConnected(device: BluetoothDevice) {}
    fun onIdentityCreate(status: Boolean, deviceInfo: BleDeviceInfo? = null) {}
    fun onSessionStateChange(status: Boolean) {}
    fun onReadPower(power: Int) {}
    fun onOTA(status: Boolean) {}
    fun onStreamProgress(status: Boolean, errorCode: Int, total: Int, completed: Int) {}
    fun onReadAlarm(alarms: List<BleAlarm>) {}
    fun onAlarmAdd(alarm: BleAlarm) {}
    fun onAlarmUpdate(alarm: BleAlarm) {}
    fun onAlarmDelete(id: Int) {}
    fun onReadDeviceFile(deviceFile: BleDeviceFile) {}
    fun onReceiveLocationGga(locationGga: BleLocationGga) {}
}
