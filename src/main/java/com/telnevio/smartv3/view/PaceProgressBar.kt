/*
 * Draws a horizontal progress bar with a rounded right end: a background track across the full
 * width, and a fill whose length is a clamped fraction of that width. setPB stores the fraction
 * and invalidates. onMeasure supplies the width and the end-cap radius, and onDraw turns the
 * fraction into pixels on the next pass.
 */
package com.telnevio.smartv3.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.telnevio.smartv3.R

class PaceProgressBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    private var antiAlias = true
    private var bgColor: Int = 0
    private var pbColor: Int = 0
    private val bgPaint = Paint()
    private val pbPaint = Paint()
    /**
     * Fraction of the width to fill, kept within 0..1 by setPB.
     */
    private var pbValue = 0f
    /**
     * Fill length in pixels, cached by onDraw. setPB resets it to 0 so that the next draw
     * recomputes it from the new fraction.
     */
    private var tmpValue = 0f
    private var viewWidth = 0
    private var viewHeight = 0
    private var radius = 0f

    init {
        initAttrs(context, attrs)
        bgPaint.isAntiAlias = antiAlias
        bgPaint.color = bgColor
        pbPaint.isAntiAlias = antiAlias
        pbPaint.color = pbColor
    }

    private fun initAttrs(context: Context, attrs: AttributeSet?) {
        val typeArray = context.obtainStyledAttributes(attrs, R.styleable.PaceProgressBar)
        antiAlias = typeArray.getBoolean(R.styleable.PaceProgressBar_antiAlias, true)
        bgColor = typeArray.getColor(
            R.styleable.PaceProgressBar_pbBgColor,
            Color.WHITE
        )
        pbColor = typeArray.getColor(
            R.styleable.PaceProgressBar_pbColor,
            Color.YELLOW
        )
        typeArray.recycle()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.save()
        // Each shape is a rectangle that ends radius short of its length, plus a circle centred at
        // that point, so its right edge lands on the length with a round cap. A width of 200 and a
        // height of 20 give a rectangle to 190 and a circle reaching 200.
        canvas?.drawRect(0f, 0f, viewWidth - radius, viewHeight.toFloat(), bgPaint)
        canvas?.drawCircle(viewWidth - radius, radius, radius, bgPaint)
        // When the fraction is 0 the cached value stays 0, so it is recomputed on every draw.
        if (tmpValue == 0f) {
            // A fraction of 0.5 on a width of 200 gives 100.
            tmpValue = pbValue * viewWidth
        }
        canvas?.drawRect(0f, 0f, tmpValue - radius, viewHeight.toFloat(), pbPaint)
        canvas?.drawCircle(tmpValue - radius, radius, radius, pbPaint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        viewWidth = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec)
        radius = viewHeight / 2f
    }

    fun setPB(pb: Float) {
        // Out-of-range input is clamped: -0.2 becomes 0 and 1.5 becomes 1.
        pbValue = when {
            pb < 0 -> {
                0f
            }
            pb > 1 -> {
                1f
            }
            else -> {
                pb
            }
        }
        tmpValue = 0f
        invalidate()
    }
}
