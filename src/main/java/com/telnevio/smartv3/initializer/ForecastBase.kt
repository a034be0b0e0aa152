/*
 * Holds one dated forecast record whose every field, numeric readings included, is a mutable
 * String, so no parsing or range checks happen here.
 */
package com.telnevio.smartv3.initializer

/**
 * Generated equals, hashCode and copy use all twenty-one properties, so changing any var changes
 * its hash.
 */
data class ForecastBase(
    var date: String,
    var sr: String,
    var ss: String,
    var mr: String,
    var ms: String,
    var tmp_max: String,
    var tmp_min: String,
    var cond_code_d: String,
    var cond_code_n: String,
    var cond_txt_d: String,
    var cond_txt_n: String,
    var wind_dir: String,
    var wind_deg: String,
    var wind_sc: String,
    var wind_spd: String,
    var hum: String,
    var pcpn: String,
    var pop: String,
    var pres: String,
    var uv_index: String,
    var vis: String
)
