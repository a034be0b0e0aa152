/*
 * Builds the description of the bound watch that every backend request carries, from values the
 * watch SDK keeps in BleCache.
 */
package com.telnevio.smartv3.network

import com.szabh.smable3.BleKey
import com.szabh.smable3.component.BleCache
import com.telnevio.smartv3.model.WatchFace

object RequestCommonMethod {
    /** Tells the backend about the bound watch; it answers with the watch's watch face. */
    fun updateDeviceInfo(callback: GlobalHttpCallback<WatchFace>) {
        // Adding a pair to a map returns a new map. A missing device info sends an empty address
        // instead of failing.
        NetWorkUtils.post("device/info", deviceParams() + ("address" to (BleCache.mDeviceInfo?.mBleAddress ?: "")),
            WatchFace::class.java, callback)
    }

    /** What the backend needs to know to answer for the bound watch. */
    fun deviceParams() = mapOf(
        "name" to BleCache.mBleName,
        "prototype" to BleCache.mPrototype,
        "flag" to BleCache.mFirmwareFlag,
        "platform" to BleCache.mPlatform,
        "version" to BleCache.getString(BleKey.FIRMWARE_VERSION),
    )
}
