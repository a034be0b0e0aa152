/*
 * Runs a firmware upgrade for the connected device. It shows the stored latest version next to the
 * cached current one, then downloads the archive and unzips its .bin files, and asks the device
 * over the regular BLE link to enter OTA mode. When onOTA confirms, the regular link is closed and
 * a DfuConnection is opened 4000 ms later; this activity observes its state and receives its DFU
 * events. On READY, the first two .bin files go to startDfuInABMode, and every failure path clears
 * mStarted and shows the failure text.
 */
package com.telnevio.smartv3.ui.device

import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.bestmafen.androidbase.io.MyFile
import com.blankj.utilcode.util.ZipUtils
import com.goodix.ble.gr.libdfu.EasyDfu
import com.google.gson.Gson
import com.telnevio.androidnetworklib.method.HttpProgressCallback
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.doBle
import com.telnevio.smartv3.initializer.getCacheDirPath
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.network.NetWorkUtils
import com.telnevio.smartv3.util.MyPreference
import com.szabh.androiddfu.goodix.DfuConnection
import com.szabh.smable3.BleKey
import com.szabh.smable3.BleKeyFlag
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.component.BleHandleCallback
import java.io.File
import java.io.FileInputStream

class FirmwareUpgradeGActivity : BaseFirmwareUpgradeActivity(), Observer<Any>, EasyDfu.DfuEvent {

    private val mActivity: FirmwareUpgradeGActivity by lazy { this }
    private val mDevice: BluetoothDevice by lazy {
        BluetoothAdapter.getDefaultAdapter().getRemoteDevice(BleCache.mDeviceInfo?.mBleAddress)
    }

    /**
     * Parsed once, when the activity is constructed, from JSON saved in developer preferences; it
     * is null when nothing parses, and initView then hides the upgrade button.
     */
    private val mLatest: FirmwareVersion? =
        Gson().fromJson(MyPreference.developer.getString(FirmwareVersion::class.java.name), FirmwareVersion::class.java)
    private val mCurrent: String = BleCache.getString(BleKey.FIRMWARE_VERSION)

    override fun init(savedInstanceState: Bundle?) {
        BleConnector.addHandleCallback(mBleHandleCallback)
    }

    override fun initView() {
        super.initView()

        // With no known latest version, the current version is shown as the latest and the compare
        // row and button are hidden, so the button can't reach onBottomClick, which force-unwraps
        // mLatest.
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
        // Observers and the DFU listener are detached before the superclass teardown, so late DFU
        // events don't update the views of a finished activity.
        resetDfuConnection()

        BleConnector.removeHandleCallback(mBleHandleCallback)

        super.onDestroy()
    }

    override fun onChanged(connState: Any) {
        if (connState !is DfuConnection.ConnState) {
            return
        }

        when (connState) {
            // READY goes on to start the DFU only while a connection object exists; otherwise the
            // elvis return stops here.
            DfuConnection.ConnState.READY -> dfuConnection ?: return
            DfuConnection.ConnState.DISCONNECTED -> {
                dfuConnection = null

                mStarted = false
                progressButton.setText(R.string.firmware_upgrading_failed)
            }
            else -> return
        }

        // Reached only after READY or DISCONNECTED, and after DISCONNECTED the null connection
        // makes this a no-op; the two files go in the order the unzip listed them.
        dfuConnection?.dfu?.startDfuInABMode(FileInputStream(mDfuFiles[0]), FileInputStream(mDfuFiles[1]))
    }

    @Suppress("UNUSED_PARAMETER")
    fun onBottomClick(view: View) {
        mStarted = true
        progressButton.setText(R.string.preparing)

        NetWorkUtils.download(mLatest!!.fileUrl, getCacheDirPath(MyFile), mLatest.fileName,
            object : HttpProgressCallback<String>() {
                override fun handleProgress(progress: Int) {}

                override fun handleResponse(result: String) {
                    val dir = File(getCacheDirPath(MyFile))
                    val zipFile = File(dir, mLatest.fileName)
                    // Only regular files ending in .bin are kept; A/B mode needs two of them, so
                    // fewer ends the flow as failed.
                    mDfuFiles = ZipUtils.unzipFile(zipFile, dir).filter { it.isFile && it.path.endsWith(".bin") }

                    // 开启升级流程
                    if (mDfuFiles.size < 2) {
                        mStarted = false
                        progressButton.setText(R.string.firmware_upgrading_failed)
                    } else {
                        // The device's answer to the OTA request arrives later, in
                        // mBleHandleCallback.onOTA.
                        doBle { BleConnector.sendData(BleKey.OTA, BleKeyFlag.UPDATE) }
                    }
                }

                override fun handleError(error: String) {
                    mStarted = false
                    progressButton.setText(R.string.firmware_upgrading_failed)
                }
            })
    }

    /**
     * Assigned in handleResponse before the OTA request is sent, so onChanged only reads it after
     * a successful download.
     */
    private lateinit var mDfuFiles: List<File>
    private var dfuConnection: DfuConnection? = null

    override fun onDfuStart() {
        progressButton.setText(R.string.starting)
    }

    override fun onDfuProgress(percent: Int) {
        progressButton.setProgress(1.0f * percent / 100)
    }

    override fun onDfuComplete() {
        finish()
    }

    @Suppress("KotlinConstantConditions")
    override fun onDfuErrorFirmwareOverlay() {
        mStarted = false
        progressButton.setText(R.string.firmware_upgrading_failed)
    }

    @Suppress("KotlinConstantConditions")
    override fun onDfuError(msg: String, err: Error) {
        mStarted = false
        progressButton.setText(R.string.firmware_upgrading_failed)
    }

    @SuppressLint("MissingPermission")
    private val mBleHandleCallback: BleHandleCallback = object : BleHandleCallback {
        override fun onOTA(status: Boolean) {
            if (status) {
                upgrade()
            } else {
                mStarted = false
                progressButton.setText(R.string.firmware_upgrading_failed)
            }
        }
    }

    @SuppressLint("MissingPermission")
    private fun upgrade() {
        // The regular BLE link is closed first, and the DFU connection to the same address is only
        // requested 4000 ms later.
        BleConnector.closeConnection(true)

        mStarted = true
        progressButton.postDelayed({
            // Any earlier connection is detached first so its observers and listener don't also
            // deliver events to this activity.
            resetDfuConnection()

            dfuConnection = DfuConnection(mContext, mDevice)
            dfuConnection?.connectionState?.observe(mActivity, mActivity)
            dfuConnection?.errorInfo?.observe(mActivity, mActivity)
            dfuConnection?.dfu?.listener = mActivity
            dfuConnection?.requestConnect()
        }, 4000)
    }

    /**
     * Observers are removed before requestDisconnect, so the resulting DISCONNECTED state never
     * reaches onChanged as a failure; the field itself is left set.
     */
    private fun resetDfuConnection() {
        dfuConnection?.let {
            it.connectionState.removeObserver(mActivity)
            it.errorInfo.removeObserver(mActivity)
            it.dfu.listener = null
        }
        dfuConnection?.requestDisconnect()
    }
}
