/*
 * A mutable latitude and longitude pair, both 0.0 unless given.
 */
package com.telnevio.smartv3.model

data class CustomLatLng(var latitude: Double = 0.0, var longitude: Double = 0.0)
