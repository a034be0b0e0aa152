/*
 * Asset paths of the app's three bundled fonts, used as FontCache keys.
 */
package com.telnevio.smartv3.view.text

/** The app's fonts: paths of font files in assets, as FontCache.getTypeface takes them. */
object MyTypeface {
    const val PF_MEDIUM = "fonts/pf_medium.ttf"
    const val PF_REGULAR = "fonts/pf_regular.ttf"
    const val DIN_COND_BOLD = "fonts/din_cond_bold.ttf"
}
