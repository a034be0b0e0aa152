/*
 * Lays out the shared upgrade screen for subclasses, which set mStarted while an upgrade runs. The
 * title's left button and system back both go through onBackPressed, so neither leaves the screen
 * while mStarted is true.
 */
package com.telnevio.smartv3.ui.device

import android.view.View
import android.widget.TextView
import com.bestmafen.androidbase.base.BaseActivity
import com.telnevio.smartv3.R
import com.telnevio.smartv3.view.ProgressButton

/**
 * The firmware upgrade screen: latest and current versions, and a button that starts the upgrade
 * and shows its progress. Back is blocked while [mStarted].
 */
abstract class BaseFirmwareUpgradeActivity : BaseActivity() {
    val tvLatest: TextView by lazy { findViewById(R.id.tv_latest) }
    val tvCurrent: TextView by lazy { findViewById(R.id.tv_current) }
    val tvStep: TextView by lazy { findViewById(R.id.tv_step) }
    val progressButton: ProgressButton by lazy { findViewById(R.id.progress_button) }

    var mStarted = false

    override fun layoutId() = R.layout.activity_firmware_upgrade

    override fun initView() {
        findViewById<TextView>(R.id.abh_title_center).setText(R.string.firmware_upgrade)
        // The button starts with its idle text, and subclasses later switch it to progress, to
        // failure or back to this text.
        progressButton.setText(R.string.upgrade_now)
    }

    @Suppress("UNUSED_PARAMETER")
    fun onTitleLeftClick(view: View) {
        onBackPressed()
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        if (!mStarted) super.onBackPressed()
    }
}
