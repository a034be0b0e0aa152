/*
 * Draws a pill-shaped button that fills from the left with the accent colour as progress rises,
 * with a label or a percentage in its centre. Each setter changes the fraction, the text and the
 * text colour together, then invalidates. onDraw reads the size cached in onSizeChanged and clips
 * the fill to the pill by compositing inside an offscreen layer. It then draws the text on top.
 */
package com.telnevio.smartv3.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.Xfermode
import android.util.AttributeSet
import android.view.View
import androidx.annotation.StringRes
import com.blankj.utilcode.util.ConvertUtils
import com.blankj.utilcode.util.SizeUtils
import com.telnevio.smartv3.R
import com.telnevio.smartv3.util.keepTwoDecimal
import com.telnevio.smartv3.view.text.FontCache
import com.telnevio.smartv3.view.text.MyTypeface
import skin.support.content.res.SkinCompatResources

class ProgressButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                               defStyleAttr: Int = 0)
    : View(context, attrs, defStyleAttr) {
    private val mPaint = Paint()
    private val mRectF = RectF()
    /**
     * Fraction of the width to fill, used as given: 1 fills the whole width.
     */
    private var mProgress = 0f
    private var mWidth = 0
    private var mHeight = 0
    private val mColorForeground = SkinCompatResources.getColor(context, R.color.colorAccent)
    private val mColorBackground = SkinCompatResources.getColor(context, R.color.view_page_secondary_bg)
    private val mXfermode: Xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    /**
     * Inset of the background pill from each edge, one dp in pixels.
     */
    private val mBorderWidth = SizeUtils.dp2px(1f).toFloat()
    private val mTextPaint = Paint()
    private val mColorText = SkinCompatResources.getColor(context, R.color.colorAccent)
    private val mColorProgressText = SkinCompatResources.getColor(context, R.color.line_color)
    private var mText = ""

    init {
        mPaint.isAntiAlias = true
        mPaint.isDither = true

        mTextPaint.isAntiAlias = true
        mTextPaint.isDither = true
        mTextPaint.textSize = ConvertUtils.dp2px(13f).toFloat()
        mTextPaint.typeface = FontCache.getTypeface(MyTypeface.PF_MEDIUM, context)
        mTextPaint.textAlign = Paint.Align.CENTER
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        mWidth = w
        mHeight = h
    }

    override fun onDraw(canvas: Canvas) {
        // The offscreen layer makes SRC_IN below composite only against the pill drawn inside it,
        // not against what is already on the canvas.
        val saveLayer = canvas.saveLayer(null, null, Canvas.ALL_SAVE_FLAG)
        mPaint.run {
            xfermode = null
            color = mColorBackground
            mRectF.set(mBorderWidth, mBorderWidth, mWidth - mBorderWidth, mHeight - mBorderWidth)
            // A corner radius of half the height turns both ends into semicircles.
            canvas.drawRoundRect(mRectF, mHeight / 2f, mHeight / 2f, mPaint)
            // SRC_IN keeps the fill only where the pill has pixels, so the rectangular fill takes
            // the rounded shape. Progress 0.5 on a view 200 wide covers x 0..100 inside the pill.
            xfermode = mXfermode
            color = mColorForeground
            mRectF.set(0f, 0f, mProgress * mWidth, mHeight.toFloat())
            canvas.drawRect(mRectF, mPaint)
        }
        canvas.restoreToCount(saveLayer)

        // The text is drawn after the layer is restored, so the transfer mode does not clip it.
        // Placing the baseline textSize/2.5 below the middle roughly centres the glyphs
        // vertically.
        canvas.drawText(mText, mWidth / 2f, mHeight / 2f + mTextPaint.textSize / 2.5f, mTextPaint)
    }

    /**
     * Switches to label mode: the fill is cleared and the text takes the accent colour.
     */
    fun setText(@StringRes stringRes: Int) {
        mProgress = 0f
        mText = context.getString(stringRes)
        mTextPaint.color = mColorText
        invalidate()
    }

    fun setProgress(progress: Float) {
        mProgress = progress
        // The percentage is truncated toward zero, so 0.456 shows 45%.
        mText = String.format("%d%%", (progress * 100).toInt())
        mTextPaint.color = mColorProgressText
        invalidate()
    }

    fun setProgressDecimalPlaces(progress: Float) {
        mProgress = progress
        mText = keepTwoDecimal(progress * 100) + "%"
        mTextPaint.color = mColorProgressText
        invalidate()
    }
}
