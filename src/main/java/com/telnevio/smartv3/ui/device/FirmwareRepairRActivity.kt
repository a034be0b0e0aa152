package com.telnevio.smartv3.ui.device

import android.os.Bundle
import android.widget.TextView
import com.bestmafen.androidbase.io.MyFile
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.realsil.sdk.dfu.model.DfuConfig
import com.realsil.sdk.dfu.model.DfuProgressInfo
import com.realsil.sdk.dfu.model.Throughput
import com.realsil.sdk.dfu.utils.DfuAdapter
import com.realsil.sdk.dfu.utils.GattDfuAdapter
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.telnevio.androidnetworklib.method.HttpProgressCallback
import com.telnevio.smartv3.R
import com.telnevio.smartv3.initializer.getCacheDir
import com.telnevio.smartv3.model.FirmwareVersion
import com.telnevio.smartv3.network.NetWorkUtils
import com.telnevio.smartv3.util.MyPreference
import java.io.File

/**
 * Downloads the repair firmware chosen in FirmwareRepairModeActivity and flashes it to a Realtek
 * watch the way FontRepairRActivity flashes its font.
 */
class FirmwareRepairRActivity : BaseFirmwareRepairActivity() {

    private val mFirmware: FirmwareVersion = Gson().fromJson(
        MyPreference.developer.getString(FirmwareVersion::class.java.name),
        FirmwareVersion::class.java
    )

    private val mDfuHelper: GattDfuAdapter by lazy { GattDfuAdapter.getInstance(mContext) }
    private val mDfuCallback = object : DfuAdapter.DfuHelperCallback() {

        override fun onStateChanged(state: Int) {
            LogUtils.d("onStateChanged $state")
            when (state) {
                4097 -> {
                    mStarted = false
                    tvTip.setText(R.string.firmware_upgrading_failed_and_retry)
                }
                258 -> download()
            }
        }

        override fun onError(type: Int, code: Int) {
            LogUtils.e("FirmwareRepairRActivity onError: type=$type, code$code")
            mStarted = false
            tvTip.setText(R.string.firmware_upgrading_failed_and_retry)
        }

        override fun onProcessStateChanged(state: Int, throughput: Throughput?) {
            LogUtils.d("onProcessStateChanged $state")
            if (state == 258) finish()
        }

        override fun onProgressChanged(progressInfo: DfuProgressInfo) {
            dfuProgress.setProgress(progressInfo.progress / 100F)
        }
    }
    private val mDfuConfig =
        DfuConfig().apply {
            setAddress(BleCache.mDfuAddress)
            setAutomaticActiveEnabled(true)
            setFileLocation(0)
        }

    override fun init(savedInstanceState: Bundle?) {
        BleConnector.closeConnection(true)
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.abh_title_center).setText(R.string.firmware_repair_mode)
        tvName.text = mFirmware.fileName
        tvTip.setText(R.string.preparing)
        tvTip.setOnClickListener {
            if (!mStarted) download()
        }
        mDfuHelper.initialize(mDfuCallback)
    }

    private fun download() {
        mStarted = true
        tvTip.setText(R.string.downloading)
        NetWorkUtils.download(mFirmware.fileUrl, MyFile.getCacheDir().path, mFirmware.fileName,
            object : HttpProgressCallback<String>() {
                override fun handleProgress(progress: Int) {}

                override fun handleResponse(result: String) {
                    tvSize.text = ConvertUtils.byte2FitMemorySize(File(result).length())
                    upgrade(result)
                }

                override fun handleError(error: String) {
                    LogUtils.e("FirmwareRepairRActivity download: $error")
                    mStarted = false
                    tvTip.setText(R.string.firmware_upgrading_failed_and_retry)
                }
            })
    }

    private fun upgrade(path: String) {
        tvTip.setText(R.string.starting)
        mDfuConfig.setOtaWorkMode(16)
        mDfuConfig.setFilePath(path)
        mDfuHelper.startOtaProcess(mDfuConfig)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Back and tip taps stay blocked until the adapter reports its state.
        mStarted = true
    }

    override fun onBackPressed() {
        if (mStarted) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        mDfuHelper.abort()
        mDfuHelper.close()
        super.onDestroy()
    }
}
