/*
 * Gives access to named SharedPreferences files through SPUtils. Each getter asks SPUtils for its
 * store by name on every read, so callers keep no store object of their own.
 */
package com.telnevio.smartv3.util

import com.blankj.utilcode.util.SPUtils

/**
 * The app's named preference stores.
 */
object MyPreference {
    val default: SPUtils get() = SPUtils.getInstance("default")
    val user: SPUtils get() = SPUtils.getInstance("user")
    val device: SPUtils get() = SPUtils.getInstance("device")
    val developer: SPUtils get() = SPUtils.getInstance("developer")

    /** Objects stored as JSON under their class name. */
    val objectEditor: SPUtils get() = SPUtils.getInstance("objectEditor")
}
