package com.telnevio.smartv3.ui.me

import android.content.ContentResolver
import android.net.Uri
import android.os.Bundle
import android.widget.TextView
import com.bestmafen.androidbase.io.MyFile
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.FileIOUtils
import com.realsil.sdk.dfu.model.DfuConfig
import com.realsil.sdk.dfu.model.DfuProgressInfo
import com.realsil.sdk.dfu.model.Throughput
import com.realsil.sdk.dfu.utils.DfuAdapter
import com.realsil.sdk.dfu.utils.GattDfuAdapter
import com.telnevio.smartv3.R
import com.telnevio.smartv3.initializer.getCacheDir
import com.telnevio.smartv3.ui.device.BaseFirmwareRepairActivity
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import java.io.File

/**
 * Flashes the file mArg0 to the watch: an asset path, or a content uri from the system chooser.
 */
class DeveloperFontRepairRSmaActivity : BaseFirmwareRepairActivity() {

    private val mDfuHelper: GattDfuAdapter by lazy { GattDfuAdapter.getInstance(mContext) }
    private val mDfuCallback = object : DfuAdapter.DfuHelperCallback() {

        override fun onStateChanged(state: Int) {
            when (state) {
                4097 -> {
                    mStarted = false
                    tvTip.setText(R.string.firmware_upgrading_failed_and_retry)
                }
                258 -> upgrade()
            }
        }

        override fun onError(type: Int, code: Int) {
            mStarted = false
            tvTip.setText(R.string.firmware_upgrading_failed_and_retry)
        }

        override fun onProcessStateChanged(state: Int, throughput: Throughput?) {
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
            setOtaWorkMode(16)
        }

    // The adapter reads a file path, so the file is flashed from a copy in the cache dir.
    private val mFile by lazy { File(MyFile.getCacheDir(), Uri.decode(mArg0).split('/', ':').last()) }

    override fun init(savedInstanceState: Bundle?) {
        BleConnector.closeConnection(true)
    }

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.abh_title_center).setText(R.string.font_repair)
        val path = mArg0!!
        FileIOUtils.writeFileFromIS(
            mFile,
            if (path.startsWith(ContentResolver.SCHEME_CONTENT)) contentResolver.openInputStream(Uri.parse(path))
            else assets.open(path)
        )
        tvName.text = mFile.name
        tvSize.text = ConvertUtils.byte2FitMemorySize(mFile.length())
        tvTip.setText(R.string.preparing)
        tvTip.setOnClickListener {
            if (!mStarted) {
                upgrade()
            }
        }
        mDfuHelper.initialize(mDfuCallback)
    }

    private fun upgrade() {
        mStarted = true
        tvTip.setText(R.string.starting)
        mDfuConfig.setFilePath(mFile.absolutePath)
        mDfuHelper.startOtaProcess(mDfuConfig)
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
