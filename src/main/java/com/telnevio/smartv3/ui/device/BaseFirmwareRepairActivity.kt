/*
 * Drives a single-file flash to the watch through GattDfuAdapter. A subclass calls initRealtekDfu
 * with the step to run once the adapter reports ready, and that step later calls flash with a file
 * path. From then on the adapter's callbacks move the progress button, call failed on abort or
 * error, and finish the screen when the process is done. mStarted is shared by all of these: it
 * gates back, the title's left button and retry taps on the tip, and in this class only failed
 * clears it.
 */
package com.telnevio.smartv3.ui.device

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bestmafen.androidbase.base.BaseActivity
import com.realsil.sdk.dfu.model.DfuConfig
import com.realsil.sdk.dfu.model.DfuProgressInfo
import com.realsil.sdk.dfu.model.Throughput
import com.realsil.sdk.dfu.utils.DfuAdapter
import com.realsil.sdk.dfu.utils.GattDfuAdapter
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.telnevio.smartv3.R
import com.telnevio.smartv3.view.ProgressButton

/**
 * A screen that flashes one file to the watch: its name and size, a tip and the flashing progress.
 * [mStarted] is true while a flash runs, and back is blocked then.
 */
abstract class BaseFirmwareRepairActivity : BaseActivity() {
    val tvName: TextView by lazy { findViewById(R.id.tv_name) }
    val tvSize: TextView by lazy { findViewById(R.id.tv_size) }
    val tvTip: TextView by lazy { findViewById(R.id.tv_tip) }
    val dfuProgress: ProgressButton by lazy { findViewById(R.id.dfu_progress) }

    var mStarted = false

    private var mRealtekDfu: GattDfuAdapter? = null
    /**
     * Built once with the activity, so the address is whatever BleCache.mDfuAddress holds at
     * construction; flash fills in the file path on each run.
     */
    private val mRealtekConfig = DfuConfig().apply {
        setAddress(BleCache.mDfuAddress)
        setAutomaticActiveEnabled(true)
        setFileLocation(0)
        setOtaWorkMode(16)
    }

    override fun layoutId() = R.layout.activity_firmware_repair

    override fun init(savedInstanceState: Bundle?) {
        // The regular BleConnector link is closed as soon as the screen initializes, before any
        // DFU step runs.
        BleConnector.closeConnection(true)
    }

    /**
     * Readies the Realtek DFU adapter as FontRepairRActivity does; [onReady] runs once it is ready
     * and on a tap of the tip after a failure. The screen closes when the flash is done.
     */
    protected fun initRealtekDfu(onReady: () -> Unit) {
        tvTip.setText(R.string.preparing)
        // A tap retries only while mStarted is false, so after failed it runs onReady again.
        tvTip.setOnClickListener { if (!mStarted) onReady() }
        mRealtekDfu = GattDfuAdapter.getInstance(mContext).apply {
            initialize(object : DfuAdapter.DfuHelperCallback() {
                override fun onStateChanged(state: Int) {
                    // Only the aborted and ready states are acted on; every other state is
                    // ignored.
                    when (state) {
                        DfuAdapter.STATE_ABORTED -> failed()
                        DfuAdapter.STATE_READY -> onReady()
                    }
                }

                // Any error goes to failed, which clears mStarted and shows the retry tip.
                override fun onError(type: Int, code: Int) = failed()

                override fun onProcessStateChanged(state: Int, throughput: Throughput?) {
                    // Only the done state matters here, and on it the screen closes itself.
                    if (state == DfuAdapter.PROCESS_STATE_DONE) finish()
                }

                override fun onProgressChanged(progressInfo: DfuProgressInfo) {
                    // The progress is divided by 100 to give the button a fraction, so 45 becomes
                    // 0.45.
                    dfuProgress.setProgress(progressInfo.progress / 100F)
                }
            })
        }
    }

    /**
     * Marks the flash as running before starting it, so back and tip taps are blocked at once.
     * initRealtekDfu must have set the adapter first.
     */
    protected fun flash(path: String) {
        mStarted = true
        tvTip.setText(R.string.starting)
        mRealtekConfig.setFilePath(path)
        mRealtekDfu?.startOtaProcess(mRealtekConfig)
    }

    /**
     * Called from the adapter's abort and error callbacks and by subclasses. Clearing mStarted
     * lets back work again and lets a tap on the tip retry.
     */
    protected fun failed() {
        mStarted = false
        tvTip.setText(R.string.firmware_upgrading_failed_and_retry)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Back and tip taps stay blocked until the adapter reports its state.
        mStarted = true
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!mStarted) super.onBackPressed()
    }

    /** Leaves like back does, so it is blocked too while a flash runs. */
    @Suppress("UNUSED_PARAMETER", "DEPRECATION")
    fun onTitleLeftClick(view: View) {
        onBackPressed()
    }

    override fun onDestroy() {
        mRealtekDfu?.let {
            // Any running process is aborted before the adapter is closed.
            it.abort()
            it.close()
        }
        super.onDestroy()
    }
}
