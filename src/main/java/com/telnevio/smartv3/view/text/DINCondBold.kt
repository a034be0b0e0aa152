/*
 * A text view that always draws in the DIN condensed bold asset font, loaded once through
 * FontCache.
 */
package com.telnevio.smartv3.view.text

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class DINCondBold @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    init {
        typeface = FontCache.getTypeface(MyTypeface.DIN_COND_BOLD, context)
    }
}
