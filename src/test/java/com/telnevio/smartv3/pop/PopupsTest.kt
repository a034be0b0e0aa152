/*
 * Drives each bottom popup in MainActivity under Robolectric. A picker popup is preset, a column
 * is turned by reflection the way a scroll would turn it, and confirm checks what reaches
 * mListener. The listener is report, which stores its arguments in got and returns accept, so a
 * popup closes on confirm only when its listener returns true. The click helper idles the main
 * looper so that posted dismissals take effect before isShowing is read. A render test draws two
 * popups with native graphics, saves them as PNGs and checks their sizes.
 */
package com.telnevio.smartv3.pop

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.NumberPicker
import com.telnevio.smartv3.AppTest
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.base.BottomPopup
import com.telnevio.smartv3.ui.main.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

class PopupsTest : AppTest() {
    /**
     * Lazy, so the activity is built on first use and only by tests that touch a popup.
     */
    private val activity by lazy { Robolectric.buildActivity(MainActivity::class.java).setup().get() }
    private var got: List<Any>? = null
    private var accept = false

    /** Records the values the popup reports; confirm closes only when [accept]. */
    private fun report(vararg values: Any): Boolean {
        got = values.toList()
        return accept
    }

    /** The shown columns of [popup], in screen order. */
    private fun columns(popup: BottomPopup): List<NumberPicker> {
        // Hidden views and their subtrees are skipped, so a column hidden in one mode does not
        // shift the indices turn uses.
        fun find(v: View): List<NumberPicker> = when {
            v.visibility != View.VISIBLE -> listOf()
            v is NumberPicker -> listOf(v)
            v is ViewGroup -> (0 until v.childCount).flatMap { find(v.getChildAt(it)) }
            else -> listOf()
        }
        return find(popup.mLayout)
    }

    /** Turns column [i] to [value] the way a scroll does. */
    private fun BottomPopup.turn(i: Int, value: Int) = apply {
        // NumberPicker.setValue does not notify its listener, so the private setValueInternal is
        // called with notify true to fire the value-change listener the popup relies on to update
        // its other columns.
        NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
            .apply { isAccessible = true }.invoke(columns(this)[i], value, true)
    }

    private fun BottomPopup.click(id: Int) {
        findViewById<View>(id).performClick()
        // Clicks may post work such as dismissal; idling runs it before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Confirms [popup] refused then accepted, checks what it reported, then cancels it shown again. */
    private fun confirm(name: String, popup: BottomPopup, vararg expected: Any) {
        popup.show()
        accept = false
        // action2 is confirm and action1 is cancel; with accept false the confirm must leave the
        // popup open.
        popup.click(R.id.action2)
        assertTrue("$name closed on a refused confirm", popup.isShowing)
        accept = true
        popup.click(R.id.action2)
        assertEquals(name, expected.toList(), got)
        assertFalse("$name open after confirm", popup.isShowing)
        // Showing it again after confirm also checks that a closed popup can be reopened and
        // cancelled.
        popup.show()
        popup.click(R.id.action1)
        assertFalse("$name open after cancel", popup.isShowing)
    }

    @Test
    fun pickersReportTheTurnedValues() {
        // month turned to a shorter one: the day falls back to its last day
        confirm("date", DatePickerPopup(activity).apply { setDate(2021, 1, 31); mListener = ::report }.turn(1, 2),
            2021, 2, 28)
        // 12 h: year, month, day, hour, minute, am/pm; 1 pm turned to am
        confirm("date time", DateTimePickerPopup(activity, false).apply {
            setDateTime(2024, 5, 6, 13, 7); mListener = ::report
        }.turn(5, 0), 2024, 5, 6, 1, 7)
        // 125 min is 2 h 5 min; turning the minute column to 30 gives 2 h 30 min, reported as 150.
        confirm("duration", DurationPickerPopup(activity).apply { setDuration(125); mListener = ::report }.turn(1, 30),
            150)
        confirm("cm", HeightPickerPopup(activity).apply { setHeight(170f); mListener = ::report }.turn(0, 180), 180f)
        // In this unit column 0 holds whole inches; 72 in is reported as 72 × 2.54 = 182.88 cm.
        confirm("ft in", HeightPickerPopup(activity).apply { setUnit(1); setHeight(170f); mListener = ::report }
            .turn(0, 72), 72 * 2.54f)
        confirm("kg", WeightPickerPopup(activity).apply { setWeight(70f); mListener = ::report }.turn(0, 65), 65f)
        // In pounds, turning to 165 reports 165 / 2.2046226 ≈ 74.84 kg.
        confirm("lbs", WeightPickerPopup(activity).apply { setUnit(1); setWeight(70f); mListener = ::report }
            .turn(0, 165), 165 / 2.2046226f)
        confirm("24 h", TimePickerPopup(activity, true).apply { setTime(9, 30); mListener = ::report }.turn(0, 21),
            21, 30)
        // 12 am turned to pm is noon
        confirm("12 h", TimePickerPopup(activity, false).apply { setTime(0, 5); mListener = ::report }.turn(2, 1),
            12, 5)
        // start hour, minute, end hour, minute
        confirm("range", TimeRangePopup(activity, true).apply { setRange(22, 0, 7, 30); mListener = ::report }
            .turn(3, 45), 22, 0, 7, 45)
    }

    @Test
    fun choicePopupsReportTheTappedRows() {
        // Tapping row 2 moves the single check away from row 0.
        val single = SingleChoicePopup(activity, listOf("a", "b", "c")).apply { setChecked(0); mListener = ::report }
        val rows = single.findViewById<ViewGroup>(R.id.ll_choices)
        rows.getChildAt(2).performClick()
        assertEquals(listOf(false, false, true), (0..2).map { rows.getChildAt(it).findViewById<CheckBox>(R.id.checkbox).isChecked })
        confirm("single", single, 2)

        val multi = MultiChoicePopup(activity, arrayOf("a", "b", "c")).apply { setChecked(setOf(0)); mListener = ::report }
        // From {0}, tapping 2 adds it, tapping 0 removes it and tapping 1 adds it, leaving {2, 1}.
        multi.findViewById<ViewGroup>(R.id.ll_choices).run { for (i in intArrayOf(2, 0, 1)) getChildAt(i).performClick() }
        confirm("multi", multi, setOf(2, 1))
    }

    @Test
    fun pairConfirmOnlyClosesThroughItsListener() {
        var cancels = 0
        // Back and a tap on tv together reach mOnCancelListener exactly once, and neither of them
        // closes the popup.
        val popup = PairConfirmPopup(activity).apply { mOnCancelListener = { cancels++ }; show() }
        popup.onBackPressed()
        popup.click(R.id.tv)
        assertEquals(1, cancels)
        assertTrue(popup.isShowing)
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun render() {
        // The title is set before show so that it is laid out in the rendered image.
        val time = TimePickerPopup(activity, false).apply { mTitle = R.string.confirm; setTime(0, 5); show() }
        val multi = MultiChoicePopup(activity, R.array.alarm_weekdays).apply { mTitle = R.string.confirm; setChecked(setOf(1, 3)); show() }
        shadowOf(Looper.getMainLooper()).idle()
        for ((popup, name) in listOf(time to "pop_time_12h", multi to "pop_multi")) {
            val decor = popup.window!!.decorView
            println(savePng(decor, name).absolutePath)
            // The confirm button must be laid out with a height, and the popup window must be
            // shorter than the activity's, so that it fits its content instead of filling the
            // screen.
            assertTrue(name, popup.findViewById<View>(R.id.action2).height > 0 && decor.height < activity.window.decorView.height)
        }
    }
}
