// Stand-in for the map SDK (com.baidu.mapapi): changes to a map's centre or zoom level.
package com.baidu.mapapi.map

import com.baidu.mapapi.model.LatLng

/** A change of the map's status: a null part is left as it is. */
class MapStatusUpdate(val mTarget: LatLng?, val mZoom: Float?)

object MapStatusUpdateFactory {
    fun newLatLng(latLng: LatLng) = MapStatusUpdate(latLng, null)

    fun zoomTo(zoom: Float) = MapStatusUpdate(null, zoom)
}
