/*
 * A full-width dialog pinned to the bottom of a transparent window, with one FrameLayout as its
 * content. Subclasses inflate into it from their own init, which runs after this one. Show and
 * dismiss hooks are read when those events fire, so they can be set any time before.
 */
package com.telnevio.smartv3.pop.base

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.FrameLayout

/**
 * A popup across the bottom of the screen. Subclasses inflate their content into [mLayout].
 */
open class BottomPopup(val mActivity: Activity) : Dialog(mActivity) {
    val mLayout = FrameLayout(mActivity)

    /** Whether back or a tap outside closes the popup. */
    var mCancelable = true
        set(value) {
            field = value
            // Dialog's setCancelable(false) also stops outside taps from closing it, so one flag
            // covers both.
            setCancelable(value)
        }
    var mOnShow: (() -> Unit)? = null
    var mOnDismiss: (() -> Unit)? = null

    init {
        // The window feature has to be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(mLayout)
        window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setGravity(Gravity.BOTTOM)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
        setOnShowListener { mOnShow?.invoke() }
        // Calling setOnDismissListener directly on a popup would replace this listener and silence
        // mOnDismiss.
        setOnDismissListener { mOnDismiss?.invoke() }
    }

    /** Shows the popup at the bottom of the screen that holds [view]. */
    @Suppress("UNUSED_PARAMETER")
    fun showAlignBottom(view: View) = show()

    /**
     * This is the same as show(); the name only states where the popup appears.
     */
    fun showAlignBottomContentView() = show()
}
