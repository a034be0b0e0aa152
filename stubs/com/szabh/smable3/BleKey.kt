// Stand-in for the watch SDK (com.szabh.smable3): the commands the app sends and reads.
package com.szabh.smable3

/**
 * Command keys. [mKey] is the number a watch reports in its data-key list (BleCache.mDataKeys).
 */
enum class BleKey(val mKey: Int) {
    OTA(0x0101),
    POWER(0x0103),
    FIRMWARE_VERSION(0x0104),
    ANTI_LOST(0x0205),
    UNIT_SET(0x0206),
    DATE_FORMAT(0x0207),
    HOUR_SYSTEM(0x0208),
    SEDENTARINESS(0x0209),
    NO_DISTURB_RANGE(0x020A),
    VIBRATION(0x020B),
    BACK_LIGHT(0x020C),
    GESTURE_WAKE(0x020D),
    HANDEDNESS(0x020E),
    HR_MONITORING(0x020F),
    TEMPERATURE_DETECTING(0x0210),
    DRINK_WATER(0x0211),
    GIRL_CARE(0x0212),
    LANGUAGE(0x0213),
    TEMPERATURE_UNIT(0x0214),
    NOTIFICATION(0x0301),
    ALARM(0x0302),
    SCHEDULE(0x0303),
    CAMERA(0x0304),
    HEART_RATE(0x0503),
    BLOOD_PRESSURE(0x0504),
    SLEEP(0x0505),
    TEMPERATURE(0x0507),
    BLOOD_OXYGEN(0x0508),
    HRV(0x0509),
    PRESSURE(0x050A),
    DEVICE_FILE(0x0603),
    AGPS_FILE(0x0701),
    CONTACT(0x0702),
    WATCH_FACE(0x0703),
}

enum class BleKeyFlag {
    UPDATE, READ, CREATE, DELETE, READ_CONTINUE
}
