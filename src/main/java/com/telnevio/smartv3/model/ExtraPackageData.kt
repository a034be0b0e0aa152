package com.telnevio.smartv3.model

/**
 * A language pack for the watch: its language [type] code, its name and its file.
 */
class ExtraPackageData(
    var type: Int = 0,
    var name: String = "",
    var fileUrl: String = "",
)
