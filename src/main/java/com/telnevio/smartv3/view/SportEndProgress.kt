/*
 * Draws a press-and-hold button: a filled circle with a centred square, ringed by a progress arc
 * that fills while the view is held. Touch events drive it. A press animates the shared percent
 * from its current value toward 1 over five seconds, and a release or cancel sends it back to 0 in
 * one millisecond. Each animation frame turns percent into currentValue and redraws, and onDraw
 * maps currentValue to a sweep angle. The registered EndCallback is called when a frame reaches
 * the maximum while the finger is still down.
 */
package com.telnevio.smartv3.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SizeUtils
import com.telnevio.smartv3.R
import kotlin.math.min

class SportEndProgress @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    /**
     * radius and rectLength start as dp values, but onSizeChanged replaces both from the measured
     * side.
     */
    private var radius = dp2px(60)
    private var rectLength = dp2px(60)
    private var rectangleColor = 0
    private var circleColor = 0

    private val rectPaint = Paint()
    private val circlePaint = Paint()
    private val progressPaint = Paint()

    private val progressRectF = RectF()
    private var progressColor = 0
    private val progressWidth = dp2px(4)
    private val progressIntervalWidth = dp2px(6)
    private var antiAlias = true
    /**
     * Side of the square view, set in onMeasure and read by onSizeChanged, so measuring must run
     * before the geometry is valid.
     */
    private var minSize = 0
    private var center = 0f

    init {
        initAttrs(context, attrs)
        // Clickable, so the view takes the gesture from ACTION_DOWN and its parent hands on ACTION_UP.
        isClickable = true
        rectPaint.isAntiAlias = antiAlias
        rectPaint.color = rectangleColor
        circlePaint.isAntiAlias = antiAlias
        circlePaint.color = circleColor

        progressPaint.isAntiAlias = antiAlias
        progressPaint.color = progressColor
        progressPaint.style = Paint.Style.STROKE
        progressPaint.strokeWidth = progressWidth
    }

    /**
     * Colours are read as colour ints. A white square and arc and a red circle are used when the
     * layout gives none.
     */
    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SportEndProgress)
        antiAlias = typedArray.getBoolean(R.styleable.SportEndProgress_antiAlias, true)
        rectangleColor = typedArray.getColor(R.styleable.SportEndProgress_rectangleColor, Color.WHITE)
        circleColor = typedArray.getColor(R.styleable.SportEndProgress_circleColor, Color.RED)
        progressColor = typedArray.getColor(R.styleable.SportEndProgress_progressColor, Color.WHITE)
        typedArray.recycle()
    }

    /**
     * For minSize 300 px: center and radius are 150 and rectLength is 50, so the square spans 100
     * to 200 and its side is a third of the diameter. The arc bounds are inset 6 dp on every side,
     * and both axes use the width.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        center = minSize / 2f
        radius = center
        rectLength = minSize / 3f / 2f

        progressRectF.set(
            progressIntervalWidth,
            progressIntervalWidth,
            width - progressIntervalWidth,
            width - progressIntervalWidth
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.save()
        canvas.drawCircle(center, center, radius, circlePaint)
        canvas.drawRect(
            center - rectLength,
            center - rectLength,
            radius + rectLength,
            radius + rectLength,
            rectPaint
        )
        // The sweep runs clockwise from 270°, the top. A currentValue of 2.5 of 5 gives 180°, half
        // a ring.
        currentAngle = currentValue / maxValue * 360
        canvas.drawArc(progressRectF, 270f, currentAngle, false, progressPaint)
    }

    /**
     * Forces a square from the smaller of the two spec sizes, whatever the spec modes.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        minSize = min(
            MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(
                heightMeasureSpec
            )
        )
        setMeasuredDimension(minSize, minSize)
    }

    private var animator = ValueAnimator()
    private var animTime = 5000L
    private var actionDown = false

    /**
     * ACTION_DOWN animates toward full over 5000 ms, starting from whatever percent the arc shows.
     * After a partial release, a new press still takes five seconds for the remaining part.
     * ACTION_UP and ACTION_CANCEL cancel that run and return to empty with a 1 ms animation.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                actionDown = true
                LogUtils.d("ACTION_DOWN")
                animTime = 5000L
                setProgress(maxValue)
            }

            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                actionDown = false
                LogUtils.d("ACTION_UP")
                animator.cancel()
                animTime = 1L
                setProgress(0f)
            }
        }
        return super.onTouchEvent(event)
    }

    private var endCallback: EndCallback? = null

    /**
     * Targets above maxValue are clamped, then divided by maxValue, so the animator runs within
     * 0..1 starting from the current percent. The callback also requires actionDown, so a frame
     * reaching the maximum without a held finger does not report the end.
     */
    private fun setProgress(progress: Float) {
        val targetValue = if (progress > maxValue) maxValue else progress
        animator = ValueAnimator.ofFloat(percent, targetValue / maxValue)
        animator.duration = animTime
        animator.addUpdateListener {
            percent = it.animatedValue as Float
            currentValue = percent * maxValue
            invalidate()
            if (currentValue == maxValue && actionDown) {
                endCallback?.end()
            }
        }
        animator.start()
    }

    /**
     * Holds a single listener; a later call replaces the earlier one.
     */
    fun endCallBack(callback: EndCallback) {
        endCallback = callback
    }

    /**
     * Progress runs from 0 to maxValue 5. percent holds the same position as a fraction from 0 to
     * 1 and is where the next animation starts.
     */
    private val maxValue = 5f
    private var currentValue = 0f
    private var currentAngle = 0f
    private var percent = 0f

    interface EndCallback {
        fun end()
    }

    private fun dp2px(dp: Int): Float {
        return SizeUtils.dp2px(dp.toFloat()).toFloat()
    }
}
