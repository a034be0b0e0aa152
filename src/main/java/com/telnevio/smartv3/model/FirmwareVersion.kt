package com.telnevio.smartv3.model

/**
 * A firmware the backend offers; [flag] 1 marks a forced upgrade.
 */
class FirmwareVersion(
    var version: String = "",
    var fileUrl: String = "",
    var fileName: String = "",
    var flag: Int = 0,
)
