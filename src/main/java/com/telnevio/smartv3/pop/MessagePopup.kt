/*
 * A message popup whose views are found once in init. Text and buttons are then applied through
 * property setters and setNeg or setPos. Each button's click runs its action and closes the popup
 * unless the action returns false.
 */
package com.telnevio.smartv3.pop

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.annotation.StringRes
import com.telnevio.smartv3.R
import com.telnevio.smartv3.pop.base.BottomPopup

/**
 * A title, an optional content and up to two buttons. A button's action returns true to close the
 * popup; a button without an action just closes it.
 */
class MessagePopup(activity: Activity) : BottomPopup(activity) {
    private val tvTitle: TextView
    private val tvContent: TextView
    private val btnNeg: TextView
    private val btnPos: TextView

    /**
     * mTitle and mTitleText write the same TextView, so whichever is set last is shown.
     */
    var mTitle = 0
        set(@StringRes value) {
            field = value
            tvTitle.setText(value)
        }
    var mTitleText: String = ""
        set(value) {
            field = value
            tvTitle.text = value
        }
    var mContent = 0
        set(@StringRes value) {
            field = value
            tvContent.setText(value)
            // The content view is made visible only when content is set.
            tvContent.visibility = View.VISIBLE
        }

    init {
        LayoutInflater.from(mActivity).inflate(R.layout.pop_message, mLayout)
        tvTitle = mLayout.findViewById(R.id.tv_title)
        tvContent = mLayout.findViewById(R.id.tv_content)
        btnNeg = mLayout.findViewById(R.id.action1)
        btnPos = mLayout.findViewById(R.id.action2)
    }

    /** A null text hides the negative button. */
    fun setNeg(@StringRes text: Int?, action: (() -> Boolean)? = null) = setButton(btnNeg, text, action)

    fun setPos(@StringRes text: Int, action: (() -> Boolean)? = null) = setButton(btnPos, text, action)

    private fun setButton(button: TextView, text: Int?, action: (() -> Boolean)?) {
        if (text == null) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE
        button.setText(text)
        button.setOnClickListener {
            // A missing action gives null, and null != false holds, so the popup closes. An action
            // returning false keeps it open. Each call replaces the button's previous listener.
            if (action?.invoke() != false) dismiss()
        }
    }
}
