/*
 * Top-level helpers that turn raw device and workout values into display strings or unit-converted
 * numbers: repeat bitmasks, minutes, metres, seconds, temperatures and coordinate lists. Most
 * string helpers take resources from the application context given by Utils.getApp(), so callers
 * pass no Context. In most unit checks 0 means metric and any other value imperial, but pace and
 * weight convert only for unit 1. Decimal output goes through keepOneDecimal or keepTwoDecimal
 * with English-locale symbols, so the dot separator lets distanceToFloat and speedToFloat parse
 * their own strings back with toFloat().
 */
package com.telnevio.smartv3.util

import android.content.Context
import androidx.core.content.ContextCompat
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.DistanceUtil
import com.bestmafen.androidbase.extension.mHourOfDay
import com.bestmafen.androidbase.extension.mMinute
import com.bestmafen.androidbase.function.km2Mile
import com.bestmafen.androidbase.function.kg2Lbs
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.Utils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.ble.ProductManager
import com.telnevio.smartv3.model.CustomLatLng
import com.telnevio.smartv3.view.text.DINCondBold
import com.szabh.smable3.BleKey
import com.szabh.smable3.component.BleCache
import com.szabh.smable3.entity.BleRepeat
import java.math.BigDecimal
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.util.Calendar
import java.util.Locale
import java.util.regex.Pattern

fun repeatToWeekdayText(repeat: Int): String {
    val context = Utils.getApp()
    // Only the low seven bits hold days, so a value with just 0x80 set still reads as once.
    if (repeat and 0x7F == 0) {
        return context.getString(R.string.once)
    }
    // 每一位对应一天
    return BleRepeat.toWeekdayText(repeat) {
        // Each single-bit value from 1 to 64 maps to a weekday label with a trailing space, and
        // any other value gives a lone space.
        when (it) {
            1 -> context.getString(R.string.weekday1_s) + " "
            2 -> context.getString(R.string.weekday2_s) + " "
            4 -> context.getString(R.string.weekday3_s) + " "
            8 -> context.getString(R.string.weekday4_s) + " "
            16 -> context.getString(R.string.weekday5_s) + " "
            32 -> context.getString(R.string.weekday6_s) + " "
            64 -> context.getString(R.string.weekday7_s) + " "
            else -> " "
        }
    }
}

/**
 * Hours come from integer division, so 90 minutes shows as 1 hour and the remaining 30 are
 * dropped.
 */
fun intervalToText(minutes: Int): String {
    val context = Utils.getApp()
    return if (minutes < 60) {
        context.getString(R.string.d_minutes, minutes)
    } else {
        context.getString(R.string.d_hours, minutes / 60)
    }
}

/**
 * Both Calendars start from the current instant, and only their hour and minute are replaced
 * before formatting. The default 12/24-hour flag is read again on each call.
 */
fun timeRangeToText(startHour: Int, startMinute: Int, endHour: Int, endMinute: Int, is24Hourly: Boolean = is24Hourly()): String {
    val context = Utils.getApp()
    val format = timeFormat(is24Hourly)
    val beginCalendar = Calendar.getInstance().apply {
        mHourOfDay = startHour
        mMinute = startMinute
    }
    val endCalendar = Calendar.getInstance().apply {
        mHourOfDay = endHour
        mMinute = endMinute
    }
    return context.getString(R.string.time_range, format.format(beginCalendar.time), format.format(endCalendar.time))
}

/**
 * Any count above two, and any negative count, uses the generic count string.
 */
fun timesToText(times: Int): String {
    val context = Utils.getApp()
    return when (times) {
        0 -> context.getString(R.string.off)
        1 -> context.getString(R.string.once)
        2 -> context.getString(R.string.twice)
        else -> context.getString(R.string.d_times, times)
    }
}

fun secondsToText(seconds: Int): String {
    val context = Utils.getApp()
    return if (seconds == 0) {
        context.getString(R.string.off)
    } else {
        context.getString(R.string.d_seconds, seconds)
    }
}

fun enabledToText(enabled: Int): String {
    val context = Utils.getApp()
    return if (enabled == 0) {
        context.getString(R.string.off)
    } else {
        context.getString(R.string.on)
    }
}

/**
 * The argument is in minutes before the event. Only the eight listed values get labels, and
 * anything else, including 0, falls back to at-time-of-event; keep this list in step with
 * advanceToAdvanceIndex.
 */
fun advanceToText(advance: Int): String {
    val context = Utils.getApp()
    return when (advance) {
        5 -> context.getString(R.string.five_minutes_before)
        15 -> context.getString(R.string.fifteen_minutes_before)
        30 -> context.getString(R.string.thirty_minutes_before)
        60 -> context.getString(R.string.one_hour_before)
        120 -> context.getString(R.string.two_hours_before)
        24 * 60 -> context.getString(R.string.one_day_before)
        2 * 24 * 60 -> context.getString(R.string.two_day_before)
        7 * 24 * 60 -> context.getString(R.string.a_week_before)
        else -> context.getString(R.string.at_time_of_event)
    }
}

/**
 * Example: 1236 m with unit 0 becomes 1.236, shown as "1.24" when rounding and "1.23" when
 * isEnableRound is false, because that flag truncates.
 */
fun distanceToText(distance: Int, unit:Int ,isEnableRound: Boolean = true) : String {
    val value = distanceToFloatNumber(distance,unit)
    return keepTwoDecimal(value, isEnableRound)
}
/**
 * Unit 0 gives kilometres; any other value converts through km2Mile.
 */
fun distanceToFloatNumber(distance: Int, unit:Int) : Float {
    if (unit==0){
        return distance / 1000.0f
    }else {
        return km2Mile(distance / 1000.0f)
    }
}

/**
 * Unit 0 returns the integer unchanged. Otherwise the metre-to-yard factor is applied, so 100
 * becomes "109.36".
 */
fun lengthToText(length: Int, unit:Int) : String {
    if (unit==0){
        return  length.toString()
    }else  return DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(length *1.0936133)
}

fun speedToText(distance: Int, time: Int,unit:Int) :String{
    // Metres per second times 3.6 gives km/h. For example, 1000 m in 300 s is 12 km/h; no time gives 0.
    val speed = if (time == 0) 0.0 else distance.toDouble() / time * 3.6
    return speedToText(speed,unit)
}

/**
 * Unit 0 keeps km/h; any other value applies the km-to-mile factor, so 12 km/h becomes "7.46".
 */
private fun speedToText(speed: Double,unit:Int) : String{
    if (unit==0){
        return  DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(speed)
    }else  return DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH)).format(speed*0.6213711)
}

/**
 * The Float is parsed from the formatted text, so it keeps at most two decimals.
 */
fun speedToFloat(distance: Int, time: Int,unit:Int) : Float{
    return speedToText(distance,time,unit).toFloat()
}
fun speedToFloat(speed: Double, unit:Int) : Float{
    return speedToText(speed,unit).toFloat()
}

fun paceToText(paceTime: Int, unit:Int) :String{
    var pace  =paceTime
    if (unit==1){
        // Dividing seconds per kilometre by 0.6214 gives seconds per mile, truncated: 300 becomes
        // 482, shown as 8'02''.
        pace = (pace /0.6214f).toInt()
    }
    // Minutes come first and seconds are zero-padded to two digits, so 65 shows as 1'05''.
    return (pace/60).toString()+"'"+ ((pace%60).let { if (it < 10) "0$it" else it.toString() }) +"''"
}

fun paceToText(pace: Int) :String{
    return (pace/60).toString()+"'"+ ((pace%60).let { if (it < 10) "0$it" else it.toString() }) +"''"
}

fun distanceToFloat(distance: Int, unit:Int,isEnableRound: Boolean = true) : Float{
    return distanceToText(distance,unit,isEnableRound).toFloat()
}

/**
 * BMI计算
 */
fun bmiToText(weight: Float, height: Float): String {
    // Height in centimetres is squared and divided by 10000 to get square metres: 70 kg at 175 cm
    // gives 22.857, shown as "22.9". A zero height gives infinity, which keepOneDecimal turns into
    // "0.0".
    return keepOneDecimal(weight / (height * height / 10000))
}

/**
 * Integer division drops the remainder, so 25000 gives 2; distanceToM truncates the same way.
 */
fun calTokCal(cal: Int) = cal / 10000

fun distanceToM(distance: Int) = distance / 10000

// 时:分 显示
fun hmTimeShow(time: Int, showValue: DINCondBold, context: Context) {
    // Hours are not capped at 24. The numbers are set at 40 sp and the unit labels at 16 sp in
    // line_color.
    val h = time / 60
    val m = time % 60
    SpanUtils.with(showValue)
        .append(h.toString())
        .setFontSize(40, true)
        .append(context.getString(R.string.h))
        .setFontSize(16, true)
        .setForegroundColor(ContextCompat.getColor(context, R.color.line_color))
        .append(m.toString())
        .setFontSize(40, true)
        .append(context.getString(R.string.h_m))
        .setFontSize(16, true)
        .setForegroundColor(ContextCompat.getColor(context, R.color.line_color))
        .create()
}

//解析生日，支持 年-月-日 或 月/日/年，返回 (年, 月, 日)
fun birthdayParse(birthday: String): Triple<Int, Int, Int> {
    var year = 2000
    var month = 1
    var day = 1
    // The dash branch is checked first, so a string holding both separators is split on dashes.
    // With neither separator the result is 2000-1-1. Short or non-numeric parts throw.
    when {
        birthday.contains("-") -> {
            val strings = birthday.split("-")
            year = strings[0].toInt()
            month = strings[1].toInt()
            day = strings[2].toInt()
        }
        birthday.contains("/") -> {
            val strings = birthday.split("/")
            year = strings[2].toInt()
            month = strings[0].toInt()
            day = strings[1].toInt()
        }
    }
    return Triple(year, month, day)
}

//步数换算成公里
fun stepToDistance(height: Float, step: Int): String {
    // Float arithmetic throughout: height 170 and 10000 steps give 8.16, shown as "8.2".
    return keepOneDecimal(48 * height * step / 10000 / 1000f)
}

//步数换算成卡路里
fun stepToCalories(gender: Int, weight: Float, step: Int): String {
    // Gender 1 uses factor 55 and every other value 46. For 60 kg and 10000 steps with gender 1
    // the result is 330, shown as "330" because "#.#" drops a zero fraction.
    return keepOneDecimal(
        when (gender) {
            1 -> 55
            else -> 46
        } * weight * step / 10 / 10000
    )
}

//体重:kg转成磅
fun getWeightValue(weight: Float,unit:Int): Float {
    return if (unit==1) kg2Lbs(weight) else weight
}

fun getWeightUnit(unit:Int) : Int{
    return if (unit==0) R.string.kg else R.string.lbs
}
/**
 * 秒 转换成 分：秒
 */
fun secondsToDuration(seconds: Int): String {
    // Minutes are not wrapped into hours: 3725 s shows as 62 minutes 05 seconds.
    val context = Utils.getApp()
    val minutes = seconds / 60
    val remainSeconds = seconds % 60
    return String.format("%02d", minutes) + context.getString(R.string.minute_abrv) + String.format(
        "%02d",
        remainSeconds
    ) + context.getString(R.string.second_abrv)
}

/**
 * 获取摄氏度、华氏度文字转换
 */
fun getTempByUnit(context: Context, temp: Float, isImperial: Boolean): String {
    // The Fahrenheit value is rounded to one decimal, while Celsius prints the raw Float text.
    return if (isImperial) {
        "${centigradeToFahrenheit(temp)} ${context.getString(R.string.fahrenheit)}"
    } else {
        "$temp ${context.getString(R.string.degree_centigrade)}"

    }
}

/**
 * 获取摄氏度、华氏度数值转换
 */
fun getTempValue(temp: Float, isImperial: Boolean) =
    if (isImperial) centigradeToFahrenheit(temp) else centigradeFilter(temp)

fun getTempUnit(unit: Int): Int {
    return if (!ProductManager.isSupportTemperatureUnit) {//自定义温度，从App获取温度单位
        unit
    } else {
        BleCache.getInt(BleKey.TEMPERATURE_UNIT)    // 手表中获取
    }
}

/**
 * 摄氏度换算成华氏度
 */
fun centigradeToFahrenheit(temp: Float): Float {
    // Example: 36.6 gives 97.88, returned as 97.9.
    return keepOneDecimal(temp * 1.8f + 32).toFloat()
}

/**
 * 摄氏度过滤（保留一位小数）
 */
fun centigradeFilter(value: Float): Float {
    return keepOneDecimal(value).toFloat()
}

/**
 * 保留一位小数
 */
fun keepOneDecimal(value: Float, isEnableRound: Boolean = true): String {
    // Infinite or NaN input returns "0.0". Building the BigDecimal from the Float's text formats
    // the decimal the Float prints as, not its binary expansion. With rounding off,
    // RoundingMode.DOWN truncates, so 2.99 gives "2.9". A whole value such as 5.0 prints as "5".
    if (value.isInfinite() || value.isNaN()) return "0.0"
    val decimalFormat = DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
    if (!isEnableRound) decimalFormat.roundingMode = RoundingMode.DOWN
    return decimalFormat.format(BigDecimal(value.toString()))
}

/**
 * 保留两位小数
 */
fun keepTwoDecimal(value: Float, isEnableRound: Boolean = true): String {
    // Same rules with two digits: infinite or NaN gives "0.00", and truncating turns 1.239 into
    // "1.23".
    if (value.isInfinite() || value.isNaN()) return "0.00"
    val decimalFormat = DecimalFormat("#.##", DecimalFormatSymbols.getInstance(Locale.ENGLISH))
    if (!isEnableRound) decimalFormat.roundingMode = RoundingMode.DOWN
    // 先转成 BigDecimal，避免浮点误差导致向下取整出错
    return decimalFormat.format(BigDecimal(value.toString()))
}


/**
 * 输出体温
 */
fun getCustomerTempValue(temp: Int, isImperial: Boolean): Float {
    // The input is in tenths of a degree: 366 becomes 36.6 °C, or 97.9 when imperial.
    return getTempValue(temp / 10.0f, isImperial)
}
/**
 * 获取距离点固定距离的坐标集
 */
fun getSegmentLocationList(locationList: ArrayList<CustomLatLng>, segmentDistance: Float = 1.0f,unit: Int): ArrayList<CustomLatLng> {
    // Walks consecutive point pairs and adds up leg lengths in metres. Once the total, in
    // kilometres or miles, reaches segmentDistance, the leg's end point is kept and the total
    // resets to zero, so any overshoot is not carried forward. With legs of 400 m and a 1 km
    // segment, the end of the third leg is kept and its extra 200 m is lost. The first point is
    // never added, and fewer than two points give an empty list.
    val list = ArrayList<CustomLatLng>()
    var index = 0
    var addDistances = 0
    while (index < locationList.size - 1) {
        val entity = locationList[index]
        val nextEntity = locationList[index + 1]
        // Each leg is truncated to whole metres before adding, so legs shorter than one metre add
        // nothing.
        val legDistance = DistanceUtil.getDistance(LatLng(entity.latitude, entity.longitude), LatLng(nextEntity.latitude, nextEntity.longitude)).toInt()
        addDistances += legDistance
        val segmentDistances = distanceToFloatNumber(addDistances, unit)
        if (segmentDistances >= segmentDistance) {
            list.add(nextEntity)
            addDistances = 0
            LogUtils.d(" SegmentLocation $index $segmentDistances $nextEntity")
        }
        index++
    }
    return list
}

/**
 * 去除联系人名称的特殊字符
 */
fun replaceContactNameSpecialChar(text: String): String {
    val pattern = Pattern.compile("[\\-]")
    val matcher = pattern.matcher(text)
    return matcher.replaceAll("")
}

/**
 * 去除手机号特殊字符
 */
fun replacePhoneSpecialChar(text: String): String {
    // Hyphens and whitespace are removed, so "555-12 34" becomes "5551234"; the contact-name
    // variant above removes only hyphens.
    val pattern = Pattern.compile("[\\-\\s]")
    val matcher = pattern.matcher(text)
    return matcher.replaceAll("")
}

/**
 * Indexes 1 to 8 follow the order of advanceToText, and any unlisted value maps to 0.
 * advanceIndexToAdvance reverses this exactly for the eight listed values.
 */
fun advanceToAdvanceIndex(advance: Int): Int {
    return when (advance) {
        5 -> 1
        15 -> 2
        30 -> 3
        60 -> 4
        120 -> 5
        24 * 60 -> 6
        2 * 24 * 60 -> 7
        7 * 24 * 60 -> 8
        else -> 0
    }
}

fun advanceIndexToAdvance(index: Int): Int {
    return when (index) {
        1 -> 5
        2 -> 15
        3 -> 30
        4 -> 60
        5 -> 120
        6 -> 24 * 60
        7 -> 2 * 24 * 60
        8 -> 7 * 24 * 60
        else -> 0
    }
}

/**
 * Unit 0 gives kilometres and any other value miles, matching distanceToFloatNumber.
 */
fun getDistanceUnit(unit: Int): Int {
    return if (unit == 0) {
        R.string.km
    } else {
        R.string.mi
    }
}

fun paceToInt(distance: Float, time: Int): Int {
    // The Float quotient is truncated: 1500 s over 5.0 gives 300. A zero distance gives infinity,
    // which Kotlin's toInt turns into Int.MAX_VALUE, or 0 when time is also 0.
    return (time / distance).toInt()
}
