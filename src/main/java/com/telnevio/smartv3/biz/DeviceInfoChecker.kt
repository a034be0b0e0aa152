/*
 * Fetches from the backend, through NetWorkUtils.get with RequestCommonMethod.deviceParams, what
 * is offered for the bound watch: the latest firmware, the language packs and the watch-face id.
 * Each answer arrives on the main thread. It is then relayed to a DeviceInfoCallback, stored in
 * MyPreference.developer, or handed to BleConnector. checkExtraPackVersion builds on
 * checkFirmwareVersion and picks an upgrade screen by BleCache.mPlatform. isNewer decides whether
 * the offered firmware is ahead of the version the watch reported, which is cached in BleCache.
 */
package com.telnevio.smartv3.biz

import android.content.Intent
import com.bestmafen.androidbase.base.BaseActivity
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.Utils
import com.google.gson.Gson
import com.szabh.smable3.BleKey
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.telnevio.smartv3.R
import com.telnevio.smartv3.model.ExtraPackageData
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.model.WatchFace
import com.telnevio.smartv3.network.GlobalHttpCallback
import com.telnevio.smartv3.network.NetWorkUtils
import com.telnevio.smartv3.network.RequestCommonMethod
import com.telnevio.smartv3.ui.device.FirmwareUpgradeGActivity
import com.telnevio.smartv3.ui.device.FirmwareUpgradeNActivity
import com.telnevio.smartv3.util.MyPreference

/**
 * Asks the backend what it offers for the bound watch.
 */
object DeviceInfoChecker {

    /**
     * A firmware newer than the watch's is stored where the upgrade screens read it and passed
     * to onSuccess; none newer, or an error, goes to onFailure.
     */
    fun checkFirmwareVersion(callback: DeviceInfoCallback<FirmwareVersion>) {
        NetWorkUtils.get("firmware/latest", RequestCommonMethod.deviceParams(), FirmwareVersion::class.java,
            object : GlobalHttpCallback<FirmwareVersion>() {
                override fun onSuccess(result: FirmwareVersion?) {
                    // The offer counts only when strictly newer than the cached watch version. An
                    // equal or older version, or a null answer, goes to onFailure just as a
                    // network error does.
                    if (result != null && isNewer(result.version, BleCache.getString(BleKey.FIRMWARE_VERSION))) {
                        // The firmware is stored as JSON under the class's full name before
                        // onSuccess runs, so a screen started from that callback can already read
                        // it.
                        MyPreference.developer.put(FirmwareVersion::class.java.name, Gson().toJson(result))
                        callback.onSuccess(result)
                    } else {
                        callback.onFailure("no newer firmware")
                    }
                }

                override fun onFailure(error: String) {
                    // The error is the request's exception text, such as "java.io.IOException:
                    // HTTP 404".
                    callback.onFailure(error)
                }
            })
    }

    /** The language packs the watch can take. */
    fun getLanguageList(callback: DeviceInfoCallback<Array<ExtraPackageData>?>) {
        NetWorkUtils.get("language/list", RequestCommonMethod.deviceParams(), Array<ExtraPackageData>::class.java,
            object : GlobalHttpCallback<Array<ExtraPackageData>>() {
                override fun onSuccess(result: Array<ExtraPackageData>?) {
                    // A null body is passed through unchanged, so the callback must handle null.
                    callback.onSuccess(result)
                }

                override fun onFailure(error: String) {
                    callback.onFailure(error)
                }
            })
    }

    /** Hands the watch's watch-face id to the watch SDK. */
    fun getWatchFaceInfo() {
        NetWorkUtils.get("watchface/info", RequestCommonMethod.deviceParams(), WatchFace::class.java,
            object : GlobalHttpCallback<WatchFace>() {
                override fun onSuccess(result: WatchFace?) {
                    // A null answer leaves the SDK's watch-face id untouched.
                    if (result != null) BleConnector.setWfInternalId(Utils.getApp(), result.internalId)
                }

                override fun onFailure(error: String) {
                    // The failure is only logged; callers hear nothing.
                    LogUtils.e("getWatchFaceInfo $error")
                }
            })
    }

    /** Opens the platform's upgrade screen when a newer firmware exists. */
    fun checkExtraPackVersion(activity: BaseActivity) {
        checkFirmwareVersion(object : DeviceInfoCallback<FirmwareVersion> {
            override fun onSuccess(result: FirmwareVersion?) {
                // The platform must equal "Goodix" exactly. Any other value, including an empty
                // one, opens FirmwareUpgradeNActivity.
                val screen = if (BleCache.mPlatform == "Goodix") {
                    FirmwareUpgradeGActivity::class.java
                } else {
                    FirmwareUpgradeNActivity::class.java
                }
                activity.startActivity(Intent(activity, screen))
            }

            override fun onFailure(error: String) {
                // Every failure from checkFirmwareVersion, whatever its text, ends in this toast.
                ToastUtils.showLong(R.string.already_the_latest_version)
            }
        })
    }

    /** Compares dotted versions part by part as numbers: "1.10.0" is newer than "1.9.3". */
    private fun isNewer(latest: String, current: String): Boolean {
        // A part that is not a number counts as 0, so "1.2b" compares as 1.0.
        val l = latest.split('.').map { it.toIntOrNull() ?: 0 }
        val c = current.split('.').map { it.toIntOrNull() ?: 0 }
        // The shorter list is padded with zeros, so "2.0" against "2.0.0" compares as equal.
        for (i in 0 until maxOf(l.size, c.size)) {
            val d = l.getOrElse(i) { 0 } - c.getOrElse(i) { 0 }
            // The first differing part decides. For "1.10" against "1.9", the second part gives 10
            // - 9 = 1, which returns true.
            if (d != 0) return d > 0
        }
        // All parts are equal, so the offer is not newer.
        return false
    }
}
