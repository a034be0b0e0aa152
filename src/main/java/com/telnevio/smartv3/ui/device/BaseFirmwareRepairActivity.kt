package com.telnevio.smartv3.ui.device

import android.view.View
import android.widget.TextView
import com.bestmafen.androidbase.base.BaseActivity
import com.telnevio.smartv3.R
import com.telnevio.smartv3.view.ProgressButton

/**
 * A screen that flashes one file to the watch: its name and size, a tip (subclasses make it
 * tappable to retry) and the flashing progress. [mStarted] is true while a flash runs.
 */
abstract class BaseFirmwareRepairActivity : BaseActivity() {
    val tvName: TextView by lazy { findViewById(R.id.tv_name) }
    val tvSize: TextView by lazy { findViewById(R.id.tv_size) }
    val tvTip: TextView by lazy { findViewById(R.id.tv_tip) }
    val dfuProgress: ProgressButton by lazy { findViewById(R.id.dfu_progress) }

    var mStarted = false

    override fun layoutId() = R.layout.activity_firmware_repair

    /** Leaves like back does, so a subclass that blocks back while flashing blocks this too. */
    @Suppress("UNUSED_PARAMETER", "DEPRECATION")
    fun onTitleLeftClick(view: View) {
        onBackPressed()
    }
}
