// Replacement for the skin library (skin.support) with its default skin only: a view that
// re-reads its colours in applySkin.
package skin.support.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

open class SkinCompatView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    View(context, attrs, defStyleAttr) {
    /**
     * Only redraws; the library also re-skins the background.
     */
    open fun applySkin() {
        invalidate()
    }
}
