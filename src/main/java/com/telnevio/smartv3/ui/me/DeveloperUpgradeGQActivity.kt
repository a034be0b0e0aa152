/*
 * Drives a developer-mode firmware flash of a saved test device over Goodix FastDfu. initView
 * downloads the firmware file named in developer preferences into the cache directory. Then it
 * either starts DFU directly (when mArg0 is "Goodix_Fast_DFU") or sends an OTA request over
 * BleConnector and waits for onOTA or a session drop. upgrade() closes the BLE link, waits four
 * seconds and streams the cached file to mDevice, while FastDfu callbacks drive progressButton.
 * mStarted is cleared on every failure path, and a successful flash records the device address and
 * closes the screen.
 */
package com.telnevio.smartv3.ui.me

import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.bestmafen.androidbase.io.MyFile
import com.blankj.utilcode.util.LogUtils
import com.goodix.ble.gr.toolbox.app.libfastdfu.FastDfu
import com.goodix.ble.gr.toolbox.app.libfastdfu.FastDfuProgressCallback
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

class DeveloperUpgradeGQActivity : BaseFirmwareUpgradeActivity(), Observer<Any>, FastDfuProgressCallback {

    /**
     * Read once from developer preferences as JSON, falling back to an empty list when decoding
     * yields null; onDfuComplete appends to it and writes it back under the same key.
     */
    private val alreadyUpdateDeviceList: AlreadyUpdateDeviceList =
        Gson().fromJson(
            MyPreference.developer.getString(AlreadyUpdateDeviceList::class.java.name),
            AlreadyUpdateDeviceList::class.java
        ) ?: AlreadyUpdateDeviceList()

    /**
     * Resolved lazily on the first upgrade() run. Fast DFU mode targets the stored address
     * unchanged, while the other mode derives a neighbouring address.
     */
    private val mDevice by lazy {
        if (mArg0 != null && mArg0 == "Goodix_Fast_DFU") {
            BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MyPreference.developer.getString("TEST_MODE_OTA_DEVICE_ADDRESS"))
        } else {
            // 1.判断Mac 地址的后面两个字符串是否为 FF
            val originalAddress: String = MyPreference.developer.getString("TEST_MODE_OTA_DEVICE_ADDRESS")
            // A last byte of FF is replaced by 00 without changing the other bytes, so
            // AA:BB:CC:DD:EE:FF gives AA:BB:CC:DD:EE:00.
            if (originalAddress.endsWith("FF")) {
                // 去掉末尾的 FF
                val zeros = originalAddress.substring(0, originalAddress.length - 2)
                // 生成升级的 Mac
                val updateAddress = "${zeros}00"
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(updateAddress)
            } else {
                // 2. 原始 MAC 地址字符串
                val originalMacAddress = originalAddress
                // 3. 去除冒号
                val strippedAddress = originalMacAddress.replace(":", "")
                // 4. 转换为长整型
                val macLong = strippedAddress.toLong(16)
                // 5. 末位加 1
                val updatedMacLong = macLong + 1
                // 6. 格式化成十六进制字符串，并确保每个字节是两位
                val updatedMacString = String.format("%012X", updatedMacLong)
                // 7. 插入冒号格式化成 MAC 地址
                val formattedMacAddress = updatedMacString.chunked(2).joinToString(":")
                LogUtils.d("原始Mac地址为： " + MyPreference.developer.getString("TEST_MODE_OTA_DEVICE_ADDRESS") + "  " + "最终升级的 Mac 地址为：" + formattedMacAddress)
                BluetoothAdapter.getDefaultAdapter().getRemoteDevice(formattedMacAddress)
            }
        }
    }

    /**
     * Null when no firmware record is stored. In that case initView hides the upgrade controls and
     * both upgrade() and onBottomClick return early.
     */
    private val mLatest: FirmwareVersion? = Gson().fromJson(MyPreference.developer.getString(FirmwareVersion::class.java.name), FirmwareVersion::class.java)
    /**
     * Version last cached from the connected device, shown as the current version.
     */
    private val mCurrent = BleCache.getString(BleKey.FIRMWARE_VERSION)

    override fun init(savedInstanceState: Bundle?) {
        // Paired with removal in onDestroy, so OTA and session events reach this screen only while
        // it exists.
        BleConnector.addHandleCallback(mBleHandleCallback)
    }



    override fun initView() {
        super.initView()

        // With no target firmware, the cached current version fills the latest slot and the
        // comparison row is hidden.
        if (mLatest == null) {
            tvLatest.text = getString(R.string.v_s, mCurrent)
            (tvCurrent.parent as ViewGroup).visibility = View.GONE
            progressButton.visibility = View.GONE
        } else {
            tvLatest.text = getString(R.string.v_s, mLatest?.version)
            tvCurrent.text = getString(R.string.v_s, mCurrent)
        }

        // Starts the download as soon as the view is set up, without waiting for a tap.
        onBottomClick(tvStep)
    }

    override fun onDestroy() {
        BleConnector.removeHandleCallback(mBleHandleCallback)
        super.onDestroy()
    }

    private val mBleHandleCallback = object : BleHandleCallback {
        override fun onSessionStateChange(isReady: Boolean) {
            // A dropped session starts the flash only while no upgrade is running; once upgrade()
            // sets mStarted, later drops are ignored here.
            if (!isReady && !mStarted) {
                upgrade()
            }
        }

        // Reply to the OTA request sent from onBottomClick: true proceeds to flashing, false fails
        // and closes the screen.
        override fun onOTA(isUpdating: Boolean) {
            LogUtils.d("test $isUpdating")
            if (isUpdating) {
                upgrade()
            } else {
                mStarted = false
                progressButton.setText(R.string.firmware_upgrading_failed)
                LogUtils.d("发送指令后未进入OTA流程导致升级失败" + " " + "Mac地址为： " + MyPreference.developer.getString("TEST_MODE_OTA_DEVICE_ADDRESS"))
                finish()
            }
        }
    }

    override fun onChanged(connState: Any) {
        LogUtils.d("test $connState")
        // Only DfuConnection states act; DISCONNECTED resets mStarted and calls upgrade() again,
        // while other states are only logged.
        if (connState is DfuConnection.ConnState) {
            when (connState) {
                DfuConnection.ConnState.DISCONNECTED -> {
                    mStarted = false
                    progressButton.setText(R.string.firmware_upgrading_failed)
                    upgrade()
                }

                DfuConnection.ConnState.READY -> {
                    LogUtils.d("DfuConnection.ConnState.READY")
                }

                else -> {
                    LogUtils.d("DfuConnection.ConnState $connState")
                }
            }
        }
    }

    override fun onDfuStart() {
        progressButton.setText(R.string.starting)
    }

    override fun onDfuErase(step: Int) {
        progressButton.setText(R.string.cache_cleaning)
    }

    override fun onDfuProgress(percent: Int) {
        // Maps the 0–100 percent to the button's 0–1 range, e.g. 45 becomes 0.45.
        progressButton.setProgress(percent.toFloat() / 100)
    }

    override fun onDfuComplete() {
        // The original stored address is recorded, not the derived DFU address that was flashed.
        alreadyUpdateDeviceList.list.add(MyPreference.developer.getString("TEST_MODE_OTA_DEVICE_ADDRESS"))
        MyPreference.developer.put(AlreadyUpdateDeviceList::class.java.name, Gson().toJson(alreadyUpdateDeviceList))
        LogUtils.d("升级完成")
        finish()
    }

    override fun onDfuError(code: Int, message: String?, error: Error?) {
        mStarted = false
        progressButton.setText(R.string.firmware_upgrading_failed)
        LogUtils.d("官方SDK内部升级失败" + " " + "Mac地址为： " + MyPreference.developer.getString("TEST_MODE_OTA_DEVICE_ADDRESS"))
        finish()
    }

    private fun upgrade() {
        // Nothing to flash without the firmware record.
        mLatest ?: return
        LogUtils.d("start upgrade")
        // 断开连接
        BleConnector.closeConnection(true)
        mStarted = true
        progressButton.postDelayed({
            LogUtils.d("start OTA")
            val cacheDirPath = MyFile.getCacheDirPath()
            // Same directory and file name that onBottomClick passed to the download, so the file
            // must have finished downloading first.
            val file = File(cacheDirPath, mLatest!!.fileName)
            val inputStream = FileInputStream(file)
            FastDfu().apply {
                setListener(this@DeveloperUpgradeGQActivity)
                startDfu(this@DeveloperUpgradeGQActivity, mDevice, inputStream)
            }
            inputStream.close()
        }, 4000)
    }

    fun onBottomClick(view: View) {
        LogUtils.d("test onBottomClick")
        // Resets state so each tap starts a fresh attempt; the button text changes even when
        // mLatest is null.
        mStarted = false
        progressButton.setText(R.string.preparing)
        mLatest ?: return
        NetWorkUtils.download(
            mLatest!!.fileUrl, MyFile.getCacheDirPath(), mLatest!!.fileName,
            object : HttpProgressCallback<String>() {

                override fun handleResponse(result: String?) {
                    // The mode picks the path: Fast DFU flashes immediately, otherwise the device
                    // is first asked to enter OTA.
                    if (mArg0 != null && mArg0 == "Goodix_Fast_DFU") {
                        upgrade()
                    } else {
                        // The device's answer arrives later through mBleHandleCallback.onOTA.
                        BleConnector.sendData(BleKey.OTA, BleKeyFlag.UPDATE)
                    }

                }

                override fun handleProgress(progress: Int) {

                }

                // A failed download only marks the button; unlike DFU failures, the screen stays
                // open.
                override fun handleError(error: String) {
                    mStarted = false
                    progressButton.setText(R.string.firmware_upgrading_failed)
                }
            })
    }
}
