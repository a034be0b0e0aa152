// Stand-in for the map SDK (com.baidu.mapapi): a text label at a point, as added to a map.
package com.baidu.mapapi.map

import com.baidu.mapapi.model.LatLng

class TextOptions : OverlayOptions() {
    var mText = ""
        private set
    var mBgColor = 0
        private set
    var mFontSize = 12
        private set
    var mFontColor = 0xFF000000.toInt()
        private set
    var mPosition: LatLng? = null
        private set

    fun text(text: String) = apply { mText = text }

    fun bgColor(color: Int) = apply { mBgColor = color }

    fun fontSize(size: Int) = apply { mFontSize = size }

    fun fontColor(color: Int) = apply { mFontColor = color }

    fun position(position: LatLng) = apply { mPosition = position }
}
