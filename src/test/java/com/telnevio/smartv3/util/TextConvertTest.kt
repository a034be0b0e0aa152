/*
 * Checks the util formatting helpers against fixed inputs: texts built from string resources, and
 * distance, speed, pace, temperature and weight values with their unit switches. It also covers
 * clock texts, route segmenting, birthday parsing and the advance-index table. Most assertions
 * compare one list of expected values with one list of calls, so a failure prints both whole
 * lists.
 */
package com.telnevio.smartv3.util

import com.szabh.smable3.BleKey
import com.szabh.smable3.component.BleCache
import com.telnevio.smartv3.AppTest
import com.telnevio.smartv3.R
import com.telnevio.smartv3.model.CustomLatLng
import com.telnevio.smartv3.view.text.DINCondBold
import org.junit.Assert.*
import org.junit.Test

class TextConvertTest : AppTest() {
    @Test
    fun textsFromResources() {
        // 0x80 alone reads Once, 90 minutes reads 1 h, an enabled value of 2 reads On, and an
        // advance of 7 falls through to At time of event.
        assertEquals(listOf("Once", "Mon Sun ", "30 min", "1 h", "Off", "Once", "Twice", "3 times", "Off", "5 s", "Off", "On",
            "5 minutes before", "1 day before", "1 week before", "At time of event"),
            listOf(repeatToWeekdayText(0x80), repeatToWeekdayText(0x80 or 65), intervalToText(30), intervalToText(90))
                + (0..3).map { timesToText(it) } + listOf(secondsToText(0), secondsToText(5), enabledToText(0), enabledToText(2))
                + listOf(5, 1440, 10080, 7).map { advanceToText(it) })
    }

    @Test
    fun numbersAndUnits() {
        // Worked cases: 1000 m in 300 s is 12 km/h in unit 0 and 7.46 mph in unit 1, 70 kg at 175
        // cm gives a BMI of 22.9, and NaN and infinity print as zeros.
        assertEquals(listOf("1.23", "0.76", "109.36", "12", "7.46", "8'02''", "5'05''", "22.9", "8.2",
            "330", "276", "1.9", "3", "0.0", "0.00", "0.29", "97.9 °F", "36.6 °C"),
            listOf(distanceToText(1234, 0), distanceToText(1234, 1, false), lengthToText(100, 1), speedToText(1000, 300, 0), speedToText(1000, 300, 1), paceToText(300, 1), paceToText(305),
                bmiToText(70f, 175f), stepToDistance(170f, 10000), stepToCalories(1, 60f, 10000),
                stepToCalories(0, 60f, 10000), keepOneDecimal(1.99f, false), keepOneDecimal(3.0f), keepOneDecimal(Float.NaN),
                keepTwoDecimal(Float.POSITIVE_INFINITY), keepTwoDecimal(0.29f, false), getTempByUnit(app, 36.6f, true),
                getTempByUnit(app, 36.6f, false)))
        assertEquals(listOf(0.77f, 7.46f, 0f, 2.2046226f, 10f, 36.7f, 97.9f), listOf(distanceToFloat(1234, 1),
            speedToFloat(1000, 300, 1), speedToFloat(1000, 0, 0), getWeightValue(1f, 1), getWeightValue(10f, 0),
            getTempValue(36.66f, false), getCustomerTempValue(366, true)))
        // A zero first argument to paceToInt yields Int.MAX_VALUE.
        assertEquals(listOf(R.string.kg, R.string.lbs, R.string.km, R.string.mi, 2, 2, Int.MAX_VALUE), listOf(getWeightUnit(0),
            getWeightUnit(1), getDistanceUnit(0), getDistanceUnit(1), calTokCal(25000), distanceToM(25000), paceToInt(0f, 10)))
        BleCache.putInt(BleKey.TEMPERATURE_UNIT, 1)
        assertEquals(0, getTempUnit(0))
        BleCache.mSupportTemperatureUnitSet = 1
        // The stored unit 1 counts only once mSupportTemperatureUnitSet is set; before that
        // getTempUnit gives 0.
        assertEquals(1, getTempUnit(0))
    }

    @Test
    fun time() {
        assertEquals("08:05 - 20:30", timeRangeToText(8, 5, 20, 30, true))
        assertEquals("08:05 AM - 08:30 PM", timeRangeToText(8, 5, 20, 30, false))
        // 3725 s shows as 62'05": minutes aren't carried into hours, unlike hmTimeShow, which
        // shows 125 min as 2h5m.
        assertEquals("62'05\"", secondsToDuration(3725))
        assertEquals("2h5m", DINCondBold(app).also { hmTimeShow(125, it, app) }.text.toString())
    }

    @Test
    fun locationSegmentsBirthdaySpecialCharsAndAdvanceIndex() {
        // legs of about 500 m along the equator
        val route = ArrayList((0..4).map { CustomLatLng(0.0, it * 0.0045) })
        assertEquals(listOf(route[2], route[4]), getSegmentLocationList(route, unit = 0))
        // Unit 0 marks whole kilometres, at route[2] near 1000 m and route[4] near 2000 m. In unit
        // 1, route[3] near 1500 m is short of a mile, which leaves only route[4].
        assertEquals(listOf(route[4]), getSegmentLocationList(route, unit = 1))
        assertEquals(listOf<CustomLatLng>(), getSegmentLocationList(ArrayList(route.take(1)), unit = 0))
        assertEquals(listOf(Triple(1990, 5, 20), Triple(1990, 5, 20), Triple(2000, 1, 1)),
            listOf("1990-05-20", "05/20/1990", "").map { birthdayParse(it) })
        assertThrows(Exception::class.java) { birthdayParse("1990-05") }
        assertEquals("AnnLee Smith", replaceContactNameSpecialChar("Ann-Lee Smith"))
        assertEquals("+15550100", replacePhoneSpecialChar("+1 555-0100"))
        val advances = listOf(0, 5, 15, 30, 60, 120, 1440, 2880, 10080)
        assertEquals((0..8).toList(), advances.map { advanceToAdvanceIndex(it) })
        assertEquals(advances, (0..8).map { advanceIndexToAdvance(it) })
        // An unknown advance (7) or index (9) falls back to 0.
        assertEquals(listOf(0, 0), listOf(advanceToAdvanceIndex(7), advanceIndexToAdvance(9)))
    }
}
