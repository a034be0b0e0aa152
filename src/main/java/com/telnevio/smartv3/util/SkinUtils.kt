/*
 * Reads colours from the active skin through SkinCompatResources. Callers get the skin's current
 * colour on each call instead of keeping a fixed one.
 */
package com.telnevio.smartv3.util

import android.content.Context
import android.graphics.Paint
import skin.support.content.res.SkinCompatResources

/**
 * The current skin's colour for a colour resource id, called as context.getSkinColorInt(id) or
 * getSkinColorInt(context, id). Views read unset colour attributes as id 0, which gives 0
 * (transparent).
 */
val getSkinColorInt: Context.(Int) -> Int = { if (it == 0) 0 else SkinCompatResources.getColor(this, it) }

/** Sets the paint to the skin's colour; an unset id (0) keeps the paint's own colour. */
fun applySkinColor(context: Context, paint: Paint, colorResId: Int) {
    // E.g. 0 leaves paint.color untouched instead of setting it to transparent.
    if (colorResId != 0) paint.color = context.getSkinColorInt(colorResId)
}
