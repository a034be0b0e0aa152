/*
 * Shows a bottom popup for confirming a pairing, where tapping the layout's tv view only reports a
 * cancel through mOnCancelListener. Closing the popup after that is left to the listener or the
 * caller.
 */
package com.telnevio.smartv3.pop

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.annotation.NonNull
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.base.BottomPopup

/**
 * 配对确认
 */
class PairConfirmPopup(@NonNull activity: Activity) : BottomPopup(activity) {

    val iv: ImageView

    var mOnCancelListener: (() -> Unit)? = null

    init {
        // Set before the layout is inflated, so the popup is non-cancelable from the moment it is
        // built.
        mCancelable = false
        LayoutInflater.from(mActivity).inflate(R.layout.pop_pair_confirm, mLayout)
        iv = mLayout.findViewById(com.aiwa.connect.R.id.iv)
        mLayout.findViewById<View>(com.aiwa.connect.R.id.tv).setOnClickListener {
            cancelBind()
        }
    }

    /**
     * Called from the tv tap and callable directly; with no listener set it does nothing.
     */
    fun cancelBind() {
        mOnCancelListener?.invoke()
    }
}
