// Stand-in for the watch SDK's connector (com.szabh.smable3): there is no radio. It keeps the bound
// address and the connected state, records every command it is asked to send in mSentCommands,
// and lets the watch's side (a test or a try) report any event through dispatch(). It keeps the
// alarm list in BleCache as the app sends it and as the watch reports it, and the power the watch
// reports.
package com.szabh.smable3.component

import android.bluetooth.BluetoothDevice
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.bestmafen.baseble.scanner.BleDevice
import com.szabh.smable3.BleKey
import com.szabh.smable3.BleKeyFlag
import com.szabh.smable3.entity.BleAlarm
import com.szabh.smable3.entity.BleDeviceInfo

object BleConnector {

    data class Command(val mKey: BleKey, val mFlag: BleKeyFlag, val mValue: Any?)

    /** What the app sent while a watch was available, oldest first. */
    val mSentCommands = mutableListOf<Command>()

    /** The registered callbacks (the app's screens listening to the watch). */
    val mHandleCallbacks = mutableListOf<BleHandleCallback>()
    private var mConnected = false
    var mBleDevice: BleDevice? = null
        private set
    fun addHandleCallback(callback: BleHandleCallback) {
        if (!mHandleCallbacks.contains(callback)) mHandleCallbacks.add(callback)
    }

    fun removeHandleCallback(callback: BleHandleCallback) {
        mHandleCallbacks.remove(callback)
    }

    fun isBound() = !BleCache.mDeviceInfo?.mBleAddress.isNullOrEmpty()

    fun isAvailable() = isBound() && mConnected

    /** Binding is the watch's side here (onIdentityCreate), so there is nothing to switch. */
    fun setNeedBind(needBind: Boolean) {}

    fun setBleDevice(device: BleDevice): BleConnector {
        mBleDevice = device
        return this
    }

    /** Connecting waits for the watch: its side reports onDeviceConnected. */
    fun connect(connect: Boolean) {
        if (!connect) closeConnection(false)
    }

    /** As a radio does, the closed session is reported on the main thread after this call returns. */
    fun closeConnection(stopReconnecting: Boolean) {
        if (mConnected) Handler(Looper.getMainLooper()).post { if (mConnected) dispatch { it.onSessionStateChange(false) } }
    }

    fun unbind() {
        closeConnection(true)
        BleCache.mDeviceInfo = null
        mBleDevice = null
    }

    fun setWfInternalId(context: Context, id: String) {
        BleCache.mWfInternalId = id
    }

    fun sendData(key: BleKey, flag: BleKeyFlag) = send(key, flag, null)

    fun sendInt8(key: BleKey, flag: BleKeyFlag, value: Int) = send(key, flag, value)

    fun sendObject(key: BleKey, flag: BleKeyFlag, obj: Any?) = send(key, flag, obj)

    /** A file or other large data; the watch reports the transfer through onStreamProgress. */
    fun sendStream(key: BleKey, bytes: ByteArray) = send(key, BleKeyFlag.UPDATE, bytes)

    private fun send(key: BleKey, flag: BleKeyFlag, value: Any?): Boolean {
        if (!isAvailable()) return false
        mSentCommands.add(Command(key, flag, value))
        if (key == BleKey.ALARM) when (flag) {
            BleKeyFlag.CREATE, BleKeyFlag.UPDATE -> cacheAlarm(value as BleAlarm)
            BleKeyFlag.DELETE -> uncacheAlarm(value as Int)
            else -> {}
        }
        return true
    }

    private fun cacheAlarm(alarm: BleAlarm) {
        val alarms = BleCache.getList(BleKey.ALARM, BleAlarm::class.java)
        val index = alarms.indexOfFirst { it.mId == alarm.mId }
        if (index < 0) alarms.add(alarm) else alarms[index] = alarm
        BleCache.putList(BleKey.ALARM, alarms)
    }

    private fun uncacheAlarm(id: Int) =
        BleCache.putList(BleKey.ALARM, BleCache.getList(BleKey.ALARM, BleAlarm::class.java).filter { it.mId != id })

    /**
     * The watch's side: reports an event. Connection and binding events update this connector's
     * state first, then every registered callback gets the event.
     */
    fun dispatch(event: (BleHandleCallback) -> Unit) {
        event(mStateCallback)
        mHandleCallbacks.toList().forEach(event)
    }

    private val mStateCallback = object : BleHandleCallback {
        override fun onDeviceConnected(device: BluetoothDevice) {
            mConnected = true
        }

        override fun onIdentityCreate(status: Boolean, deviceInfo: BleDeviceInfo?) {
            if (status && deviceInfo != null) {
                BleCache.mDeviceInfo = deviceInfo
                BleCache.mBleName = deviceInfo.mBleName
            }
        }

        override fun onSessionStateChange(status: Boolean) {
            mConnected = status
        }

        override fun onReadPower(power: Int) = BleCache.putInt(BleKey.POWER, power)

        override fun onReadAlarm(alarms: List<BleAlarm>) = BleCache.putList(BleKey.ALARM, alarms)

        override fun onAlarmAdd(alarm: BleAlarm) = cacheAlarm(alarm)

        override fun onAlarmUpdate(alarm: BleAlarm) = cacheAlarm(alarm)

        override fun onAlarmDelete(id: Int) = uncacheAlarm(id)
    }
}
