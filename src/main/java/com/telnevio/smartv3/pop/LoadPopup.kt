/*
 * A loading popup that neither back nor a tap outside can close.
 */
package com.telnevio.smartv3.pop

import android.app.Activity
import android.view.LayoutInflater
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.base.BottomPopup

/**
 * A spinner shown while the app waits for the watch; its owner dismisses it.
 */
class LoadPopup(activity: Activity) : BottomPopup(activity) {
    init {
        // Setting this through BottomPopup's setter also disables back and outside-tap dismissal
        // on the dialog.
        mCancelable = false
        LayoutInflater.from(mActivity).inflate(R.layout.pop_load, mLayout)
    }
}
