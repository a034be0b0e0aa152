/*
 * Edits one BleAlarm held in mAlarm, taken from BleCache or built new with the lowest free id and
 * the current time. The time and repeat popups change mAlarm in place and refresh the views. The
 * save button copies the tag and stamps the date, then sends CREATE or UPDATE through doBle. The
 * screen finishes only if the watch was connected.
 */
package com.telnevio.smartv3.ui.device

import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.bestmafen.androidbase.base.BaseActivity
import com.bestmafen.androidbase.extension.mDayOfMonth
import com.bestmafen.androidbase.extension.mHourOfDay
import com.bestmafen.androidbase.extension.mMinute
import com.bestmafen.androidbase.extension.mMonthInYear
import com.bestmafen.androidbase.extension.mYear
import com.szabh.smable3.BleKey
import com.szabh.smable3.BleKeyFlag
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.entity.BleAlarm
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.ble.doBle
import com.telnevio.smartv3.pop.MultiChoicePopup
import com.telnevio.smartv3.pop.TimePickerPopup
import com.telnevio.smartv3.util.repeatToWeekdayText
import com.telnevio.smartv3.view.TimeView
import java.util.Calendar

/**
 * Adds an alarm (mArg1 -1) or edits the one at list position mArg1 of the cached alarms; saving
 * sends it to the watch (the watch SDK keeps the list in BleCache) and returns RESULT_OK.
 */
class AlarmEditActivity : BaseActivity() {
    private val timeView by lazy { findViewById<TimeView>(R.id.time_view) }
    private val tvRepeat by lazy { findViewById<TextView>(R.id.tv_repeat) }
    private val etTag by lazy { findViewById<EditText>(R.id.et_tag) }

    private lateinit var mAlarm: BleAlarm

    override fun layoutId() = R.layout.activity_alarm_edit

    override fun init(savedInstanceState: Bundle?) {
        // The list index in mArg1 must be valid for this list, or indexing throws.
        val alarms = BleCache.getList(BleKey.ALARM, BleAlarm::class.java)
        mAlarm = if (mArg1 == -1) {
            var id = 0
            // This finds the smallest unused id: with ids 0, 1 and 3 taken, the new alarm gets 2.
            while (alarms.any { it.mId == id }) id++
            val now = Calendar.getInstance()
            // Only hour, minute and id are set; the date is stamped at save time.
            BleAlarm(mHour = now.mHourOfDay, mMinute = now.mMinute, mId = id)
        } else {
            alarms[mArg1]
        }
    }

    override fun initView() {
        findViewById<TextView>(R.id.abh_title_center)
            .setText(if (mArg1 == -1) R.string.alarm_add else R.string.alarm_edit)
        showTime()
        tvRepeat.text = repeatToWeekdayText(mAlarm.mRepeat)
        // The tag row appears only for products that support tags. The tag is still read from the
        // field on save.
        findViewById<View>(R.id.ll_tag).visibility = if (ProductManager.mAlarmWithTag) View.VISIBLE else View.GONE
        etTag.setText(mAlarm.mTag)

        findViewById<View>(R.id.ll_time).setOnClickListener { view ->
            TimePickerPopup(this).apply {
                mTitle = R.string.alarm_time
                setTime(mAlarm.mHour, mAlarm.mMinute)
                mListener = { hourOfDay, minute ->
                    mAlarm.mHour = hourOfDay
                    mAlarm.mMinute = minute
                    showTime()
                    true
                }
            }.showAlignBottom(view)
        }
        // Choice i is the weekday of repeat bit 1 shl i: Monday is bit 1, Sunday bit 64.
        findViewById<View>(R.id.ll_repeat).setOnClickListener { view ->
            MultiChoicePopup(this, R.array.alarm_weekdays).apply {
                mTitle = R.string.alarm_repeat
                // The bits become choice indexes: mRepeat 5 (bits 1 and 4) checks choices 0 and 2,
                // Monday and Wednesday.
                setChecked((0 until 7).filter { mAlarm.mRepeat and (1 shl it) != 0 }.toSet())
                mListener = { picked ->
                    mAlarm.mRepeat = picked.sumOf { 1 shl it }
                    tvRepeat.text = repeatToWeekdayText(mAlarm.mRepeat)
                    true
                }
            }.showAlignBottom(view)
        }
    }

    /** A one-off alarm rings at the next time of day it shows: today, or tomorrow once that is past. */
    private fun setToday() {
        val today = Calendar.getInstance()
        mAlarm.mYear = today.mYear
        mAlarm.mMonth = today.mMonthInYear
        mAlarm.mDay = today.mDayOfMonth
        // The date is always today's before this adjustment; how it moves is decided in
        // AlarmsActivity.
        AlarmsActivity.fixOneAlarmDate(mAlarm)
    }

    private fun showTime() {
        // The date is shown with the time, so after setToday it reflects the date being sent.
        timeView.setTime(mAlarm.mYear, mAlarm.mMonth, mAlarm.mDay, mAlarm.mHour, mAlarm.mMinute)
    }

    @Suppress("UNUSED_PARAMETER")
    fun onTitleLeftClick(view: View) {
        finish()
    }

    @Suppress("UNUSED_PARAMETER")
    fun onBottomClick(view: View) {
        mAlarm.mTag = etTag.text.toString()
        // The date is stamped at save, so an edited alarm gets a fresh date rather than keeping
        // its old one.
        setToday()
        val isNew = mArg1 == -1
        // If the watch is not connected, doBle toasts and returns false. The screen then stays
        // open with the edits kept in mAlarm but unsent.
        if (doBle { BleConnector.sendObject(BleKey.ALARM, if (isNew) BleKeyFlag.CREATE else BleKeyFlag.UPDATE, mAlarm) }) {
            // RESULT_OK is set only after the command was handed to the SDK.
            setResult(RESULT_OK)
            finish()
        }
    }
}
