/*
 * Receives location fixes over BLE, lists each fix and traces its path on a Baidu map. The
 * callback is added in init and removed in onDestroy. Each fix is appended to the list the adapter
 * shows, and its converted coordinate is appended to a second list, so both lists grow in step.
 * The first fix centers and zooms the map; each later fix draws a segment from the previous point,
 * and every point gets a number label.
 */
package com.telnevio.smartv3.ui.me

import android.graphics.Color
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.baidu.mapapi.map.BaiduMap
import com.baidu.mapapi.map.MapStatusUpdateFactory
import com.baidu.mapapi.map.OverlayOptions
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.TextOptions
import com.baidu.mapapi.map.TextureMapView
import com.baidu.mapapi.model.LatLng
import com.baidu.mapapi.utils.CoordinateConverter
import com.bestmafen.androidbase.list.BaseListActivity
import com.telnevio.smartv3.R
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.component.BleHandleCallback
import com.szabh.smable3.entity.BleLocationGga
import com.zhy.adapter.abslistview.ViewHolder

class DeveloperShowRealtimeMapAndLocationActivity : BaseListActivity<BleLocationGga>() {

    private val mMapView by lazy { findViewById<TextureMapView>(R.id.mapView) }
    /**
     * Both properties are lazy, so the view and map are looked up on first use, after the layout
     * is set.
     */
    private val mMap: BaiduMap by lazy { mMapView.map }

    /**
     * initList returns this same instance, so notifyDataSetChanged sees each fix appended here.
     */
    private val mLocationGgaList = mutableListOf<BleLocationGga>()
    private val mLatLngList = mutableListOf<LatLng>()

    override fun layoutId() = R.layout.activity_developer_show_realtime_map_and_location

    override fun init(savedInstanceState: Bundle?) {
        BleConnector.addHandleCallback(mBleHandleCallback)
    }

    override fun onDestroy() {
        BleConnector.removeHandleCallback(mBleHandleCallback)
        super.onDestroy()
    }

    override fun initItem(holder: ViewHolder, item: BleLocationGga, position: Int) {
        // Positions are zero-based, so position 0 shows as "1.", matching the first map label.
        holder.setText(android.R.id.text1, "${position + 1}. $item")
    }

    override fun initList(): List<BleLocationGga> = mLocationGgaList

    override fun itemLayoutId(): Int = android.R.layout.simple_list_item_1

    private val mBleHandleCallback = object : BleHandleCallback {
        override fun onReceiveLocationGga(locationGga: BleLocationGga) {
            // 将收到的信息加入列表，并且刷新列表

            mLocationGgaList.add(locationGga)
            mListAdapter.notifyDataSetChanged()

            // 将收到的坐标加入列表，并且在地图上绘制

            val latLng = LatLng(locationGga.mLatitude, locationGga.mLongitude)
            // Points are converted before storing, so every overlay uses the map's coordinate
            // system.
            mLatLngList.add(COORDINATE_CONVERTER.coord(latLng).convert())

            // With one point there is no segment to draw, so the map only centers and zooms on it.
            if (mLatLngList.size == 1) {
                mMap.setMapStatus(MapStatusUpdateFactory.newLatLng(mLatLngList.first()))
                mMap.setMapStatus(MapStatusUpdateFactory.zoomTo(20f))
            } else {
                val overlay: OverlayOptions = PolylineOptions()
                    .width(16)
                    .color(ContextCompat.getColor(mContext, R.color.colorAccent))
                    .points(mLatLngList.takeLast(2))
                mMap.addOverlay(overlay)
            }

            val overlay: OverlayOptions = TextOptions()
                .text("${mLatLngList.size}")
                .bgColor(Color.BLACK)
                .fontSize(32)
                .fontColor(Color.WHITE)
                .position(mLatLngList.last())
            mMap.addOverlay(overlay)
        }
    }

    companion object {

        // 百度地图获取的是BD09坐标系，所以需要定义一个转换器

        private val COORDINATE_CONVERTER = CoordinateConverter().from(CoordinateConverter.CoordType.GPS)
    }
}
