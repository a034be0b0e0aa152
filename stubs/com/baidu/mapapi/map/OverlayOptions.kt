// Stand-in for the map SDK (com.baidu.mapapi): what can be added to a map.
package com.baidu.mapapi.map

abstract class OverlayOptions
