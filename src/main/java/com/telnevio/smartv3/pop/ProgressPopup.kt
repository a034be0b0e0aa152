/*
 * A progress popup that the back key and outside taps cannot close. Its owner feeds it percentages
 * through setMProgress and dismisses it when done.
 */
package com.telnevio.smartv3.pop

import android.app.Activity
import android.view.LayoutInflater
import android.widget.ProgressBar
import android.widget.TextView
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.base.BottomPopup

/**
 * Shows the progress of a transfer to the watch; it closes only when its owner dismisses it.
 */
class ProgressPopup(activity: Activity) : BottomPopup(activity) {
    private val progressBar: ProgressBar
    private val tvProgress: TextView

    init {
        mCancelable = false
        LayoutInflater.from(mActivity).inflate(R.layout.pop_progress, mLayout)
        progressBar = mLayout.findViewById(R.id.progress_bar)
        tvProgress = mLayout.findViewById(R.id.tv_progress)
        // The bar and text start at 0% instead of the layout's defaults.
        setMProgress(0)
    }

    /** [progress] in percent. */
    fun setMProgress(progress: Int) {
        progressBar.progress = progress
        // The value is neither clamped nor checked; 150 would show as "150" through the percent
        // format string.
        tvProgress.text = mActivity.getString(R.string.percent, progress)
    }
}
