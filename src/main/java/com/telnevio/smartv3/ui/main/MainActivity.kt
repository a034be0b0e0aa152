/*
 * Starts the app. init writes the default map, theme, base URL, notification, auto-sync and
 * weather-interval settings through ProjectManager, and then initView puts the device fragment
 * into fl_content.
 */
package com.telnevio.smartv3.ui.main

import android.os.Bundle
import com.bestmafen.androidbase.base.BaseActivity
import com.telnevio.smartv3.R
import com.telnevio.smartv3.app.ProjectManager
import com.telnevio.smartv3.ui.device.DeviceFragment

/**
 * The launcher: seeds the app's default settings and shows the device page.
 */
class MainActivity : BaseActivity() {
    override fun layoutId() = R.layout.activity_main

    override fun init(savedInstanceState: Bundle?) {
        ProjectManager.defaultMapSet(this)
        ProjectManager.defaultTheme()
        ProjectManager.defaultBaseUrl()
        ProjectManager.defaultOpenNotification()
        ProjectManager.defaultAutoDataSync()
        ProjectManager.defaultSyncWeatherRealTimeInterval()
    }

    override fun initView() {
        // After a recreation the fragment manager restores the old DeviceFragment, so a new one is
        // added only when fl_content is empty; otherwise two device pages would stack.
        if (supportFragmentManager.findFragmentById(R.id.fl_content) == null) {
            supportFragmentManager.beginTransaction().add(R.id.fl_content, DeviceFragment()).commit()
        }
    }
}
