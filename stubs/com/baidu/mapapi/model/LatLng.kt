// Stand-in for the map SDK (com.baidu.mapapi): a point in degrees.
package com.baidu.mapapi.model

data class LatLng(val latitude: Double, val longitude: Double)
