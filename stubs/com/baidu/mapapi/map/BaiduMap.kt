// Stand-in for the map SDK (com.baidu.mapapi): a map's status and the overlays added to it, kept
// where a test can read them. Nothing is rendered.
package com.baidu.mapapi.map

import com.baidu.mapapi.model.LatLng

class BaiduMap {
    /** The centre of the map, null until one is set. */
    var mTarget: LatLng? = null
        private set
    var mZoom = 12f
        private set

    /** The overlays, oldest first. */
    val mOverlays = mutableListOf<OverlayOptions>()

    fun setMapStatus(update: MapStatusUpdate) {
        update.mTarget?.let { mTarget = it }
        update.mZoom?.let { mZoom = it }
    }

    /**
     * This stub only records the options and returns nothing, whereas Baidu's SDK returns the
     * added Overlay.
     */
    fun addOverlay(options: OverlayOptions) {
        mOverlays.add(options)
    }
}
