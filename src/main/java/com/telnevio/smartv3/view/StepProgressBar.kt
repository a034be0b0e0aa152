/*
 * Draws a skinnable circular step counter. It has a dotted outer ring, a gradient progress arc, a
 * percentage band labelled 0% to 75% at the four compass points, four corner dots, and an inner
 * disc showing an icon, the step count and a unit. Colours arrive from the layout as resource ids.
 * applySkin turns them into paint colours and rebuilds the sweep gradient, and it runs at
 * construction, on every size change and whenever the skin library calls it. setStep sets the text
 * at once and animates the shared percent toward step divided by goal, and every frame redraws the
 * arc from currentValue.
 */
package com.telnevio.smartv3.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.SweepGradient
import android.util.AttributeSet
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.util.applySkinColor
import com.telnevio.smartv3.util.getSkinColorInt
import com.telnevio.smartv3.view.text.FontCache
import com.telnevio.smartv3.view.text.MyTypeface
import skin.support.widget.SkinCompatView
import kotlin.math.min

class StepProgressBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    SkinCompatView(context, attrs, defStyleAttr) {
    /**
     * Distance from the centre to the middle of the dotted ring. onSizeChanged sets it to half the
     * side less half the ring's stroke, so the stroke stays inside the view.
     */
    private var radius = 0f

    private var antiAlias = true
    /**
     * These hold colour resource ids, not colour ints, and are 0 when the attribute is absent.
     * applySkin resolves them.
     */
    private var stepProgressStartColor = 0
    private var stepProgressEndColor = 0
    private var stepProgressMiddleColor = 0
    private var dottedRingColor = 0
    private var percentageRingColor = 0
    private var stepContentBgColor = 0
    private var percentageTextColor = 0
    private var percentageColor = 0
    private var stepTextColor = 0

    private var center = 0f
    private val dottedPaint = Paint()
    private var dottedRingWidth = dp2px(10)
    private var dottedColorWidth = dp2px(1)

    /**
     * dottedWidth is the gap between dashes, and dottedColorWidth is the length of each drawn
     * dash.
     */
    private var dottedWidth = 0f
    private var dottedPhase = 0f
    private val dashPathEffect: DashPathEffect
    private val stepProgressPaint: Paint
    private val currentRect: RectF
    private var stepDottedIntervalWidth: Float

    private val percentageBgPaint: Paint
    private val percentageIntervalWidth: Float
    private val percentageWidth: Float
    private val percentageTextPaint: Paint
    private var percentageTextMargin: Float
    private var percentageImageInterval: Float
    private val percentagePaint: Paint
    private val stepContentBgPaint: Paint
    private var stepIv: Bitmap
    private var stepValuePaint: Paint
    private var stepUnitPaint: Paint
    private var stepUnitText = "Steps"

    /**
     * Resolved gradient colours, kept so the shader can be rebuilt with them.
     */
    private var stepProgressStartColorFinal = 0
    private var stepProgressMiddleColorFinal = 0
    private var stepProgressEndColorFinal = 0
    private var viewWidth = 0
    private var minSize = 0

    private var animator = ValueAnimator()
    private val animTime = 1000L
    /**
     * maxValue 100 makes currentValue a percentage. percent is the same position as a fraction
     * from 0 to 1.
     */
    private val maxValue = 100f
    private var currentValue = 0f
    private var currentAngle = 0f
    private var percent = 0f
    private var stepStr = "0"
    /**
     * Half the measured width of the unit text, used to centre it because stepUnitPaint is
     * left-aligned.
     */
    private var stepUnitWidth = 0f

    init {
        LogUtils.d("stepPB init")
        initAttrs(context, attrs)

        dottedWidth = dp2px(4)
        // The dash pattern draws 1 dp and skips 4 dp. The phase of 5 dp plus one pixel shifts
        // where the first dash starts along the circle.
        dottedPhase = dottedColorWidth + dottedWidth + 1
        dashPathEffect = DashPathEffect(floatArrayOf(dottedColorWidth, dottedWidth), dottedPhase)
        stepProgressPaint = Paint()
        currentRect = RectF()
        // Insets in dp, ignoring per-call rounding. The arc is inset 10*2+4 = 24. The band sits
        // 24+10+12 = 46 inside the dotted ring with a 10*2+8 = 28 stroke. Labels use a margin of
        // 46+14-2 = 58, and the corner dots sit 58+14 = 72 in from each corner.
        stepDottedIntervalWidth = dottedRingWidth * 2 + dp2px(4)
        percentageIntervalWidth = stepDottedIntervalWidth + dottedRingWidth + dp2px(12)
        percentageWidth = dottedRingWidth * 2 + dp2px(8)
        percentageTextMargin = percentageIntervalWidth + percentageWidth / 2 - dp2px(2)
        percentageImageInterval = percentageTextMargin + dp2px(14)
        // The icon is decoded once here and reused on every draw.
        stepIv =
            BitmapFactory.decodeResource(context.resources, R.drawable.icon_step_progress_content)

        dottedPaint.isAntiAlias = antiAlias
        dottedPaint.color = dottedRingColor
        dottedPaint.style = Paint.Style.STROKE
        dottedPaint.strokeWidth = dottedRingWidth
        dottedPaint.pathEffect = dashPathEffect

        stepProgressPaint.isAntiAlias = antiAlias
        stepProgressPaint.style = Paint.Style.STROKE
        // Round caps give the arc rounded ends. Its width matches the dotted ring's stroke.
        stepProgressPaint.strokeCap = Paint.Cap.ROUND
        stepProgressPaint.strokeWidth = dottedRingWidth

        percentageBgPaint = Paint()
        percentageBgPaint.isAntiAlias = antiAlias
        percentageBgPaint.style = Paint.Style.STROKE
        percentageBgPaint.color = percentageRingColor
        percentageBgPaint.strokeWidth = percentageWidth

        percentageTextPaint = Paint()
        percentageTextPaint.isAntiAlias = antiAlias
        percentageTextPaint.color = percentageTextColor
        percentageTextPaint.textSize = sp2px(12)
        percentageTextPaint.typeface = FontCache.getTypeface(MyTypeface.DIN_COND_BOLD, context)

        percentagePaint = Paint()
        percentagePaint.isAntiAlias = antiAlias
        percentagePaint.style = Paint.Style.FILL
        percentagePaint.color = percentageColor

        stepContentBgPaint = Paint()
        stepContentBgPaint.isAntiAlias = antiAlias
        // FILL_AND_STROKE with the band's 28 dp stroke widens the inner disc by 14 dp beyond its
        // radius. The disc's edge then reaches radius-46-28+1+14 = radius-59 dp, overlapping by 1
        // dp the band's inner edge at radius-60 dp.
        stepContentBgPaint.style = Paint.Style.FILL_AND_STROKE
        stepContentBgPaint.color = stepContentBgColor
        stepContentBgPaint.strokeWidth = percentageWidth

        stepValuePaint = Paint()
        stepValuePaint.isAntiAlias = antiAlias
        stepValuePaint.color = stepTextColor
        stepValuePaint.textSize = sp2px(32)
        stepValuePaint.textAlign = Paint.Align.CENTER
        stepValuePaint.typeface = FontCache.getTypeface(MyTypeface.DIN_COND_BOLD, context)

        stepUnitPaint = Paint()
        stepUnitPaint.isAntiAlias = antiAlias
        stepUnitPaint.color = percentageTextColor
        stepUnitPaint.textSize = sp2px(14)
        stepUnitPaint.typeface = FontCache.getTypeface(MyTypeface.PF_REGULAR, context)
        stepUnitWidth = stepUnitPaint.measureText(stepUnitText) / 2

        applySkin()
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        // Resource ids are kept rather than colours, so applySkin can resolve them again when the
        // skin changes.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.StepProgressBar)
        antiAlias = typedArray.getBoolean(R.styleable.StepProgressBar_spbAntiAlias, true)
        stepProgressStartColor =
            typedArray.getResourceId(R.styleable.StepProgressBar_spbProgressStartColor, 0)
        stepProgressEndColor =
            typedArray.getResourceId(R.styleable.StepProgressBar_spbProgressEndColor, 0)
        stepProgressMiddleColor =
            typedArray.getResourceId(R.styleable.StepProgressBar_spbProgressMiddleColor, 0)
        dottedRingColor =
            typedArray.getResourceId(R.styleable.StepProgressBar_spbDottedRingColor, 0)
        percentageRingColor =
            typedArray.getResourceId(R.styleable.StepProgressBar_spbPercentageRingColor, 0)
        stepContentBgColor =
            typedArray.getResourceId(R.styleable.StepProgressBar_spbStepContentBgColor, 0)
        percentageTextColor =
            typedArray.getResourceId(R.styleable.StepProgressBar_spbPercentageTextColor, 0)
        percentageColor = typedArray.getResourceId(R.styleable.StepProgressBar_spbPercentageColor, 0)
        // Replaces the "Steps" default set before init when the layout gives a unit.
        stepUnitText = typedArray.getText(R.styleable.StepProgressBar_spbStepUnit)?.toString() ?: stepUnitText
        stepTextColor = typedArray.getResourceId(R.styleable.StepProgressBar_spbStepColor, 0)
        typedArray.recycle()
    }

    override fun applySkin() {
        super.applySkin()
        applySkinColor(context, dottedPaint, dottedRingColor)
        applySkinColor(context, percentageBgPaint, percentageRingColor)
        applySkinColor(context, stepContentBgPaint, stepContentBgColor)
        applySkinColor(context, percentageTextPaint, percentageTextColor)
        applySkinColor(context, stepUnitPaint, percentageTextColor)
        applySkinColor(context, percentagePaint, percentageColor)
        applySkinColor(context, stepValuePaint, stepTextColor)
        stepProgressStartColorFinal = getSkinColorInt(context, stepProgressStartColor)
        stepProgressEndColorFinal = getSkinColorInt(context, stepProgressEndColor)
        stepProgressMiddleColorFinal = getSkinColorInt(context, stepProgressMiddleColor)

        // The gradient's centre is x = viewWidth/2 and y = 1 px. The stops at 0, 0.3, 0.5 and 1
        // blend start to middle over the first 30%, then middle to end up to 50%, and keep the end
        // colour for the rest. Before the first size change, viewWidth is 0.
        stepProgressPaint.shader = SweepGradient(
            viewWidth.toFloat() / 2, 1.0f, intArrayOf(
                stepProgressStartColorFinal,
                stepProgressMiddleColorFinal,
                stepProgressEndColorFinal,
                stepProgressEndColorFinal
            ), floatArrayOf(0.0f, 0.3f, 0.5f, 1.0f)
        )
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        // The gradient is centred on the width, so it is built again once the width is known.
        applySkin()
        // For minSize 600 px at density 2: center is 300 and radius is 300-10 = 290. The arc rect
        // is inset 48 px, spanning 48 to 552.
        center = minSize / 2f
        radius = center - dottedRingWidth / 2

        currentRect.set(
            stepDottedIntervalWidth,
            stepDottedIntervalWidth,
            width - stepDottedIntervalWidth,
            width - stepDottedIntervalWidth
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.drawCircle(center, center, radius, dottedPaint)
        // A currentValue of 62.5 gives 225°, drawn clockwise from the top.
        currentAngle = currentValue / maxValue * 360
        canvas.drawArc(currentRect, 270f, currentAngle, false, stepProgressPaint)
        canvas.drawCircle(
            center,
            center,
            radius - percentageIntervalWidth,
            percentageBgPaint
        )
        // The labels are placed by hand: 0% at the top, 25% at the right, 50% at the bottom and
        // 75% at the left. The dp nudges offset each label's text extent.
        canvas.drawText("0%", center - dp2px(6), percentageTextMargin, percentageTextPaint)
        canvas.drawText(
            "25%",
            minSize - percentageTextMargin - dp2px(4),
            center,
            percentageTextPaint
        )
        canvas.drawText(
            "50%",
            center - dp2px(8),
            minSize - percentageTextMargin + dp2px(8),
            percentageTextPaint
        )
        canvas.drawText("75%", percentageTextMargin - dp2px(18), center, percentageTextPaint)
        // Four 10 px dots sit 72 dp in from the corners: top-right, bottom-right, bottom-left,
        // then top-left.
        canvas.drawCircle(
            minSize - percentageImageInterval,
            percentageImageInterval,
            10f,
            percentagePaint
        )
        canvas.drawCircle(
            minSize - percentageImageInterval,
            minSize - percentageImageInterval,
            10f,
            percentagePaint
        )
        canvas.drawCircle(
            percentageImageInterval,
            minSize - percentageImageInterval,
            10f,
            percentagePaint
        )
        canvas.drawCircle(percentageImageInterval, percentageImageInterval, 10f, percentagePaint)
        canvas.drawCircle(
            center,
            center,
            radius - percentageIntervalWidth - percentageWidth + dp2px(1),
            stepContentBgPaint
        )
        // The icon's left edge is 12 dp left of centre, and its top is at a quarter of the side
        // plus 10 dp.
        canvas.drawBitmap(
            stepIv,
            center - dp2px(12),
            center / 2 + dp2px(10),
            stepContentBgPaint
        )
        // stepValuePaint is centre-aligned, so x is the middle of the number. The baseline is 8 dp
        // below the centre.
        canvas.drawText(stepStr, center, center + dp2px(8), stepValuePaint)

        // The unit's baseline sits 6 dp above the inner edge of the band's stroke area, measured
        // from the bottom of the view.
        canvas.drawText(
            stepUnitText,
            center - stepUnitWidth,
            minSize - percentageIntervalWidth - percentageWidth - dp2px(6),
            stepUnitPaint
        )
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        minSize = min(
            MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(
                heightMeasureSpec
            )
        )
        setMeasuredDimension(minSize, minSize)
    }

    /**
     * Example: 5000 steps with a goal of 8000 gives 62.5. That value is capped at 100 and passed
     * as 0.625, so the arc animates from its current fraction to 0.625 over 1000 ms. The local
     * percent is a percentage and shadows the fraction field this.percent. The text changes at
     * once, without animation.
     */
    fun setStep(step: Int, goal: Int) {
        stepStr = step.toString()
        // A goal of 0 falls back to 10000 steps
        var percent = step.toFloat() / (if (goal == 0) 10000 else goal) * 100
        percent = if (percent > maxValue) maxValue else percent
        startAnimator(this.percent, percent / maxValue, animTime)
    }

    /**
     * Cancelling first stops an older run from still writing percent while the new one animates.
     */
    private fun startAnimator(start: Float, end: Float, animTime: Long) {
        animator.cancel()
        animator = ValueAnimator.ofFloat(start, end)
        animator.duration = animTime
        animator.addUpdateListener {
            percent = it.animatedValue as Float
            currentValue = percent * maxValue
            invalidate()
        }
        animator.start()
    }

    private fun dp2px(dp: Int): Float {
        return SizeUtils.dp2px(dp.toFloat()).toFloat()
    }

    private fun sp2px(dp: Int): Float {
        return SizeUtils.sp2px(dp.toFloat()).toFloat()
    }

}
