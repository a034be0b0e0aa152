// Stand-in for the watch SDK's cache (com.szabh.smable3): what the bound watch reported about
// itself, and the values and lists last read from or sent to it, kept per key in preferences.
package com.szabh.smable3.component

import com.blankj.utilcode.util.SPUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.szabh.smable3.BleKey
import com.szabh.smable3.entity.BleDeviceInfo

object BleCache {
    var mDeviceInfo: BleDeviceInfo? = null
    var mBleName = ""
    var mPrototype = ""
    var mFirmwareFlag = ""
    var mPlatform = ""
    var mDataKeys: List<Int> = listOf()
    var mClassicAddress = ""
    var mDfuAddress = ""
    var mWatchFaceType = 0
    var mWfInternalId = ""
    var mAGpsType = 0
    var mHideDigitalPower = 0
    var mShowAntiLostSwitch = 0
    var mSupportDateFormatSet = 0
    var mSupportTemperatureUnitSet = 0
    var mSupportDrinkWaterSet = 0

    private val mGson = Gson()
    private val mStore: SPUtils get() = SPUtils.getInstance("BleCache")

    fun getString(key: BleKey, default: String = ""): String = mStore.getString(key.name, default)

    fun putString(key: BleKey, value: String) = mStore.put(key.name, value)

    fun getInt(key: BleKey, default: Int = 0) = mStore.getInt(key.name, default)

    fun putInt(key: BleKey, value: Int) = mStore.put(key.name, value)

    fun <T> getObject(key: BleKey, clazz: Class<T>): T? = mGson.fromJson(mStore.getString(key.name, null), clazz)

    fun putObject(key: BleKey, value: Any) = mStore.put(key.name, mGson.toJson(value))

    fun <T> getList(key: BleKey, clazz: Class<T>): MutableList<T> {
        val json = mStore.getString(key.name, null) ?: return mutableListOf()
        return mGson.fromJson(json, TypeToken.getParameterized(ArrayList::class.java, clazz).type)
    }

    fun putList(key: BleKey, list: List<*>) = mStore.put(key.name, mGson.toJson(list))
}
