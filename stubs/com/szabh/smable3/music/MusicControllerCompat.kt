// Stand-in for the watch SDK's music controller (com.szabh.smable3): it would forward the phone's
// media sessions to the watch; here it only keeps the context it was launched with.
package com.szabh.smable3.music

import android.content.Context

class MusicControllerCompat private constructor() {
    var mContext: Context? = null
        private set

    fun launch(context: Context) {
        mContext = context
    }

    fun exit() {
        mContext = null
    }

    companion object {
        fun newInstance() = MusicControllerCompat()
    }
}
