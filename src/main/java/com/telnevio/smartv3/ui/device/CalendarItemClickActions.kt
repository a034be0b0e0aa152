/*
 * Builds two device page row actions that pick dates in popups and write the result both to the
 * watch and to BleCache. The schedule action chains a date-time picker into a reminder-advance
 * picker and appends the new event to the cached schedule list. The girl-care action edits the
 * cached latest period start, defaulting to today. Each write runs inside doBle, sending first and
 * updating the cache after.
 */
package com.telnevio.smartv3.ui.device

import android.view.View
import com.bestmafen.androidbase.extension.mDayOfMonth
import com.bestmafen.androidbase.extension.mHourOfDay
import com.bestmafen.androidbase.extension.mMinute
import com.bestmafen.androidbase.extension.mMonthInYear
import com.bestmafen.androidbase.extension.mYear
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.doBle
import com.telnevio.smartv3.pop.DatePickerPopup
import com.telnevio.smartv3.pop.DateTimePickerPopup
import com.telnevio.smartv3.pop.SingleChoicePopup
import com.telnevio.smartv3.util.advanceIndexToAdvance
import com.telnevio.smartv3.util.advanceToText
import com.szabh.smable3.BleKey
import com.szabh.smable3.BleKeyFlag
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.entity.BleGirlCareSettings
import com.szabh.smable3.entity.BleSchedule
import java.util.Calendar

/** Adds a schedule event: its date and time, then how long before it the watch reminds. */
class ScheduleItemClickAction(private val mFragment: DeviceFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        val now = Calendar.getInstance()
        DateTimePickerPopup(mFragment.requireActivity()).apply {
            mTitle = R.string.schedule
            setDateTime(now.mYear, now.mMonthInYear, now.mDayOfMonth, now.mHourOfDay, now.mMinute)
            // The picked fields go straight into a new BleSchedule, and nothing is sent until an
            // advance is picked.
            mListener = { year, month, day, hour, minute ->
                chooseAdvance(view, BleSchedule(year, month, day, hour, minute))
                true
            }
        }.showAlignBottom(view)
    }

    private fun chooseAdvance(view: View, schedule: BleSchedule) {
        // There are nine choices, each labelled from advanceIndexToAdvance of its index, so the
        // label and the stored mAdvance come from the same mapping; index 0 is preselected.
        SingleChoicePopup(mFragment.requireActivity(), Array(9) { advanceToText(advanceIndexToAdvance(it)) }).apply {
            mTitle = R.string.schedule_advance
            setChecked(0)
            mListener = { picked ->
                schedule.mAdvance = advanceIndexToAdvance(picked)
                doBle {
                    BleConnector.sendObject(BleKey.SCHEDULE, BleKeyFlag.CREATE, schedule)
                    // The cached list is read, the new event is appended, and the whole list is
                    // stored back, so earlier cached schedules are kept.
                    BleCache.putList(BleKey.SCHEDULE, BleCache.getList(BleKey.SCHEDULE, BleSchedule::class.java) + schedule)
                }
            }
        }.showAlignBottom(view)
    }
}

/** The day the latest period started, for the watch's health care. */
class GirlCareItemClickAction(private val mFragment: DeviceFragment) : (View) -> Unit {
    override fun invoke(view: View) {
        val now = Calendar.getInstance()
        // With nothing cached, today's date serves both as the picker's start and as the default
        // settings.
        val settings = BleCache.getObject(BleKey.GIRL_CARE, BleGirlCareSettings::class.java)
            ?: BleGirlCareSettings(now.mYear, now.mMonthInYear, now.mDayOfMonth)
        DatePickerPopup(mFragment.requireActivity()).apply {
            mTitle = R.string.last_period_start
            setDate(settings.mLatestYear, settings.mLatestMonth, settings.mLatestDay)
            // A fresh BleGirlCareSettings built from the three picked fields is sent with the
            // update flag and then replaces the cached object.
            mListener = { year, month, day ->
                val picked = BleGirlCareSettings(year, month, day)
                doBle {
                    BleConnector.sendObject(BleKey.GIRL_CARE, BleKeyFlag.UPDATE, picked)
                    BleCache.putObject(BleKey.GIRL_CARE, picked)
                }
            }
        }.showAlignBottom(view)
    }
}
