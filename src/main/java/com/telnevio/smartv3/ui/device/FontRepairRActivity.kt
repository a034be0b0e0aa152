/*
 * Repairs a watch font by flashing a bundled asset file over a DFU connection. initView shows the
 * file's name and size and registers the DFU callback. When the adapter reports STATE_READY, the
 * asset is copied to the cache directory, and a finished copy calls upgrade, which starts the OTA
 * process with that cached path. On success, the stored language type is saved and the activity
 * closes. Abort or error clears mStarted, which lets a tap on the tip retry.
 */
package com.telnevio.smartv3.ui.device

import android.os.Bundle
import android.widget.TextView
import com.bestmafen.androidbase.io.MyFile
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
import com.realsil.sdk.dfu.model.DfuConfig
import com.realsil.sdk.dfu.model.DfuProgressInfo
import com.realsil.sdk.dfu.model.Throughput
import com.realsil.sdk.dfu.utils.DfuAdapter
import com.realsil.sdk.dfu.utils.GattDfuAdapter
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.initializer.getCacheDir
import com.telnevio.smartv3.model.ExtraPackageData
import com.telnevio.smartv3.util.MyPreference
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import java.io.File

class FontRepairRActivity : BaseFirmwareRepairActivity() {

    /**
     * Lazy, so the adapter is fetched with mContext only when initView first uses it.
     */
    private val mDfuHelper: GattDfuAdapter by lazy { GattDfuAdapter.getInstance(mContext) }
    private val mDfuCallback = object : DfuAdapter.DfuHelperCallback() {

        override fun onStateChanged(state: Int) {
            LogUtils.d("onStateChanged $state")
            when (state) {
                DfuAdapter.STATE_ABORTED -> {
                    // Clearing mStarted re-enables the retry tap and the back press.
                    mStarted = false
                    tvTip.setText(R.string.firmware_upgrading_failed_and_retry)
                }
                DfuAdapter.STATE_READY -> {
                    mStarted = true
                    tvTip.setText(R.string.downloading)
                    // This is the only place the cache copy starts, so upgrade runs after the
                    // adapter is ready.
                    initCacheFile()
                }
            }
        }

        override fun onError(type: Int, code: Int) {
            LogUtils.e("FirmwareUpgradeRActivity onError: type=$type, code$code")
            mStarted = false
            tvTip.setText(R.string.firmware_upgrading_failed_and_retry)
        }

        override fun onProcessStateChanged(state: Int, throughput: Throughput?) {
            LogUtils.d("onProcessStateChanged $state")
            // Only PROCESS_STATE_DONE saves the language and closes the screen; other process
            // states are just logged.
            if (state == DfuAdapter.PROCESS_STATE_DONE) {
                MyPreference.developer.put(
                    "SWITCH_LANGUAGE_CODE",
                    mLanguageData.type
                )
                finish()
            }
        }

        override fun onProgressChanged(progressInfo: DfuProgressInfo) {
            // Progress is divided by 100 before it is shown, so a value of 50 becomes 0.5.
            dfuProgress.setProgress(progressInfo.progress / 100F)
        }
    }
    /**
     * Built at construction, so it reads BleCache.mDfuAddress then; work mode and file path are
     * set on each upgrade.
     */
    private val mDfuConfig =
        DfuConfig().apply {
            setAddress(BleCache.mDfuAddress)
            setAutomaticActiveEnabled(true)
            setFileLocation(0)
        }
    /**
     * Falls back to a default ExtraPackageData when Gson returns null, e.g. when nothing is stored
     * under this key.
     */
    private val mLanguageData: ExtraPackageData =
        Gson().fromJson(
            MyPreference.objectEditor.getString(ExtraPackageData::class.java.name),
            ExtraPackageData::class.java
        ) ?: ExtraPackageData()

    override fun init(savedInstanceState: Bundle?) {
        // Closes the regular BLE connection when the activity starts, before the DFU process runs.
        BleConnector.closeConnection(true)
    }

    override fun initView() {
        super.initView()
        // onAttachedToWindow later sets this to true, so taps and back presses are ignored until
        // an abort or error.
        mStarted = false
        findViewById<TextView>(R.id.abh_title_center).setText(R.string.font_repair)
        tvName.text = "한국어"
        tvSize.text =
            ConvertUtils.byte2FitMemorySize(
                assets.open(FIRMWARE_FONT_DIR + File.separator + ProductManager.mFontRepairFileName)
                    .use { it.available().toLong() }
            )
        tvTip.setText(R.string.preparing)
        tvTip.setOnClickListener {
            if (!mStarted) {
                upgrade()
            }
        }
        mDfuHelper.initialize(mDfuCallback)
    }

    private fun initCacheFile() {
        FileIOUtils.writeFileFromIS(
            File(MyFile.getCacheDir(), ProductManager.mFontRepairFileName),
            assets.open(FIRMWARE_FONT_DIR + File.separator + ProductManager.mFontRepairFileName),
            false
        ) {
            // The listener receives the written fraction, and only a complete write (1.0) starts
            // the upgrade.
            if (it == 1.0) {
                upgrade()
            }
        }
    }

    private fun upgrade() {
        // Set first, so further taps are ignored while this run is active.
        mStarted = true
        LogUtils.d("upgrade")
        tvTip.setText(R.string.starting)
        mDfuConfig.setOtaWorkMode(16)
        // Must point to the same cache file that initCacheFile writes.
        mDfuConfig.setFilePath(
            File(MyFile.getCacheDir(), ProductManager.mFontRepairFileName).absolutePath
        )
        mDfuHelper.startOtaProcess(mDfuConfig)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        mStarted = true
    }

    override fun onBackPressed() {
        if (mStarted) return
        super.onBackPressed()
    }

    override fun onDestroy() {
        // Aborts any running process before closing the adapter.
        mDfuHelper.let {
            it.abort()
            it.close()
        }
        super.onDestroy()
    }

    companion object {
        private const val FIRMWARE_FONT_DIR = "firmware_font"
    }
}
