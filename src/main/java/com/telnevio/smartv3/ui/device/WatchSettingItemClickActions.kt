/*
 * Defines the watch-setting rows of the device page, almost all as BleChoiceItemClickAction
 * subclasses. They differ only in title, BleKey, choice array, stored popup field and the mapping
 * between popup index and stored value. The value sent to the watch is what value returns, and
 * checkedIndex maps the cached value back, so each pair must stay inverse.
 * NoDisturbItemClickAction instead sends a whole BleNoDisturbSettings object and may ask for a
 * time range first.
 */
package com.telnevio.smartv3.ui.device

import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.ble.doBle
import com.telnevio.smartv3.pop.TimeRangePopup
import com.szabh.smable3.BleKey
import com.szabh.smable3.BleKeyFlag
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.entity.BleNoDisturbSettings

// The device page's settings that the watch keeps, chosen in a popup and sent to it.

class AntiLostItemClickAction(fragment: DeviceFragment) :
    BleChoiceItemClickAction(fragment, R.string.anti_lost, BleKey.ANTI_LOST, fragment::mAntiLostSetPopup) {
    /**
     * With nothing cached, the model's anti-lost default decides the check.
     */
    override fun checkedIndex() = BleCache.getInt(BleKey.ANTI_LOST, ProductManager.mAntiLostStatus)
}

/** Choice i is i * 30 minutes, 0 for off. */
open class IntervalItemClickAction(fragment: DeviceFragment, title: Int, key: BleKey) :
    BleChoiceItemClickAction(fragment, title, key) {
    override fun choices() = R.array.interval_choices

    /**
     * Integer division maps the cached minutes back to an index, so 90 gives 3.
     */
    override fun checkedIndex() = BleCache.getInt(mKey) / 30

    /**
     * Index 2 sends and caches 60.
     */
    override fun value(picked: Int) = picked * 30
}

class SedentarinessItemClickAction(fragment: DeviceFragment) :
    IntervalItemClickAction(fragment, R.string.sedentariness, BleKey.SEDENTARINESS)

class DrinkWaterItemClickAction(fragment: DeviceFragment) :
    IntervalItemClickAction(fragment, R.string.drink_water, BleKey.DRINK_WATER)

class MeasureUnitItemClickAction(fragment: DeviceFragment) :
    BleChoiceItemClickAction(fragment, R.string.measure_unit, BleKey.UNIT_SET) {
    override fun choices() = R.array.measure_units
}

class DateFormatItemClickAction(fragment: DeviceFragment) :
    BleChoiceItemClickAction(fragment, R.string.date_format, BleKey.DATE_FORMAT, fragment::mDateFormatPopup) {
    override fun choices() = R.array.date_formats
}

/** 0 for 24-hour, 1 for 12-hour. */
class TimeFormatItemClickAction(fragment: DeviceFragment) :
    BleChoiceItemClickAction(fragment, R.string.time_format, BleKey.HOUR_SYSTEM, fragment::mTimeFormatPopup) {
    override fun choices() = R.array.time_formats
}

/** How many times the watch vibrates. */
open class ShockItemClickAction(fragment: DeviceFragment) :
    BleChoiceItemClickAction(fragment, R.string.shock, BleKey.VIBRATION, fragment::mShockPopup) {
    override fun choices() = R.array.vibration_times
}

class ShockSettingsItemClickAction(fragment: DeviceFragment) : ShockItemClickAction(fragment)

/** Choice i is the model's first backlight time plus i seconds. */
class BacklightItemClickAction(fragment: DeviceFragment) :
    BleChoiceItemClickAction(fragment, R.string.backlight, BleKey.BACK_LIGHT, fragment::mBacklightPopup) {
    override fun choices() = ProductManager.mSupportBackLightTimeArrays

    /**
     * Subtracting the model's start value turns the cached seconds into an index: with a start of
     * 5, a cached 8 checks index 3.
     */
    override fun checkedIndex() = BleCache.getInt(BleKey.BACK_LIGHT) - ProductManager.getBackLightStartValue

    /**
     * This is the inverse of checkedIndex: index 3 with a start of 5 sends 8.
     */
    override fun value(picked: Int) = ProductManager.getBackLightStartValue + picked
}

class GestureWakeItemClickAction(fragment: DeviceFragment) :
    BleChoiceItemClickAction(fragment, R.string.gesture_wake, BleKey.GESTURE_WAKE) {
    /**
     * The model's gesture-wake default applies when nothing is cached.
     */
    override fun checkedIndex() = BleCache.getInt(BleKey.GESTURE_WAKE, ProductManager.mGestureWakeEnable)
}

/** 0 for the left hand, 1 for the right. */
class WearWayItemClickAction(fragment: DeviceFragment) :
    BleChoiceItemClickAction(fragment, R.string.wear_way, BleKey.HANDEDNESS, fragment::mWearWayPopup) {
    override fun choices() = R.array.wear_ways
}

/** Some platforms take the switch inverted (ProductManager.isHrMonitoringEnabled). */
class HrMonitoringItemClickAction(fragment: DeviceFragment) :
    BleChoiceItemClickAction(fragment, R.string.hr_monitoring, BleKey.HR_MONITORING) {
    /**
     * The check shows on whenever isHrMonitoringEnabled says the cached value means enabled,
     * whatever the raw number is.
     */
    override fun checkedIndex() = if (ProductManager.isHrMonitoringEnabled(BleCache.getInt(BleKey.HR_MONITORING))) 1 else 0

    /**
     * Where isHrMonitoringEnabled(1) is true, on sends 1 and off sends 0; where it is false, on
     * sends 0 and off sends 1.
     */
    override fun value(picked: Int) = if (ProductManager.isHrMonitoringEnabled(1) == (picked == 1)) 1 else 0
}

class TempMonitoringItemClickAction(fragment: DeviceFragment) :
    BleChoiceItemClickAction(fragment, R.string.temp_monitoring, BleKey.TEMPERATURE_DETECTING)

/** On or off; on asks for the time range too where the model lets it be set. */
class NoDisturbItemClickAction(fragment: DeviceFragment) :
    ChoiceItemClickAction(fragment, R.string.no_disturb, fragment::mNoDisturbPopup) {
    /**
     * A getter, so each read goes to BleCache again, falling back to default settings; onPick
     * keeps the one it read in settings.
     */
    private val mSettings
        get() = BleCache.getObject(BleKey.NO_DISTURB_RANGE, BleNoDisturbSettings::class.java) ?: BleNoDisturbSettings()

    override fun checkedIndex() = mSettings.mEnabled

    override fun onPick(picked: Int): Boolean {
        val settings = mSettings.apply { mEnabled = picked }
        // Off, or a model without time settings, sends at once and returns the send's result.
        if (picked == 0 || !ProductManager.isSupportNoDisturbTimeSettings) return send(settings)
        TimeRangePopup(mFragment.requireActivity()).apply {
            setRange(settings.mStartHour, settings.mStartMinute, settings.mEndHour, settings.mEndMinute)
            // The range is sent as a copy carrying the new times and the picked mEnabled, and
            // updatePairState(false) runs again when that send succeeds.
            mListener = { startHour, startMinute, endHour, endMinute ->
                send(settings.copy(mStartHour = startHour, mStartMinute = startMinute, mEndHour = endHour, mEndMinute = endMinute))
                    .also { if (it) mFragment.updatePairState(false) }
            }
        }.showAlignBottom(mFragment.rootView)
        // Returns before the range is chosen, so the rows refresh once now and again after the
        // range is sent.
        return true
    }

    /**
     * Sends with the update flag and then caches the same object, returning doBle's result.
     */
    private fun send(settings: BleNoDisturbSettings) = doBle {
        BleConnector.sendObject(BleKey.NO_DISTURB_RANGE, BleKeyFlag.UPDATE, settings)
        BleCache.putObject(BleKey.NO_DISTURB_RANGE, settings)
    }
}
