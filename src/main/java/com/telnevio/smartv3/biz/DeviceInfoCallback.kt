/*
 * Receives one asynchronous result: a possibly null value, or an error text.
 */
package com.telnevio.smartv3.biz

interface DeviceInfoCallback<T> {
    fun onSuccess(result: T?)

    fun onFailure(error: String)
}
