// Replacement for the skin library (skin.support) with its default skin only: colours come from
// the app's own resources.
package skin.support.content.res

import android.content.Context
import androidx.core.content.ContextCompat

class SkinCompatResources private constructor() {
    /**
     * Fixed; the library's is false while a skin applies.
     */
    val isDefaultSkin = true

    companion object {
        private val sInstance = SkinCompatResources()

        @JvmStatic
        fun getInstance() = sInstance

        @JvmStatic
        fun getColor(context: Context, resId: Int) = ContextCompat.getColor(context, resId)
    }
}
