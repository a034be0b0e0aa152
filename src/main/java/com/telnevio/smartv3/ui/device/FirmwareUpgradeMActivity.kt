/*
 * Upgrades the watch by downloading the stored FirmwareVersion's file and sending its bytes as one
 * BleKey.OTA stream. The transfer is then followed through a BleHandleCallback registered in init
 * and removed in onDestroy. mStarted ties the steps together: a tap sets it, any failure or
 * completion clears it, and stream reports are ignored while it is false. With no stored version
 * the screen shows only the watch's current version and hides the upgrade button.
 */
package com.telnevio.smartv3.ui.device

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import com.bestmafen.androidbase.io.MyFile
import com.google.gson.Gson
import com.szabh.smable3.BleKey
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.component.BleHandleCallback
import com.telnevio.androidnetworklib.method.HttpProgressCallback
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.doBle
import com.telnevio.smartv3.initializer.getCacheDirPath
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.network.NetWorkUtils
import com.telnevio.smartv3.util.MyPreference
import java.io.File

/**
 * Downloads the stored latest firmware and streams it to the watch through the watch SDK, which
 * reports the transfer with onStreamProgress.
 */
open class FirmwareUpgradeMActivity : BaseFirmwareUpgradeActivity() {

    private val mLatest: FirmwareVersion? =
        Gson().fromJson(MyPreference.developer.getString(FirmwareVersion::class.java.name), FirmwareVersion::class.java)
    /**
     * The watch's version as cached at construction; it is shown as the latest when no
     * FirmwareVersion is stored.
     */
    private val mCurrent: String = BleCache.getString(BleKey.FIRMWARE_VERSION)

    override fun init(savedInstanceState: Bundle?) {
        BleConnector.addHandleCallback(mBleHandleCallback)
    }

    override fun initView() {
        super.initView()

        if (mLatest == null) {
            tvLatest.text = getString(R.string.v_s, mCurrent)
            (tvCurrent.parent as ViewGroup).visibility = View.GONE
            progressButton.visibility = View.GONE
        } else {
            tvLatest.text = getString(R.string.v_s, mLatest.version)
            tvCurrent.text = getString(R.string.v_s, mCurrent)
        }
    }

    override fun onDestroy() {
        BleConnector.removeHandleCallback(mBleHandleCallback)
        super.onDestroy()
    }

    @Suppress("UNUSED_PARAMETER")
    fun onBottomClick(view: View) {
        // A second tap while a download or stream runs does nothing.
        if (mStarted) return

        mStarted = true
        progressButton.setText(R.string.preparing)

        NetWorkUtils.download(mLatest!!.fileUrl, getCacheDirPath(MyFile), mLatest.fileName,
            object : HttpProgressCallback<String>() {
                override fun handleProgress(progress: Int) {}

                override fun handleResponse(result: String) {
                    // The whole file is read into memory and streamed. When doBle gives false, the
                    // button returns to its idle text and a tap may start again.
                    if (!doBle { BleConnector.sendStream(BleKey.OTA, File(result).readBytes()) }) {
                        mStarted = false
                        progressButton.setText(R.string.upgrade_now)
                    }
                }

                override fun handleError(error: String) {
                    mStarted = false
                    progressButton.setText(R.string.firmware_upgrading_failed)
                }
            })
    }

    private val mBleHandleCallback: BleHandleCallback = object : BleHandleCallback {
        override fun onStreamProgress(status: Boolean, errorCode: Int, total: Int, completed: Int) {
            // Reports arriving while mStarted is false, such as after a failure, leave the button
            // alone.
            if (!mStarted) return

            if (!status) {
                mStarted = false
                progressButton.setText(R.string.firmware_upgrading_failed)
            } else if (completed >= total) {
                mStarted = false
                finish()
            } else {
                // Multiplying by 1.0f first keeps the division in floats: 512 of 2048 gives 0.25
                // rather than integer 0.
                progressButton.setProgress(1.0f * completed / total)
            }
        }
    }
}
