/*
 * Repairs a watch by downloading the firmware described by the FirmwareVersion JSON stored in the
 * developer preferences and handing the file to the base class's flash. initView shows the file
 * name and readies the DFU adapter with download as its ready step. So the download starts only
 * once the adapter reports ready, and a tap on the tip after a failure downloads again.
 */
package com.telnevio.smartv3.ui.device

import android.widget.TextView
import com.bestmafen.androidbase.io.MyFile
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.LogUtils
import com.google.gson.Gson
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

    /**
     * Read once at construction from the key named after FirmwareVersion, the same key
     * ConfirmFirmwareUpdateAction writes.
     */
    private val mFirmware: FirmwareVersion = Gson().fromJson(
        MyPreference.developer.getString(FirmwareVersion::class.java.name),
        FirmwareVersion::class.java
    )

    override fun initView() {
        super.initView()
        findViewById<TextView>(R.id.abh_title_center).setText(R.string.firmware_repair_mode)
        tvName.text = mFirmware.fileName
        initRealtekDfu { download() }
    }

    private fun download() {
        // Set before the request, so back and tip taps are blocked during the download, not only
        // during the flash.
        mStarted = true
        tvTip.setText(R.string.downloading)
        NetWorkUtils.download(mFirmware.fileUrl, MyFile.getCacheDir().path, mFirmware.fileName,
            object : HttpProgressCallback<String>() {
                override fun handleProgress(progress: Int) {}

                override fun handleResponse(result: String) {
                    // The size shown is that of the downloaded file, read before it is flashed.
                    tvSize.text = ConvertUtils.byte2FitMemorySize(File(result).length())
                    flash(result)
                }

                override fun handleError(error: String) {
                    LogUtils.e("FirmwareRepairRActivity download: $error")
                    failed()
                }
            })
    }
}
