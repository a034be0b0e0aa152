/*
 * Feeds location fixes through the connector to the realtime map screen and reads the stub map
 * back. The first fix, converted to BD-09, becomes the centre at zoom 20, and later fixes leave it
 * there. Each fix adds a list row and a numbered text label, and consecutive labels are joined by
 * polylines. After destroy, a further fix adds no row.
 */
package com.telnevio.smartv3.ui.me

import android.widget.ListView
import com.baidu.mapapi.map.PolylineOptions
import com.baidu.mapapi.map.TextOptions
import com.baidu.mapapi.map.TextureMapView
import com.szabh.smable3.component.BleConnector
import com.szabh.smable3.entity.BleLocationGga
import com.telnevio.smartv3.AppTest
import com.telnevio.smartv3.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Robolectric

class DeveloperShowRealtimeMapTest : AppTest() {
    /**
     * Delivers one GGA fix to every connector listener, as a watch report would.
     */
    private fun fix(lat: Double, lng: Double) = BleConnector.dispatch { it.onReceiveLocationGga(BleLocationGga(lat, lng)) }

    @Test
    fun drawsEachFixInBd09() {
        val controller = Robolectric.buildActivity(DeveloperShowRealtimeMapAndLocationActivity::class.java).setup()
        val map = controller.get().findViewById<TextureMapView>(R.id.mapView).map
        val list = controller.get().findViewById<ListView>(android.R.id.list)
        // A published pair: WGS-84 39.9135957 N 116.3977555 E is BD-09 39.9213370 N 116.4103695 E.
        fix(39.91359571849836, 116.39775550083061)
        val first = map.mTarget!!
        assertEquals(39.92133699351021, first.latitude, 5e-5)
        assertEquals(116.41036949371029, first.longitude, 5e-5)
        assertEquals(20f, map.mZoom)

        fix(39.914, 116.398)
        fix(39.915, 116.399)
        assertEquals(3, list.adapter.count)
        assertEquals(first, map.mTarget)
        val labels = map.mOverlays.filterIsInstance<TextOptions>()
        assertEquals(listOf("1", "2", "3"), labels.map { it.mText })
        val points = labels.map { it.mPosition!! }
        // Three points give two segments, [p1, p2] and [p2, p3]: one polyline for each consecutive
        // pair.
        assertEquals(listOf(points.take(2), points.drop(1)), map.mOverlays.filterIsInstance<PolylineOptions>().map { it.mPoints })

        controller.destroy()
        fix(39.916, 116.4)
        assertEquals(3, list.adapter.count)
    }
}
