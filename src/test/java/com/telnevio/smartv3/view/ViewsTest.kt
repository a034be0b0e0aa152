/*
 * Renders the custom views off-screen and checks their pixels, private fields and callbacks: the
 * pace bar's clamped fill, the progress button's percent text, both step rings' sweeps and labels,
 * the end button's hold timing and the time view's 12/24-hour text. Attributes come from
 * buildAttributeSet. shot lays a view out at a fixed size, saves a PNG and returns a drawn bitmap,
 * and idle steps the main looper one frame at a time so animations advance.
 */
package com.telnevio.smartv3.view

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper.getMainLooper
import android.provider.Settings
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.widget.FrameLayout
import com.telnevio.smartv3.AppTest
import com.telnevio.smartv3.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.time.Duration

/**
 * Native graphics really rasterize drawing, so getPixel returns the colours the views painted.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ViewsTest : AppTest() {
    private val accent get() = app.getColor(R.color.colorAccent)
    /**
     * The #ffe3e7ee background that the tests give the bars, as an ARGB int.
     */
    private val grey = 0xFFE3E7EE.toInt()

    private fun attrs(vararg a: Pair<Int, String>) =
        Robolectric.buildAttributeSet().apply { a.forEach { addAttribute(it.first, it.second) } }.build()

    /** Lays [v] out at [w] x [h] and draws it to build-dir/[name].png. */
    private fun shot(v: View, name: String, w: Int = 200, h: Int = w): Bitmap {
        v.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        v.layout(0, 0, v.measuredWidth, v.measuredHeight)
        savePng(v, name)
        return Bitmap.createBitmap(v.width, v.height, Bitmap.Config.ARGB_8888).also { v.draw(Canvas(it)) }
    }

    /** A step ring's unit and the x of its gradient's centre. */
    private fun unitAndGradientX(bar: View): List<Any> {
        // Reads a private field by reflection; getDeclaredField looks only at the runtime class
        // itself, so a renamed field fails the test.
        fun Any.field(name: String) = javaClass.getDeclaredField(name).run { isAccessible = true; get(this@field) }
        return listOf(bar.field("stepUnitText"), (bar.field("stepProgressPaint") as Paint).shader.field("mCx"))
    }

    /** Runs [ms] of frames. */
    private fun idle(ms: Long) = repeat((ms / 16).toInt()) { shadowOf(getMainLooper()).idleFor(Duration.ofMillis(16)) }

    @Test
    fun paceBarFillsItsShareClamped() {
        val bar = PaceProgressBar(app, attrs(R.attr.pbBgColor to "#ffe3e7ee", R.attr.pbColor to "@color/colorAccent"))
        bar.setPB(0.4f)
        // 0.4 of 200 px fills to x 80, so x 40 is accent and x 100 is grey.
        shot(bar, "pace", 200, 20).run { assertEquals(accent, getPixel(40, 10)); assertEquals(grey, getPixel(100, 10)) }
        bar.setPB(1.3f)
        // 1.3 clamps to a full bar, so x 150 is filled.
        assertEquals(accent, shot(bar, "pace", 200, 20).getPixel(150, 10))
        bar.setPB(-0.2f)
        // -0.2 clamps to empty, so even x 4 stays grey.
        assertEquals(grey, shot(bar, "pace", 200, 20).getPixel(4, 10))
    }

    @Test
    fun progressButtonShowsProgressThenLabel() {
        val button = ProgressButton(app)
        val text = ProgressButton::class.java.getDeclaredField("mText").apply { isAccessible = true }
        button.setProgress(0.356f)
        // setProgress truncates: 0.356 shows 35%, not 36%.
        assertEquals("35%", text.get(button))
        button.setProgressDecimalPlaces(0.4567f)
        assertEquals("45.67%", text.get(button))
        // 45.67% of 300 px fills to about x 137, between the two probes.
        shot(button, "progress_button", 300, 44).run { assertEquals(accent, getPixel(100, 22)); assertEquals(grey, getPixel(200, 22)) }
        button.setText(R.string.upgrade_now)
        // Once a label is set the fill is gone, and x 100 is grey.
        assertEquals(grey, shot(button, "progress_button_label", 300, 44).getPixel(100, 22))
    }

    @Test
    fun simpleStepRingFollowsStepsOfGoal() {
        val bar = SimpleStepProgressBar(app, attrs(
            R.attr.sspbProgressBgColor to "#ffe3e7ee", R.attr.sspbProgressStartColor to "@color/colorAccent",
            R.attr.sspbProgressMiddleColor to "@color/colorAccent", R.attr.sspbProgressEndColor to "@color/colorAccent",
            R.attr.sspbStepTextColor to "@color/text_primary"))
        shot(bar, "simple_step")
        // Without a unit in the layout the default shows; the gradient is centred once laid out.
        assertEquals(listOf("Steps", 100f), unitAndGradientX(bar))
        bar.setStep(5000, 0) // a goal of 0 counts as 10000
        idle(1100)
        // Half the ring is filled from the top, clockwise: the right edge at x 194 is filled and
        // the left edge at x 6 is not.
        shot(bar, "simple_step").run { assertEquals(accent, getPixel(194, 100)); assertEquals(grey, getPixel(6, 100)) }
        bar.setStep(30000, 20000)
        idle(1100)
        // Steps over the goal fill the whole ring, left edge included.
        assertEquals(accent, shot(bar, "simple_step").getPixel(6, 100))
    }

    @Test
    fun stepRingShowsShareAndCount() {
        val bar = StepProgressBar(app, attrs(
            R.attr.spbProgressStartColor to "@color/colorAccent", R.attr.spbProgressMiddleColor to "@color/colorAccent",
            R.attr.spbProgressEndColor to "@color/colorAccent", R.attr.spbDottedRingColor to "@color/line_color",
            R.attr.spbPercentageRingColor to "@color/view_page_secondary_bg", R.attr.spbStepContentBgColor to "@color/popup_bg",
            R.attr.spbPercentageTextColor to "@color/text_secondary", R.attr.spbPercentageColor to "@color/colorPrimary",
            R.attr.spbStepColor to "@color/text_primary"))
        shot(bar, "step", 300)
        assertEquals(listOf("Steps", 150f), unitAndGradientX(bar))
        bar.setStep(5000, 8000) // 225 degrees from the top
        idle(1100)
        val png = shot(bar, "step", 300)
        // 225° clockwise from the top passes the bottom point (150, 276). It does not reach the
        // left point (24, 150) at 270°, which stays transparent.
        assertEquals(accent, png.getPixel(150, 276))
        assertEquals(0, png.getPixel(24, 150))
        val ink = app.getColor(R.color.text_primary)
        // The count text is found as any pixel of its colour inside the central box, without
        // fixing its font.
        assertTrue((110..190).any { x -> (125..155).any { png.getPixel(x, it) == ink } })
    }

    @Test
    fun sportEndCallsBackOnlyAfterAFullHold() {
        val view = SportEndProgress(app, attrs(R.attr.circleColor to "#ffe53935", R.attr.progressColor to "@color/colorAccent"))
        var ends = 0
        view.endCallBack(object : SportEndProgress.EndCallback { override fun end() { ends++ } })
        // Android hands each event to the view through its parent.
        val parent = FrameLayout(app).apply { addView(view) }
        fun touch(action: Int) = parent.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 75f, 75f, 0))
        shot(parent, "sport_end", 150)
        ShadowChoreographer.setPaused(true) // frames run only as the test's clock goes
        touch(MotionEvent.ACTION_DOWN)
        idle(4800)
        assertEquals(0, ends)
        idle(400)
        // After 4800 ms of holding nothing has ended, but by 5200 ms it has, so the hold lasts
        // between 4.8 and 5.2 s.
        assertEquals(1, ends)
        assertEquals(accent, shot(view, "sport_end", 150).getPixel(6, 75))
        touch(MotionEvent.ACTION_UP)
        idle(100)
        // Releasing empties the ring within 100 ms.
        assertNotEquals(accent, shot(view, "sport_end", 150).getPixel(6, 75))
        touch(MotionEvent.ACTION_DOWN)
        idle(2000)
        touch(MotionEvent.ACTION_UP)
        // A 2 s hold released early never ends, even 6 s later.
        idle(6000)
        // A parent that takes the gesture over cancels the hold too.
        touch(MotionEvent.ACTION_DOWN)
        idle(2000)
        touch(MotionEvent.ACTION_CANCEL)
        idle(6000)
        // There is still only one end after all three holds.
        assertEquals(1, ends)
    }

    @Test
    fun timeViewFollowsHourFormat() {
        val view = TimeView(app)
        // The 12/24 setting is read at each setTime, so the same 15:05 shows in either form after
        // the switch.
        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "24")
        view.setTime(2024, 5, 1, 15, 5)
        assertEquals("15:05", view.text.toString())
        Settings.System.putString(app.contentResolver, Settings.System.TIME_12_24, "12")
        view.setTime(2024, 5, 1, 15, 5)
        assertEquals("03:05 PM", view.text.toString())
        view.isEnabled = false
        // Disabling dims the view to 0.4 alpha.
        assertEquals(0.4f, view.alpha)
    }
}
