// Stand-in for the map SDK (com.baidu.mapapi): a plain View holding a map that keeps what is added
// to it; it draws no map.
package com.baidu.mapapi.map

import android.content.Context
import android.util.AttributeSet
import android.view.View

class TextureMapView(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    val map = BaiduMap()
}
