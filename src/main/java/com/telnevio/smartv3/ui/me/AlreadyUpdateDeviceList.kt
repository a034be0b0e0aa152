/*
 * Holds one mutable list of strings with an empty default, so a new instance is ready to add to.
 */
package com.telnevio.smartv3.ui.me

/** The addresses of the watches the developer upgrade screens have flashed, stored with Gson. */
class AlreadyUpdateDeviceList {
    var list = mutableListOf<String>()
}
