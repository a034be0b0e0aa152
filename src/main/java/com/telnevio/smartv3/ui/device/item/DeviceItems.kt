/*
 * Defines each row of the device page as a BaseDeviceItem whose initView sets visibility and value
 * text before handing on to super.initView. Visibility combines the bind state with flags from
 * ProductManager and ProjectManager. Values are read from BleCache by BleKey, or from
 * MyPreference, and turned into text by the util formatters. The rows keep no state beyond those
 * two fields, so every new initView pass shows fresh data.
 */
package com.telnevio.smartv3.ui.device.item

import com.telnevio.smartv3.R
import com.telnevio.smartv3.app.ProjectManager
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.util.MyPreference
import com.telnevio.smartv3.util.enabledToText
import com.telnevio.smartv3.util.intervalToText
import com.telnevio.smartv3.util.secondsToText
import com.telnevio.smartv3.util.timeRangeToText
import com.telnevio.smartv3.util.timesToText
import com.szabh.smable3.BleKey
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.entity.BleNoDisturbSettings

// The rows of the device page. Each shows only while a watch is bound, and then by its own rule;
// NoDisturbItem, AlarmClockItem, BacklightItem and GestureWakeItem always show.

class DialItem : BaseDeviceItem(R.string.dial) {
    override fun initView() {
        // Hidden when unbound, or when the app hides dials, or when the watch lacks custom dials;
        // both flags must hold for it to show.
        itemHidden = !BleConnector.isBound() || !(ProjectManager.isShowDialItem() && ProductManager.mSupportCustomizeDial)
        super.initView()
    }
}

class MessagePushItem : BaseDeviceItem(R.string.message_push) {
    override fun initView() {
        itemHidden = !BleConnector.isBound() || !ProductManager.mSupportMessagePush
        // The toggle is read from the phone's device preferences, not from BleCache; an unset key
        // counts as off.
        mValue = enabledToText(if (MyPreference.device.getBoolean("notification_mirror_phone", false)) 1 else 0)
        super.initView()
    }
}

class IncomingCallItem : BaseDeviceItem(R.string.incoming_call) {
    override fun initView() {
        itemHidden = !BleConnector.isBound() || !(ProjectManager.isShowIncomingCallItem() && ProductManager.mSupportSMSAndCallNotification)
        super.initView()
    }
}

class AntiLostItem : BaseDeviceItem(R.string.anti_lost) {
    override fun initView() {
        itemHidden = !BleConnector.isBound() || !ProductManager.isShowAntiLost
        super.initView()
    }
}

class NoDisturbItem : BaseDeviceItem(R.string.no_disturb) {
    override fun initView() {
        // When nothing is cached, a default-constructed settings object is used instead, so the
        // row still gets a value.
        val settings = BleCache.getObject(BleKey.NO_DISTURB_RANGE, BleNoDisturbSettings::class.java) ?: BleNoDisturbSettings()
        // When enabled on a watch with time settings, the row shows the range, e.g. start 22:00
        // and end 7:00 pass 22, 0, 7, 0 to timeRangeToText. When disabled, or on a watch without
        // the range, it shows the on/off text.
        mValue = if (settings.mEnabled != 0 && ProductManager.isSupportNoDisturbTimeSettings) {
            settings.run { timeRangeToText(mStartHour, mStartMinute, mEndHour, mEndMinute) }
        } else {
            enabledToText(settings.mEnabled)
        }
        super.initView()
    }
}

/**
 * Keeps the inherited initView, so this class sets neither itemHidden nor mValue.
 */
class AlarmClockItem : BaseDeviceItem(R.string.alarm_clock)

/** A reminder every so many minutes under [mKey], 0 for off. */
open class IntervalItem(title: Int, private val mKey: BleKey) : BaseDeviceItem(title) {
    override fun initView() {
        // A stored 0 means off, so 0 shows the off text and 60 goes to intervalToText(60).
        val minutes = BleCache.getInt(mKey)
        mValue = if (minutes == 0) enabledToText(0) else intervalToText(minutes)
        super.initView()
    }
}

class SedentarinessItem : IntervalItem(R.string.sedentariness, BleKey.SEDENTARINESS) {
    override fun initView() {
        // Set before super.initView, so IntervalItem fills the value in the same pass.
        itemHidden = !BleConnector.isBound() || !ProductManager.mSupportSedentariness
        super.initView()
    }
}

class DrinkWaterItem : IntervalItem(R.string.drink_water, BleKey.DRINK_WATER) {
    override fun initView() {
        // Same order as the row above: visibility first, then IntervalItem reads DRINK_WATER.
        itemHidden = !BleConnector.isBound() || !ProductManager.isSupportDrinkWaterSet
        super.initView()
    }
}

class MeasureUnitItem : BaseDeviceItem(R.string.measure_unit) {
    override fun initView() {
        itemHidden = !BleConnector.isBound() || !ProjectManager.isShowMeasureUnitItem()
        super.initView()
    }
}

class DateFormatItem : BaseDeviceItem(R.string.date_format) {
    override fun initView() {
        itemHidden = !BleConnector.isBound() || !ProjectManager.isShowDateFormatItem()
        super.initView()
    }
}

class TimeFormatItem : BaseDeviceItem(R.string.time_format) {
    override fun initView() {
        itemHidden = !BleConnector.isBound() || !ProjectManager.isShowTimeFormatItem()
        super.initView()
    }
}

class ShockItem : BaseDeviceItem(R.string.shock) {
    override fun initView() {
        itemHidden = !BleConnector.isBound() || !ProductManager.isShowShockItem
        // The cached VIBRATION count, shown through timesToText.
        mValue = timesToText(BleCache.getInt(BleKey.VIBRATION))
        super.initView()
    }
}

class ShockSettingsItem : BaseDeviceItem(R.string.shock_settings) {
    override fun initView() {
        itemHidden = !BleConnector.isBound() || !ProjectManager.isShowShockSettingsItem()
        super.initView()
    }
}

class BacklightItem : BaseDeviceItem(R.string.backlight) {
    override fun initView() {
        // BACK_LIGHT is read as a number of seconds and shown through secondsToText.
        mValue = secondsToText(BleCache.getInt(BleKey.BACK_LIGHT))
        super.initView()
    }
}

class GestureWakeItem : BaseDeviceItem(R.string.gesture_wake) {
    override fun initView() {
        // ProductManager.mGestureWakeEnable is passed as the default argument of getInt.
        mValue = enabledToText(BleCache.getInt(BleKey.GESTURE_WAKE, ProductManager.mGestureWakeEnable))
        super.initView()
    }
}

class WearWayItem : BaseDeviceItem(R.string.wear_way) {
    override fun initView() {
        itemHidden = !BleConnector.isBound() || !ProjectManager.isShowWearWayItem()
        super.initView()
    }
}

class HrMonitoringItem : BaseDeviceItem(R.string.hr_monitoring) {
    override fun initView() {
        itemHidden = !BleConnector.isBound() || !ProductManager.mSupportPeriodicHeartRateMonitoring
        // HR_MONITORING is judged by ProductManager.isHrMonitoringEnabled, and the Boolean is
        // turned into 1 or 0 for enabledToText.
        mValue = enabledToText(if (ProductManager.isHrMonitoringEnabled(BleCache.getInt(BleKey.HR_MONITORING))) 1 else 0)
        super.initView()
    }
}

class TempMonitoringItem : BaseDeviceItem(R.string.temp_monitoring) {
    override fun initView() {
        itemHidden = !BleConnector.isBound() || !ProductManager.mSupportPeriodicTemperatureMonitoring
        // The cached int goes straight to enabledToText as its on/off value.
        mValue = enabledToText(BleCache.getInt(BleKey.TEMPERATURE_DETECTING))
        super.initView()
    }
}

class ScheduleItem : BaseDeviceItem(R.string.schedule) {
    override fun initView() {
        // Shown only when the watch allows at least one schedule; a maximum of 0 or less hides it.
        itemHidden = !BleConnector.isBound() || ProductManager.mScheduleMax <= 0
        super.initView()
    }
}

class RecordingItem : BaseDeviceItem(R.string.record_list) {
    override fun initView() {
        itemHidden = !BleConnector.isBound() || !ProjectManager.isShowRecordItem()
        super.initView()
    }
}

class HealthCareItem : BaseDeviceItem(R.string.health_care) {
    override fun initView() {
        itemHidden = !BleConnector.isBound() || !ProjectManager.isShowHealthCare()
        super.initView()
    }
}

class RemoteCameraItem : BaseDeviceItem(R.string.remote_camera) {
    override fun initView() {
        itemHidden = !BleConnector.isBound() || !ProductManager.mSupportCameraItem
        super.initView()
    }
}

class LanguageItem : BaseDeviceItem(R.string.watch_language_set) {
    override fun initView() {
        itemHidden = !BleConnector.isBound() || !ProjectManager.isShowLanguage()
        super.initView()
    }
}

class FirmwareItem : BaseDeviceItem(R.string.firmware_version) {
    override fun initView() {
        itemHidden = !BleConnector.isBound() || !ProductManager.mSupportOTA
        // The cached firmware string is shown as it is.
        mValue = BleCache.getString(BleKey.FIRMWARE_VERSION)
        super.initView()
    }
}

class AGPSUpgradeItem : BaseDeviceItem(R.string.agps_upgrade) {
    override fun initView() {
        // An mAGpsType of 0 hides the row; any other value shows it while bound.
        itemHidden = !BleConnector.isBound() || BleCache.mAGpsType == 0
        super.initView()
    }
}

class SyncContactItem : BaseDeviceItem(R.string.sync_contact) {
    override fun initView() {
        itemHidden = !BleConnector.isBound() || !ProductManager.mSupportSyncContact
        super.initView()
    }
}
