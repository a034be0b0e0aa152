// Stand-in for the map SDK (com.baidu.mapapi): a line through points, as added to a map.
package com.baidu.mapapi.map

import com.baidu.mapapi.model.LatLng

class PolylineOptions : OverlayOptions() {
    var mWidth = 5
        private set
    var mColor = 0xFF000000.toInt()
        private set
    var mPoints: List<LatLng> = emptyList()
        private set

    fun width(width: Int) = apply { mWidth = width }

    fun color(color: Int) = apply { mColor = color }

    fun points(points: List<LatLng>) = apply { mPoints = points.toList() }
}
