// Replacement for the extensions of the base library (com.bestmafen.androidbase).
package com.bestmafen.androidbase.extension

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.blankj.utilcode.util.PermissionUtils
import java.util.Calendar

/** Opens [url] in the app that views it. */
fun Context.toView(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

@Suppress("DEPRECATION")
fun Activity.toActionForResult(action: String, requestCode: Int) = startActivityForResult(Intent(action), requestCode)

fun Int.toBoolean() = this != 0

var Calendar.mYear: Int
    get() = get(Calendar.YEAR)
    set(value) = set(Calendar.YEAR, value)

/** The month counted from 1. */
var Calendar.mMonthInYear: Int
    get() = get(Calendar.MONTH) + 1
    set(value) = set(Calendar.MONTH, value - 1)

var Calendar.mDayOfMonth: Int
    get() = get(Calendar.DAY_OF_MONTH)
    set(value) = set(Calendar.DAY_OF_MONTH, value)

var Calendar.mHourOfDay: Int
    get() = get(Calendar.HOUR_OF_DAY)
    set(value) = set(Calendar.HOUR_OF_DAY, value)

var Calendar.mMinute: Int
    get() = get(Calendar.MINUTE)
    set(value) = set(Calendar.MINUTE, value)

enum class PermissionStatus { GRANTED, DENIED, DENIED_FOREVER }

/** Requests the permissions and reports the outcome as one status. */
fun PermissionUtils.request2(callback: (PermissionStatus) -> Unit) = callback(object : PermissionUtils.FullCallback {
    override fun onGranted(granted: MutableList<String>) = callback(PermissionStatus.GRANTED)

    override fun onDenied(deniedForever: MutableList<String>, denied: MutableList<String>) =
        callback(if (deniedForever.isEmpty()) PermissionStatus.DENIED else PermissionStatus.DENIED_FOREVER)
}).request()
