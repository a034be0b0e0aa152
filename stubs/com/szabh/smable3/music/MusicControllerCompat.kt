// Stand-in for the watch SDK's music controller (com.szabh.smable3): it would forward the phone's
// media sessions to the watch; with no watch behind it, it does nothing.
package com.szabh.smable3.music

import android.content.Context

class MusicControllerCompat private constructor() {
    fun launch(context: Context) {}

    fun exit() {}

    companion object {
        fun newInstance() = MusicControllerCompat()
    }
}
