/*
 * Runs a firmware upgrade over Goodix DFU for one device whose address is stored in developer
 * preferences. onBottomClick downloads the firmware zip, unzips it and keeps at least two .bin
 * files, then sends the OTA command over BleConnector. A successful onOTA callback calls
 * upgrade(), which closes the normal BLE link and, ten seconds later, opens a DfuConnection that
 * this activity observes. READY starts the A/B-mode transfer; a disconnect or a DFU error calls
 * upgrade() again. On completion the device address is saved to a persisted list and the screen
 * closes.
 */
package com.telnevio.smartv3.ui.me

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.bestmafen.androidbase.io.MyFile
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ZipUtils
import com.goodix.ble.gr.libdfu.EasyDfu
import com.google.gson.Gson
import com.telnevio.androidnetworklib.method.HttpProgressCallback
import com.telnevio.smartv3.R
import com.telnevio.smartv3.initializer.getCacheDirPath
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.network.NetWorkUtils
import com.telnevio.smartv3.ui.device.BaseFirmwareUpgradeActivity
import com.telnevio.smartv3.util.MyPreference
import com.szabh.androiddfu.goodix.DfuConnection
import com.szabh.smable3.BleKey
import com.szabh.smable3.BleKeyFlag
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.component.BleHandleCallback
import java.io.File
import java.io.FileInputStream

class DeveloperUpgradeGActivity : BaseFirmwareUpgradeActivity(), Observer<Any>, EasyDfu.DfuEvent {

    /**
     * Loaded from a JSON preference keyed by the class name; when nothing is stored, Gson returns
     * null and an empty list is used instead.
     */
    private val alreadyUpdateDeviceList =
        Gson().fromJson(
            MyPreference.developer.getString(AlreadyUpdateDeviceList::class.java.name),
            AlreadyUpdateDeviceList::class.java
        ) ?: AlreadyUpdateDeviceList()  // 已经升级过的设备

    private val mActivity by lazy { this }

    /**
     * The address is read only on first access, which happens in upgrade(), so it reflects the
     * preference value at that point rather than at construction.
     */
    private val mDevice: BluetoothDevice by lazy {
        BluetoothAdapter.getDefaultAdapter()
            .getRemoteDevice(MyPreference.developer.getString("TEST_MODE_OTA_DEVICE_ADDRESS"))
    }

    private val mLatest: FirmwareVersion? = Gson().fromJson(
        MyPreference.developer.getString(FirmwareVersion::class.java.name),
        FirmwareVersion::class.java
    )

    /**
     * Read once when the activity is constructed, so later cache changes are not shown.
     */
    private val mCurrent = BleCache.getString(BleKey.FIRMWARE_VERSION)

    private var dfuConnection: DfuConnection? = null

    /**
     * Assigned in the download callback before the OTA command is sent, so on that path it is set
     * by the time READY arrives.
     */
    private lateinit var mDfuFiles: List<File>

    override fun init(savedInstanceState: Bundle?) {
        BleConnector.addHandleCallback(mBleHandleCallback)
    }

    override fun initView() {
        super.initView()

        // With no stored latest version, the current version is shown in the latest field and the
        // controls are hidden; onBottomClick still runs but returns before downloading.
        if (mLatest == null) {
            tvLatest.text = getString(R.string.v_s, mCurrent)
            (tvCurrent.parent as ViewGroup).visibility = View.GONE
            progressButton.visibility = View.GONE
        } else {
            tvLatest.text = getString(R.string.v_s, mLatest.version)
            tvCurrent.text = getString(R.string.v_s, mCurrent)
        }

        onBottomClick(tvStep)
    }

    override fun onDestroy() {
        // Detaches this activity from the DFU connection before dropping the BLE callback, so no
        // late event reaches a destroyed screen.
        resetDfuConnection()
        BleConnector.removeHandleCallback(mBleHandleCallback)
        super.onDestroy()
    }

    /**
     * Both connectionState and errorInfo deliver here; only ConnState values are acted on, and
     * everything else is just logged.
     */
    override fun onChanged(connState: Any) {
        LogUtils.d("test $connState")
        if (connState is DfuConnection.ConnState) {
            when (connState) {
                // A drop at any stage schedules a fresh connection attempt after the ten-second
                // delay in upgrade().
                DfuConnection.ConnState.DISCONNECTED -> {
                    dfuConnection = null
                    mStarted = false
                    upgrade()
                }
                DfuConnection.ConnState.READY -> {
                    val dfu = dfuConnection?.dfu ?: return
                    // Index 0 is passed as the first stream and index 1 as the second, in the
                    // order ZipUtils returned the filtered files.
                    val dfuInputStream = FileInputStream(mDfuFiles[0])
                    val datInputStream = FileInputStream(mDfuFiles[1])
                    dfu.startDfuInABMode(dfuInputStream, datInputStream)
                }
                else -> {}
            }
        }
    }

    override fun onDfuStart() {
        progressButton.setText(R.string.starting)
    }

    override fun onDfuProgress(percent: Int) {
        // Converts a whole percent to a fraction, e.g. 45 becomes 0.45.
        progressButton.setProgress(percent / 100f)
    }

    override fun onDfuComplete() {
        // Appending and then saving the whole list as JSON keeps the stored record in step with
        // memory; the same address can be added more than once.
        alreadyUpdateDeviceList.list.add(MyPreference.developer.getString("TEST_MODE_OTA_DEVICE_ADDRESS"))// 更新完成将升级过的设备放到已经升级的列表中
        MyPreference.developer.put(
            AlreadyUpdateDeviceList::class.java.name,
            Gson().toJson(alreadyUpdateDeviceList)
        )
        finish()
    }

    override fun onDfuErrorFirmwareOverlay() {
        mStarted = false
        progressButton.setText(R.string.firmware_upgrading_failed)
        upgrade()
    }

    override fun onDfuError(message: String, error: Error) {
        mStarted = false
        progressButton.setText(R.string.firmware_upgrading_failed)
        upgrade()
    }

    private val mBleHandleCallback = object : BleHandleCallback {
        override fun onOTA(status: Boolean) {
            LogUtils.d("test $status")
            if (status) {
                upgrade()
            } else {
                mStarted = false
                progressButton.setText(R.string.firmware_upgrading_failed)
                ToastUtils.showLong("发送OTA指令失败，延时4秒后自动重试，请稍后..")
                // A failed OTA command is resent after 4000 ms, and that retry can repeat
                // indefinitely.
                Handler().postDelayed({
                    BleConnector.sendData(BleKey.OTA, BleKeyFlag.UPDATE)
                }, 4000)
            }
        }
    }

    private fun upgrade() {
        // The normal BLE link is closed first so the DFU connection can connect to the device by
        // itself.
        BleConnector.closeConnection(true)

        mStarted = true
        progressButton.postDelayed({
            LogUtils.d("test upgrade")

            // Any earlier connection is detached before the new one is built, so its events can't
            // start another retry.
            resetDfuConnection()
            val newDfuConnection = DfuConnection(mContext, mDevice) // 这一步初始化dfu
            LogUtils.d("test dfuConnection")

            // mActivity serves as both lifecycle owner and observer, so the observers stop when
            // the activity is destroyed.
            newDfuConnection.connectionState.observe(mActivity, mActivity)
            newDfuConnection.errorInfo.observe(mActivity, mActivity)
            newDfuConnection.dfu.setListener(mActivity)

            newDfuConnection.requestConnect()   // 这一步开始连接设备

            dfuConnection = newDfuConnection
        }, 10000)
    }

    private fun resetDfuConnection() {
        // Observers and listener are removed before disconnecting, so the DISCONNECTED state this
        // causes is not handled here and does not trigger upgrade() again.
        dfuConnection?.let {
            it.connectionState.removeObserver(mActivity)
            it.errorInfo.removeObserver(mActivity)
            it.dfu.setListener(null)
        }
        dfuConnection?.requestDisconnect()
    }

    fun onBottomClick(view: View) {
        LogUtils.d("test onBottomClick")

        mStarted = false
        progressButton.setText(R.string.preparing)

        val latest = mLatest ?: return
        NetWorkUtils.download(
            latest.fileUrl,
            getCacheDirPath(MyFile),
            latest.fileName,
            object : HttpProgressCallback<String>() {
                override fun handleError(error: String) {
                    mStarted = false
                    progressButton.setText(R.string.firmware_upgrading_failed)
                }

                override fun handleProgress(progress: Int) {}

                override fun handleResponse(response: String?) {
                    val to = File(getCacheDirPath(MyFile))
                    val zip = File(to, latest.fileName)

                    // Only regular files ending in .bin from the extracted contents are kept;
                    // fewer than two means the A/B transfer can't start.
                    mDfuFiles = ZipUtils.unzipFile(zip, to).filter { it.isFile && it.path.endsWith(".bin") }
                    if (mDfuFiles.size < 2) {
                        mStarted = false
                        progressButton.setText(R.string.firmware_upgrading_failed)
                        return
                    }

                    BleConnector.sendData(BleKey.OTA, BleKeyFlag.UPDATE)
                }
            })
    }
}
