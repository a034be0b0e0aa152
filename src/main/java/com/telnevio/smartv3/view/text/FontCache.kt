/*
 * Keeps one Typeface per asset path: it is created from the app's assets on the first request and
 * reused after that.
 */
package com.telnevio.smartv3.view.text

import android.content.Context
import android.graphics.Typeface

/** Loads each asset font once. */
object FontCache {
    private val mTypefaces = HashMap<String, Typeface>()

    fun getTypeface(name: String, context: Context): Typeface =
        mTypefaces.getOrPut(name) { Typeface.createFromAsset(context.assets, name) }
}
