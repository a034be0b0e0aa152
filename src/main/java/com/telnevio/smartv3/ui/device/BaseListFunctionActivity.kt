/*
 * Offers two reminders for list screens, each a MessagePopup anchored at the bottom of the
 * window's decor view. One leads to the app's details settings page to grant permissions. The
 * other opens the system location settings.
 */
package com.telnevio.smartv3.ui.device

import android.content.Intent
import android.provider.Settings
import com.bestmafen.androidbase.list.BaseListActivity
import com.blankj.utilcode.util.PermissionUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.MessagePopup

/**
 * A list screen that needs the location permission and location turned on (a BLE scan does).
 */
abstract class BaseListFunctionActivity<T> : BaseListActivity<T>() {

    fun permissionRemind() {
        MessagePopup(this).apply {
            mTitle = R.string.permission_set_remind
            setNeg(R.string.cancel)
            setPos(R.string.settings) {
                PermissionUtils.launchAppDetailsSettings()
                true
            }
        }.showAlignBottom(window.decorView)
    }

    fun locationServerRemind() {
        MessagePopup(this).apply {
            mTitle = R.string.location_server_remind
            setNeg(R.string.cancel)
            setPos(R.string.settings) {
                startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS))
                true
            }
        }.showAlignBottom(window.decorView)
    }
}
