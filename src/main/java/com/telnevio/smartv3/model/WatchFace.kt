/*
 * The backend's watch-face answer; internalId is what the watch SDK receives.
 */
package com.telnevio.smartv3.model

class WatchFace(var internalId: String = "")
