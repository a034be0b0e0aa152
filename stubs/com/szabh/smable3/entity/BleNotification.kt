// Stand-in for the watch SDK's entities (com.szabh.smable3).
package com.szabh.smable3.entity

data class BleNotification(
    var mCategory: Int = 0,
    var mTime: Long = 0L,
    var mPackage: String = "",
    var mTitle: String = "",
    var mContent: String = "",
) {
    companion object {
        private val EMAIL_PACKAGES = arrayOf(
            "com.google.android.gm",
            "com.microsoft.office.outlook",
            "com.yahoo.mobile.client.android.mail",
            "com.android.email",
            "com.samsung.android.email.provider",
        )

        fun isEmail(packageName: String) = EMAIL_PACKAGES.contains(packageName)
    }
}
