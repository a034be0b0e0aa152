// Stand-in for the map SDK (com.baidu.mapapi): converts GPS (WGS-84) coordinates to the map's BD-09,
// through GCJ-02 with the published offset formula.
package com.baidu.mapapi.utils

import com.baidu.mapapi.model.LatLng
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class CoordinateConverter {
    enum class CoordType { GPS }

    private var mCoord: LatLng? = null

    /** Only GPS coordinates are converted. */
    @Suppress("UNUSED_PARAMETER")
    fun from(type: CoordType) = this

    fun coord(latLng: LatLng) = apply { mCoord = latLng }

    /**
     * This stub works the result out with the closed-form offset formulas below, while the map SDK
     * uses its own conversion, so the two can give slightly different points for the same input.
     */
    fun convert(): LatLng = gcj02ToBd09(wgs84ToGcj02(mCoord!!))

    private fun wgs84ToGcj02(p: LatLng): LatLng {
        // The offset applies inside China only.
        if (p.longitude < 72.004 || p.longitude > 137.8347 || p.latitude < 0.8293 || p.latitude > 55.8271) return p
        val x = p.longitude - 105.0
        val y = p.latitude - 35.0
        val radLat = p.latitude / 180.0 * PI
        val magic = 1 - EE * sin(radLat) * sin(radLat)
        val sqrtMagic = sqrt(magic)
        val dLat = transformLat(x, y) * 180.0 / (A * (1 - EE) / (magic * sqrtMagic) * PI)
        val dLng = transformLng(x, y) * 180.0 / (A / sqrtMagic * cos(radLat) * PI)
        return LatLng(p.latitude + dLat, p.longitude + dLng)
    }

    private fun transformLat(x: Double, y: Double) =
        -100.0 + 2.0 * x + 3.0 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * sqrt(abs(x)) +
            (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0 +
            (20.0 * sin(y * PI) + 40.0 * sin(y / 3.0 * PI)) * 2.0 / 3.0 +
            (160.0 * sin(y / 12.0 * PI) + 320.0 * sin(y * PI / 30.0)) * 2.0 / 3.0

    private fun transformLng(x: Double, y: Double) =
        300.0 + x + 2.0 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * sqrt(abs(x)) +
            (20.0 * sin(6.0 * x * PI) + 20.0 * sin(2.0 * x * PI)) * 2.0 / 3.0 +
            (20.0 * sin(x * PI) + 40.0 * sin(x / 3.0 * PI)) * 2.0 / 3.0 +
            (150.0 * sin(x / 12.0 * PI) + 300.0 * sin(x / 30.0 * PI)) * 2.0 / 3.0

    private fun gcj02ToBd09(p: LatLng): LatLng {
        val x = p.longitude
        val y = p.latitude
        val z = sqrt(x * x + y * y) + 0.00002 * sin(y * X_PI)
        val theta = atan2(y, x) + 0.000003 * cos(x * X_PI)
        return LatLng(z * sin(theta) + 0.006, z * cos(theta) + 0.0065)
    }

    companion object {
        private const val A = 6378245.0
        private const val EE = 0.00669342162296594323
        private const val X_PI = PI * 3000.0 / 180.0
    }
}
