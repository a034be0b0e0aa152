/*
 * Registers the app-wide utility context first, then starts the watch connection side at process
 * start.
 */
package com.telnevio.smartv3.app

import android.app.Application
import com.blankj.utilcode.util.Utils
import com.telnevio.smartv3.initializer.BleInitializer

class MyApplication : Application() {
    override fun onCreate() {
        super.onCreate()
        Utils.init(this)
        BleInitializer.init(this)
    }
}
