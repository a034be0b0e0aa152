/*
 * Builds the date and time formatters the app uses. Each call returns a new SimpleDateFormat, so
 * no instance is shared between callers or threads.
 */
package com.telnevio.smartv3.util

import android.text.format.DateFormat
import com.blankj.utilcode.util.Utils
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

/** Follows the phone's 12/24-hour setting. */
fun is24Hourly() = DateFormat.is24HourFormat(Utils.getApp())

/**
 * E.g. 14:05 formats as "14:05" or "02:05 PM", with the AM/PM marker taken from the default
 * locale.
 */
fun timeFormat(is24Hourly: Boolean) = SimpleDateFormat(if (is24Hourly) "HH:mm" else "hh:mm a", Locale.getDefault())

fun ymdFormat() = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

/** Date and time in UTC. */
fun formatTimeZone() = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).apply {
    timeZone = TimeZone.getTimeZone("UTC")
}
