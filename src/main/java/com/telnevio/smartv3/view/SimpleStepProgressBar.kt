/*
 * Draws a square step counter. It has a full background ring, a gradient arc that sweeps clockwise
 * from the top to show progress toward a goal, and an icon, the step count and a unit label in the
 * middle. The arc and text colours are kept as resource ids from the layout, and applySkin
 * resolves them against the current skin and rebuilds the arc gradient. onMeasure fixes the square
 * size and onSizeChanged derives the centre and the arc bounds from it. setStep starts an animator
 * whose updates change the arc angle and redraw the view.
 */
package com.telnevio.smartv3.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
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
import kotlin.math.min
import skin.support.widget.SkinCompatView

class SimpleStepProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : SkinCompatView(context, attrs, defStyleAttr) {

    /**
     * Stroke width of both rings, 10dp in pixels.
     */
    private var dottedRingWidth = dp2px(10)
    /**
     * 10dp*2+8dp, which is 28dp, used as the stroke width of the paint that draws the icon.
     */
    private val percentageWidth = dottedRingWidth * 2 + dp2px(8)
    /**
     * Inset of the arc bounds from the view edge. At 6dp it exceeds the 5dp half-stroke of the
     * ring, so the ring stays inside the view with 1dp to spare.
     */
    private var stepDottedIntervalWidth = dp2px(6)


    private var antiAlias = true
    /**
     * The three arc colours and the text colour hold resource ids, not colours. The Final fields
     * hold the values that applySkin resolves from them.
     */
    private var stepProgressStartColor: Int = 0
    private var stepProgressEndColor: Int = 0
    private var stepProgressMiddleColor: Int = 0
    private var stepProgressStartColorFinal: Int = 0
    private var stepProgressEndColorFinal: Int = 0
    private var stepProgressMiddleColorFinal: Int = 0
    private var stepTextColor: Int = 0
    private var stepContentBgColor: Int = 0
    /**
     * Read directly as a colour, so unlike the ids above it is not re-resolved by applySkin.
     */
    private var stepProgressBgColor: Int = 0

    private val stepProgressPaint = Paint()
    private val stepProgressBgPaint = Paint()

    private val currentRect =
        RectF()

    private val stepContentBgPaint = Paint()

    private var stepIv =
        BitmapFactory.decodeResource(context.resources, R.drawable.going_fit_icon_step)// Initialize the resources.

    private lateinit var stepValuePaint: Paint
    private lateinit var stepUnitPaint: Paint
    private var stepUnitText = "Steps"

    private var animator = ValueAnimator()
    private val animTime = 1000L
    private var viewWidth = 0
    private val maxValue = 100f
    /**
     * Runs from 0 to maxValue and sets the arc angle, while percent holds the same value as a 0..1
     * fraction. Until the first animation frame the arc shows the initial 90, which is 324
     * degrees, while percent is still 0.
     */
    private var currentValue = 90f
    private var percent = 0F
    private var currentAngle = 0F
    private var stepStr = "10000"

    private var center = 0f
    private var radius = 0f
    private var minSize = 0
    private var stepUnitWidth = 0f

    init {
        LogUtils.d("stepPB init")
        initAttrs(context, attrs)

        stepProgressPaint.run {
            isAntiAlias = antiAlias
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = dottedRingWidth
        }
        stepProgressBgPaint.run {
            isAntiAlias = antiAlias
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            strokeWidth = dottedRingWidth
            color = stepProgressBgColor
        }
        stepContentBgPaint.run {
            isAntiAlias = antiAlias
            style = Paint.Style.FILL_AND_STROKE
            color = Color.WHITE
            strokeWidth = percentageWidth
        }
        stepValuePaint = Paint().apply {
            isAntiAlias = antiAlias
            color = stepTextColor
            textSize = sp2px(36)
            textAlign = Paint.Align.CENTER
            typeface = FontCache.getTypeface(
                MyTypeface.DIN_COND_BOLD,
                context
            )
        }
        stepUnitPaint = Paint().apply {
            isAntiAlias = antiAlias
            color = stepTextColor
            textSize = sp2px(14)
            typeface = FontCache.getTypeface(
                MyTypeface.PF_REGULAR,
                context
            )
        }
        // Half the width of the unit label, used by onDraw to centre the left-aligned text.
        stepUnitWidth = stepUnitPaint.measureText(stepUnitText) / 2
        // Called last because applySkin writes to the lateinit text paints. viewWidth is still 0
        // here, so onSizeChanged builds the gradient again.
        applySkin()
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val typeArray =
            context.obtainStyledAttributes(attrs, R.styleable.SimpleStepProgressBar)
        antiAlias = typeArray.getBoolean(R.styleable.SimpleStepProgressBar_sspbAntiAlias, true)
        // With a default of 0, a missing attribute leaves the id at 0, and applySkin passes that 0
        // to getSkinColorInt.
        stepProgressStartColor =
            typeArray.getResourceId(R.styleable.SimpleStepProgressBar_sspbProgressStartColor, 0)
        stepProgressEndColor =
            typeArray.getResourceId(R.styleable.SimpleStepProgressBar_sspbProgressEndColor, 0)
        stepProgressMiddleColor =
            typeArray.getResourceId(R.styleable.SimpleStepProgressBar_sspbProgressMiddleColor, 0)
        // If the unit text is missing, the default label is kept.
        stepUnitText = typeArray.getText(R.styleable.SimpleStepProgressBar_sspbStepUnit)?.toString() ?: stepUnitText
        stepTextColor = typeArray.getResourceId(R.styleable.SimpleStepProgressBar_sspbStepTextColor, 0)
        stepProgressBgColor =
            typeArray.getColor(R.styleable.SimpleStepProgressBar_sspbProgressBgColor, 0)
        typeArray.recycle()
    }

    override fun applySkin() {
        super.applySkin()
        applySkinColor(context, stepContentBgPaint, stepContentBgColor)
        applySkinColor(context, stepUnitPaint, stepTextColor)
        applySkinColor(context, stepValuePaint, stepTextColor)
        stepProgressStartColorFinal = context.getSkinColorInt(stepProgressStartColor)
        stepProgressEndColorFinal = context.getSkinColorInt(stepProgressEndColor)
        stepProgressMiddleColorFinal = context.getSkinColorInt(stepProgressMiddleColor)
        // Around the turn the colour goes from start to middle over the first 30% and from middle
        // to end over the next 20%, then holds the end colour for the remaining half.
        stepProgressPaint.shader = SweepGradient(
            viewWidth.toFloat() / 2, 1f,
            intArrayOf(
                stepProgressStartColorFinal,
                stepProgressMiddleColorFinal,
                stepProgressEndColorFinal,
                stepProgressEndColorFinal
            ),
            floatArrayOf(0f, 0.3f, 0.5f, 1f)
        )

        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        viewWidth = w
        // The gradient is centred on the width, so it is built again once the width is known.
        applySkin()
        // minSize comes from onMeasure, which made the view square, so the centre is half the
        // side; a side of 300 gives 150.
        center = minSize / 2f
        radius = center - dottedRingWidth / 2
        // The bounds use the width for both sides, which holds because onMeasure made the height
        // equal. A side of 300 with an 18px inset gives 18..282.
        currentRect.set(
            stepDottedIntervalWidth,
            stepDottedIntervalWidth,
            width.toFloat() - stepDottedIntervalWidth,
            width.toFloat() - stepDottedIntervalWidth
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        //进度条背景
        canvas.drawArc(
            currentRect, 270f, 360f, false,
            stepProgressBgPaint
        )
        // The sweep is the value's share of a full turn, drawn clockwise from 270 degrees, which
        // is the top. A currentValue of 62.5 gives 225 degrees.
        currentAngle =
            (currentValue.div(maxValue)) * 360
        canvas.drawArc(
            currentRect, 270f, currentAngle, false,
            stepProgressPaint
        )
        // The icon's left edge sits 14dp left of the centre, and its top sits at a third of the
        // centre height.
        canvas.drawBitmap(stepIv, center - dp2px(14), (center / 3), stepContentBgPaint)

        // The baseline of the count sits 10dp below the centre. The unit label's baseline is at
        // 1.5 times the centre, shifted left by half its width so that it reads centred.
        canvas.drawText(stepStr, center, center + dp2px(10), stepValuePaint)
        canvas.drawText(stepUnitText, center - stepUnitWidth, center + center / 2, stepUnitPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val specSizeW = MeasureSpec.getSize(widthMeasureSpec)
        val specSizeH = MeasureSpec.getSize(heightMeasureSpec)
        // Both sides shrink to the smaller spec size, so a 400x300 spec gives 300x300.
        minSize = min(specSizeW, specSizeH)
        setMeasuredDimension(minSize, minSize)
    }

    /**
     * 设置进度条的值
     *
     * @param step 步数
     * @param goal 目标步数，为0时按10000计算
     */
    fun setStep(step: Int, goal: Int) {
        stepStr = step.toString()
        // Percent of the goal, with a goal of 0 treated as 10000 and the result capped at 100.
        // 5000 of 8000 gives 62.5, and 12000 of 8000 is capped to 100.
        var tmp = (step.toFloat() / (if (goal == 0) 10000 else goal)) * 100
        if (tmp > maxValue) {
            tmp = maxValue
        }
        // The animation starts from the fraction reached so far, so each call continues from the
        // current arc rather than from 0. A result of 62.5 becomes an end value of 0.625.
        startAnimator(percent, tmp / maxValue, animTime)
    }

    private fun startAnimator(start: Float, end: Float, animTime: Long) {
        // Cancelling first stops the old animator's listener from overwriting the new values.
        animator.cancel()
        animator = ValueAnimator.ofFloat(start, end)
        animator.duration = animTime
        // Each frame converts the fraction back to the 0..maxValue range and redraws. After
        // construction, this is the only place that changes currentValue.
        animator.addUpdateListener {
            percent = it.animatedValue as Float
            currentValue = percent * maxValue
            invalidate()
        }
        animator.start()
    }

    /**
     * SizeUtils returns whole pixels, which come back as a Float for use in paint and geometry
     * sizes.
     */
    private fun dp2px(dp: Int): Float {
        return SizeUtils.dp2px(dp.toFloat()).toFloat()
    }

    private fun sp2px(dp: Int): Float {
        return SizeUtils.sp2px(dp.toFloat()).toFloat()
    }
}
